/*
 * Routes game requests and Activity lifecycle events to SDKAgent. It answers device, locale and
 * channel-tag queries from BasicSDK, the default Locale and the cps.ini asset. The Application
 * must call initApp first so app is set; the Activity then calls onCreate, and only after that may
 * the remaining methods run. Request methods that take a parameter map post the SDKAgent call to
 * the UI thread and return at once. Static state (app, activity, gcb, the device ID override and
 * the cached tag) is shared by every caller.
 */
package com.utils.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;

import com.hm.sanguozj.and.R;
import com.meldelix.basic.core.BasicSDK;
import com.meldelix.core.Meldelix;
import com.meldelix.core.MeldelixConfig;
import com.zalteno.SDKAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge between the game and SDKAgent, Meldelix and BasicSDK. Most methods read the
 * activity field, so SDKUtils.onCreate must run before them, or they throw NullPointerException.
 * Methods returning VOID give no result directly. Results arrive later through the callbacker.
 */
public class SDKUtils {
    /**
     * Only stored by setCallbacker and read by getCallbacker; no other method in this class
     * touches it.
     */
    private static SDKCallbacker  gcb;
    
    /**
     * Set by onCreate. A later onCreate replaces it, so every following call uses the newest
     * Activity.
     */
    private static Activity activity;

    /**
     * Set by initApp. onCreate passes it to Meldelix, so if initApp has not run first, Meldelix
     * receives null.
     */
    private static Application app;
    
    /**
     * Cached contents of cps.ini. While it stays empty, getTAG reads the asset again on each call.
     */
    private static String  tag = "";
    
    /**
     * Sentinel returned by request methods that give no immediate result.
     */
    static final String VOID = "VOID";
    
    /**
     * Override set through setDevDeviceID. When it is null or empty, getDeviceID falls back to
     * BasicSDK.
     */
    private static String sDevDeviceID;
    
    // 初始化应用
    public static void initApp(Application app){
        // Stored before SDKAgent sees it, so onCreate can later give the same Application to
        // Meldelix.
        SDKUtils.app = app;
        SDKAgent.getInstance().initApp(app);
    }
        
