/*
 * Handles OK in the login or switch-user dialog. It stores the typed name, sends it as AccountId
 * to login verification and records it as the account name.
 */
package com.meldelix.components;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class LoginClickListener implements DialogInterface.OnClickListener {
    final SimulatorComponent component;
    final EditText input;
    final boolean isSwitch;
    LoginClickListener(SimulatorComponent component,EditText input,boolean isSwitch){
        this.component = component;
        this.input = input;
        this.isSwitch = isSwitch;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = input.getText().toString();
        // An empty name shows a toast and returns before anything is saved or verified.
        if("".equals(value)){
            Toast.makeText(component.mst.gameAct,"用户名不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        // The name is saved before verification, so it prefills the next dialog whatever
        // verification decides.
        component.saveUserName(value);
        //模拟登录请求
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("AccountId", value);
            component.loginVerify(requestParams, isSwitch);
            component.mst.mstUser.put("account_name", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
