/*
 * Subclasses supply the channel's init, login, logout, user-center and payment steps. They then
 * call back into the shared helpers here, which report results through the inherited mcb
 * callbacker. initSuccess or initFail must run first, because they are what store mcb; every other
 * helper calls finish on it. Login checks and charge orders go to the server on a ServerRequest,
 * and their callback objects bring the answer back to this component.
 */
package com.meldelix.core;

import com.utils.core.SDKCallbacker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Base of the account components: init, login verification with the SDK server, charge orders,
 * and the results they report to mcb.
 */
public abstract class MeldelixAccountComp extends BaseComp {

  /**
   * Empty until setLoginApi is called. loginVerify posts to whatever URL is stored at the time of
   * the call.
   */
  private String loginApi = "";

  public abstract void init(MeldelixCallBacker callBack);

  public abstract void login();

  public abstract void logout();

  public abstract void switchUser();

  public abstract void openUserCenter();

  public abstract void exitPop();

  // 下单成功后，渠道支付
  protected abstract void chargeDetail(HashMap<String, String> info);

  public void setLoginApi(String url) {
    loginApi = url;
  }

  public void initSuccess(MeldelixCallBacker cb) {
    mcb = cb;
    mcb.finish(SDKCallbacker.SDK_INIT_SUCCESS, "{}");
  }

  public void initFail(MeldelixCallBacker cb) {
    mcb = cb;
    mcb.finish(SDKCallbacker.SDK_INIT_FAIL, "{}");
  }

  // 向服务器验证登录
  public void loginVerify(JSONObject params, boolean isSwitch) throws JSONException {
    HashMap<String, String> request = new HashMap<String, String>();
    // Copies each top-level field of the JSON into the string map sent as the request body. A
    // JSONException while copying leaves the method before anything is sent.
    Iterator<String> keys = params.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      request.put(key, params.getString(key));
    }
    // The final true is passed through to ServerRequest unchanged. The callback is told whether
    // this was a switch so it can pick the right success code.
    new ServerRequest(loginApi, request, new LoginResponseCallback(this, isSwitch), true).start();
  }

  public void loginCancel() {
    mcb.finish(SDKCallbacker.SDK_LOGIN_CANCEL, "{}");
  }

  public void logoutSuccess() {
    mcb.finish(SDKCallbacker.SDK_LOGOUT_SUCCESS, "{}");
  }

  // 向服务器下单
  public void charge(HashMap<String, String> order) {
    // The same order map is both sent to CHARGE_URL and handed to the callback.
    new ServerRequest(MeldelixConfig.CHARGE_URL, order, new ChargeResponseCallback(this, order), true).start();
  }

  public void chargeSuccess(String billId) {
    JSONObject json = new JSONObject();
    try {
      json.put("bill_id", billId);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    mcb.finish(SDKCallbacker.SDK_CHARGE_SUCCESS, json.toString());
  }

}
