/*
 * Keeps a process-wide key/value store of debug settings parsed from text shaped like a query
 * string, and derives the midasRelease switch from it. setDebugInfo adds entries to the shared
 * JSONObject or overwrites them, and getDebugInfo reads them back as strings. getDebugInfo returns
 * "" for a missing, null or empty key.
 */
package org.cocos2dx.lua;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugTool {

    private static JSONObject debugInfo = new JSONObject();

    // update from setDebugInfo method ,eg. midas_release=false
    private static boolean midasRelease = true;

    public static boolean getMidasRelease(){
        return midasRelease;
    }

    public static String getDebugInfo(String key){
        if (null == key || "".equals(key)){
            return "";
        }

        return debugInfo.optString(key, "");
    }

    // eg. debugInfo = "vcode=17&target=erri"
    public static void setDebugInfo(String sInfo){
        if (null == sInfo)
            return;

        String[] items = sInfo.split("&");
        try {
            for (String item : items) {
                // An item without "=" is skipped; "key=" keeps an empty value.
                String[] keyVal = item.split("=", -1);
                if (keyVal.length < 2) {
                    continue;
                }
                if ("midas_release".equals(keyVal[0]) && "false".equals(keyVal[1])){
                    // This flag is only ever cleared: a later "midas_release=true" stores the text
                    // but leaves the flag false.
                    midasRelease = false;
                }

                debugInfo.put(keyVal[0], keyVal[1]);
            }
            Log.d("DebugTool", "debugInfo: " + debugInfo.toString());
        } catch (JSONException e){
            Log.e("DebugTool", "set debug info error");
            e.printStackTrace();
        }

    }
}
