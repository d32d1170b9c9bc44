/*
 * Background job that tells the server a bill was paid. It signs the bill id and notify URL with
 * two MD5 rounds, the second adding a fixed string, and posts them to the component's base URL. It
 * then toasts the result, and runs on its own thread started by requestNotify.
 */
package com.meldelix.components;

import android.os.Looper;
import android.widget.Toast;

import com.meldelix.android.R;
import com.meldelix.response.ApiResponse;
import com.meldelix.utils.HttpUtil;
import com.meldelix.utils.MeldelixLog;
import com.meldelix.utils.SignUtil;

import java.util.HashMap;

class NotifyRequestRunnable implements Runnable {
    final SimulatorComponent component;
    final String billId;
    NotifyRequestRunnable(SimulatorComponent component,String billId){
        this.component = component;
        this.billId = billId;
    }
    @Override
    public void run() {
        // Toast needs a Looper on the calling thread, and this thread is not the UI thread.
        Looper.prepare();
        HashMap<String, String> requestParams = new HashMap<String, String>();

        requestParams.put("bill_id", billId);
        requestParams.put("notify_url", component.notifyUrl);
        String signStr = SignUtil.md5(billId + component.notifyUrl);
        String sign = SignUtil.md5(signStr + "secret");
        requestParams.put("sign", sign);


        MeldelixLog.d("request = " + requestParams.toString());
        String strResult;
        try {
            strResult = HttpUtil.request(component.notifyBaseUrl, requestParams);
            MeldelixLog.d("response = " + strResult);
            ApiResponse apiResponse = new ApiResponse(strResult);
            // Only result code 10000 counts as success; any other shows the server's description.
            if (apiResponse.getResultCode() != 10000) {
                Toast.makeText(component.mst.gameAct, apiResponse.getDescription(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(component.mst.gameAct, "通知成功", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MeldelixLog.e("server response error");
            Toast.makeText(component.mst.gameAct, R.string.mst_net_error, Toast.LENGTH_LONG).show();
        }
        // Runs this thread's message queue so the queued toasts get shown.
        Looper.loop();
    }
}
