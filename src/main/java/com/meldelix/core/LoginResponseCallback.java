/*
 * Turns the SDK server's answer to a login check into a result on the account component's mcb. On
 * success it packs the account id, token, name and raw JSON into login data. isSwitch then chooses
 * between switch-user success and login success. An error answer reports login failure with an
 * empty JSON object.
 */
package com.meldelix.core;

import com.meldelix.response.ApiResponse;
import com.utils.core.SDKCallbackPatch;
import com.utils.core.SDKCallbacker;

import org.json.JSONObject;

class LoginResponseCallback implements MeldelixInitCallback {

  final MeldelixAccountComp comp;
  final boolean isSwitch;

  LoginResponseCallback(MeldelixAccountComp comp, boolean isSwitch) {
    this.comp = comp;
    this.isSwitch = isSwitch;
  }

  @Override
  public void onInitFail() {

  }

  @Override
  public void onInitSuccess(ApiResponse response) {
    JSONObject data = response.getData();
    // optString returns an empty string for a missing field, so a partial answer still builds
    // login data rather than throwing.
    String loginData = SDKCallbackPatch.makeLoginData(data.optString("account_id"),
        data.optString("account_token"), data.optString("account_name"), response.getRawJson());
    comp.mcb.finish(isSwitch ? SDKCallbacker.SDK_SWITCH_USER_SUCCESS : SDKCallbacker.SDK_LOGIN_SUCCESS,
        loginData);
  }

  @Override
  public void onInitError(ApiResponse response) {
    comp.mcb.finish(SDKCallbacker.SDK_LOGIN_FAIL, "{}");
  }

}