    /**
     * The order matters here. MeldelixConfig is initialised before Meldelix, and Meldelix is
     * initialised before SDKAgent.onCreate, using the Application stored by initApp.
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        SDKUtils.activity = activity;

        MeldelixConfig.initConfig();
        
        Meldelix.getInstance().initApp(app);
        Meldelix.getInstance().onCreate(activity, savedInstanceState);
        
        SDKUtils.activity.getApplicationContext();
        SDKAgent.getInstance().onCreate(activity, savedInstanceState);
    }
    
    public static void onStart() {
        SDKAgent.getInstance().onStart();
    }
    
    public static void onRestart() {
        SDKAgent.getInstance().onRestart();
    }

    public static void onResume() {
        SDKAgent.getInstance().onResume();
    }
    
    public static void onPause() {
        SDKAgent.getInstance().onPause();
    }

    public static void onStop() {
        SDKAgent.getInstance().onStop();
    }
    
    public static void onDestroy() {
        SDKAgent.getInstance().onDestroy();
    }
    
    public static void onNewIntent(Intent intent) {
        SDKAgent.getInstance().onNewIntent(intent);
    }
    
    public static void onConfigurationChanged(Configuration newConfig) {
        SDKAgent.getInstance().onConfigurationChanged(newConfig);
    }
    
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKAgent.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    
    public static void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {

        SDKAgent.getInstance().onRequestPermissionsResult(
                requestCode, permissions, grantResults);
    }
    
    public static void finish() {
        SDKAgent.getInstance().finish();
    }
    
    public static void onAttachedToWindow() {
        SDKAgent.getInstance().onAttachedToWindow();
    }
    
    public static void onWindowFocusChanged(boolean hasFocus) {
        SDKAgent.getInstance().onWindowFocusChanged(hasFocus);
    }

    public static void onSaveInstanceState(Bundle outState) {
        SDKAgent.getInstance().onSaveInstanceState(outState);
    }
    
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns SDKAgent's answer so the Activity can report whether the key was consumed.
        return SDKAgent.getInstance().onKeyDown(keyCode, event);
    }
    
    public static void setCallbacker(SDKCallbacker cb) {
        gcb = cb;
    }
    
    public static SDKCallbacker getCallbacker() {
        return gcb;
    }
    
    public static String getDeviceID() {
        // Example: after setDevDeviceID with id set to X1, this returns X1. With no override, or
        // an empty one, it returns BasicSDK's ID.
        return (null == sDevDeviceID || "".equals(sDevDeviceID)) ?
                BasicSDK.getInstance().getDeviceID()
                : sDevDeviceID;
    }

    public static void setDevDeviceID(HashMap<String, String> params){
        // A map without an "id" key yields null, which clears the override.
        sDevDeviceID = params.get("id");
    }

    public static String getDeviceInfo() {
        String deviceInfo = BasicSDK.getInstance().getDeviceInfo();

        // BasicSDK's JSON is reparsed and its device_id replaced only when an override is present;
        // otherwise the string passes through unchanged.
        if(null != sDevDeviceID && !"".equals(sDevDeviceID)) {
            try {
                JSONObject jsonDeviceInfo = new JSONObject(deviceInfo);
                jsonDeviceInfo.put("device_id", getDeviceID());
                deviceInfo = jsonDeviceInfo.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        return deviceInfo;
    }
    
    public static String loadUrl(HashMap<String, String> params) {
        String url = params.get("url");
        // parseInt throws NumberFormatException when "type" is missing or not an integer, before
        // BasicSDK is ever called.
        int type = Integer.parseInt(params.get("type"));
        BasicSDK.getInstance().loadUrl(activity, url, type);
        return VOID;
    }

    public static String init(final HashMap<String, String> params) {
        // runOnUiThread runs the task at once when called on the UI thread; otherwise it queues
        // the task, and VOID is returned before SDKAgent sees params.
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                SDKAgent.getInstance().initAgent(params);
            } 
        });
        return VOID;
    }
    
    // Adds a "deviceId" entry to the given JSON; returns "" if it cannot be parsed
    private static String addDeviceID(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.put("deviceId", getDeviceID());

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
    
    public static String getRunTimePackageNames() {
        JSONObject json = new JSONObject();
        String packageName = activity.getApplication().getPackageName();
        try
        {
            // Returns a one-entry object keyed by this app's package name, for example
            // {"com.example.app":1}.
            json.put(packageName, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return json.toString();
    }
    
    public static String login(final HashMap<String, String> params) {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                SDKAgent.getInstance().login(params);
            } 
        });
        return VOID;
    }
    
    public static String checkRealNameStatus(HashMap<String, String> params) {
        return VOID;
    }
    
    public static String getClientPlatform(HashMap<String, String> params) {
        return "ShanDianNA";
    }
    
    public static String getSDKFriendList(HashMap<String, String> params) {
        return VOID;
    }
    
    public static String getVerificationCode(HashMap<String, String> params) {
        return VOID;
    }
    
    public static String invite(HashMap<String, String> params) {
        return VOID;
    }
    
    public static String openForum(HashMap<String, String> params) {
        return VOID;
    }
    
    public static String share(HashMap<String, String> params) {
        return VOID;
    }
    
    public static void launchCall(String number) {
    }
    
    public static String charge(final HashMap<String, String> params) {
        // The map is handed over as is, and the task may run after this returns, so the caller
        // must not change it afterwards.
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                SDKAgent.getInstance().charge(params);
            } 
        });
        return VOID;
    }
    
    public static String logout(final HashMap<String, String> params) {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                SDKAgent.getInstance().logout(params);
            } 
        });
        return VOID;
    }
    
    public static String switchUser(final HashMap<String, String> params) {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                SDKAgent.getInstance().switchUser(params);
            } 
        });

        return VOID;
    }
    
    public static String openUserCenter(final HashMap<String, String> params) {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                SDKAgent.getInstance().openUserCenter(params);
            } 
        });
        return VOID;
    }
    
    public static String sendUserInfo(final HashMap<String, String> params) {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                SDKAgent.getInstance().sendUserInfo(params);
            } 
        });
        return VOID;
    }
    
    public static String getSupportedMethods(HashMap<String, String> params) {
        // Unlike the posting methods, this runs on the caller's thread and returns SDKAgent's
        // string directly.
        return SDKAgent.getInstance().getSupportedMethods(params);
    }
    
    private static boolean isMethodSupported(String name) {
        return SDKAgent.getInstance().isMethodSupported(name);
    }
    
    public static String showCustomService(HashMap<String, String> params) {
        return SDKAgent.getInstance().showCustomService(params);
    }
    
    private static void exitGame() {
        // SDKAgent is told first, then the Activity is finished, and then the process is killed.
        // Nothing after killProcess runs.
        SDKAgent.getInstance().exitGame();
        activity.finish();
        Process.killProcess(Process.myPid());
    }
    
    public static void askQuitGame() {
        // Uses the SDK's own exit prompt when SDKAgent reports support for it, and otherwise the
        // local dialog.
        if(SDKAgent.getInstance().isSupportSDKExitGame()) {
            SDKAgent.getInstance().askExitGame();
        }
        else {
            showAskExitGame();
        }
    }
    
    public static void showAskExitGame() {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // Built inside the posted task because the dialog must be created and shown on the
                // UI thread.
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.exit_tips_title);                
                builder.setMessage(R.string.exit_tips_desc);

                // Confirming leads to exitGame, which ends the process.
                builder.setPositiveButton(R.string.btn_exit_comfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitGame();
                    }
                });
                
                // The empty listener still lets the button close the dialog, and the game keeps
                // running.
                builder.setNegativeButton(R.string.btn_exit_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                // 显示对话框
                builder.show();
            }
        });
    }
    
    public static String trackEvent(final HashMap<String, String> params) {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                SDKAgent.getInstance().trackEvent(params);
            } 
        });
        return VOID;
    }
    
    public static String trackAdjustEvent(final HashMap<String, String> params) {
        activity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                SDKAgent.getInstance().trackAdjustEvent(params);
            } 
        });
        return VOID;
    }
    
    public static String getLocaleLanguage(){
        // Language code of the default locale, for example "en". getLocaleCountry may return an
        // empty string when the locale has no country.
        return Locale.getDefault().getLanguage();
    }
    
    public static String getLocaleCountry(){
        return Locale.getDefault().getCountry();
    }
    
    public static void printNative(String msg){
        Log.d("NativeLog", msg);
    }
    
    /**
     * Returns true only when a running process entry has this pid and a name equal to the package
     * name. A secondary process named like package:suffix therefore returns false.
     */
    public static boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) activity.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = activity.getApplicationContext().getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
    
    public static String getTAG(){
        // The file is read only while tag is empty. If an IOException occurs, tag is left as it
        // was, so the next call tries again.
        if(null == tag || "".equals(tag)){
            try {
                InputStream input = activity.getAssets().open("cps.ini");    
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
               
                StringBuffer content = new StringBuffer();
                String line = null;
                // readLine strips line endings, so the lines are joined with no separator; for
                // example, lines "a" and "b" give "ab".
                while( (line = reader.readLine()) != null){
                    content.append(line);
                }      
                reader.close();
                input.close();
                // Cached only after a complete read. An empty file leaves tag empty, so it is
                // reread on every call.
                tag = content.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return tag;
        }else{
            return tag;
        }
    }
    
}
