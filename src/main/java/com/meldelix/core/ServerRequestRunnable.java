/*
 * Performs a ServerRequest on a worker thread: it shows the wait dialog, adds app and device
 * fields to the params, signs them, tries the HTTP call up to maxRetries times, hands the parsed
 * reply to the callback, and finally dismisses the dialog.
 */
package com.meldelix.core;

import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.widget.Toast;

import com.meldelix.response.ApiResponse;
import com.meldelix.utils.HttpUtil;
import com.meldelix.utils.MeldelixLog;
import com.meldelix.utils.SignUtil;

import java.util.Arrays;
import java.util.HashMap;

class ServerRequestRunnable implements Runnable {

  final ServerRequest owner;

  ServerRequestRunnable(ServerRequest owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    // A Looper on this worker thread lets Toast.makeText below run here; the Looper.loop at the
    // end keeps the thread alive processing its queue.
    Looper.prepare();
    Message msg = new Message();
    msg.what = 0;
    owner.handler.sendMessage(msg);

    // 参数处理
    owner.params.put("app_id", MeldelixConfig.APP_ID);
    owner.params.put("device_id", owner.mst.mstDevice.getDeviceID());
    String deviceInfo = owner.mst.mstDevice.getDeviceDetail();
    byte[] deviceInfoData;
    // getBytes uses the platform default charset before Base64 encoding without line breaks.
    deviceInfoData = deviceInfo.getBytes();
    String base64 = Base64.encodeToString(deviceInfoData, Base64.NO_WRAP);
    owner.params.put("device", base64);

    owner.params.put("version", "1.10.1");
    owner.params.put("client_version",owner.mst.mstPackage.getVersionCode()+"");

    HashMap<String, String> request = new HashMap<String, String>();
    Object[] arr = owner.params.keySet().toArray();
    String str = "";
    Arrays.sort(arr);
    // Values are joined in sorted key order with no separator, so params {b=2, a=1} give "12" and
    // the sign is md5(md5("12") + APP_KEY); a null value adds the text "null".
    for (int i = 0; i < arr.length; i++) {
      str += owner.params.get(arr[i]);
      request.put(arr[i].toString(), owner.params.get(arr[i])); // 注意，这里是request
    }
    String signStr = SignUtil.md5(str);
    String sign = SignUtil.md5(signStr + MeldelixConfig.APP_KEY);
    request.put("sign", sign);
    MeldelixLog.d("request = " + request);
    int i = 0;
    boolean responded = false;
    // An exception from the HTTP call or from parsing leaves responded false and retries; after
    // three such failures i equals maxRetries, so onInitFail runs below.
    do {
      i++;
      MeldelixLog.d("requeset times :" + i);
      String result;
      try {
        result = HttpUtil.request(owner.url, request);
        MeldelixLog.d("response = " + result);
        ApiResponse response = new ApiResponse(result);
        // Answered: a callback that throws below does not send the request again.
        responded = true;

        if (response.getResultCode() == 10000) {
          owner.callback.onInitSuccess(response);

        } else {
          owner.callback.onInitError(response);
          MeldelixLog.e("fail: " + response.getDescription());
          Toast.makeText(owner.mst.gameAct, response.getDescription(), Toast.LENGTH_SHORT).show();
        }

      } catch (Exception e) {
        MeldelixLog.e("server response error");
      }

    } while (i < owner.maxRetries && !responded);

    // 三次请求都没有得到响应
    if (i == owner.maxRetries && !responded) {
      owner.callback.onInitFail();
      if( owner.showBusyDialog ) {
        MeldelixLog.d("请求了三次");
        msg = new Message();
        msg.what = 2;
        owner.handler.sendMessage(msg);
      }
    }

    msg = new Message();
    msg.what = 1;
    owner.handler.sendMessage(msg);
    Looper.loop(); //让消息队列消息处理方法处于运行状态
  }

}
