/*
 * Builds JSON payloads for SDK outcomes and passes each one, with an SDKCallbacker code, to the
 * callbacker held in gcb. Login and switch-user results share makeLoginData, which maps four
 * strings onto fixed keys. Failures send an empty JSON object.
 */
package com.utils.core;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKCallbackPatch {
    /**
     * Every notifier below calls finish on this directly, so it must be assigned before any of
     * them runs; if it is null they throw NullPointerException.
     */
    static SDKCallbacker gcb;

    static final String EMPTY = "{}";

    static void initSuccess() {
        JSONObject json = new JSONObject();
        // finish sits inside the try, so if a put throws, the catch swallows it and no callback is
        // sent at all.
        try {
            json.put("version_text", "1.0");
            json.put("version_code", "1");

            gcb.finish(SDKCallbacker.SDK_INIT_SUCCESS, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    static void initFail() {
        gcb.finish(SDKCallbacker.SDK_INIT_FAIL, EMPTY);
    }
    
    static void loginSuccess(
            String account_id,
            String session_str,
            String nickname,
            String raw) {

        gcb.finish(SDKCallbacker.SDK_LOGIN_SUCCESS, 
                makeLoginData(account_id, session_str, nickname, raw));
    }
    
    static void loginFail() {
        gcb.finish(SDKCallbacker.SDK_LOGIN_FAIL, EMPTY);
    }
    
    static void switchUserSUccess(
            String account_id,
            String session_str,
            String nickname,
            String raw) {

        gcb.finish(SDKCallbacker.SDK_SWITCH_USER_SUCCESS, 
                makeLoginData(account_id, session_str, nickname, raw));
    }
    
    public static String makeLoginData(
            String account_id,
            String session_str,
            String nickname,
            String raw
            ) {
        
        // session_str is stored under account_token and nickname under account_name. A caller
        // reading the payload must use these key names, not the parameter names.
        JSONObject json = new JSONObject();

        try {
            json.put("account_id", account_id);
            json.put("account_token", session_str);
            json.put("account_name", nickname);
            json.put("origin_data", raw);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
    
    /**
     * Declared native, so a call throws UnsatisfiedLinkError unless a loaded library has supplied
     * its implementation.
     */
    public static native void callback(int callbackType, String data);
}
