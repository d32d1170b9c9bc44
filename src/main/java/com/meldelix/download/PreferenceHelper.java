/*
 * Thin wrapper over the meldelix_download shared preferences. getInstance builds a new wrapper on
 * every call. put stores Booleans as booleans and any other value as its String.valueOf text,
 * committing synchronously before it returns.
 */
package com.meldelix.download;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
  public final SharedPreferences prefs;

  private PreferenceHelper(Context context) {
    prefs = context.getSharedPreferences("meldelix_download", Context.MODE_PRIVATE);
  }

  public static PreferenceHelper getInstance(Context context) {
    return new PreferenceHelper(context);
  }

  public void put(String key, Object value) {
    SharedPreferences.Editor editor = prefs.edit();
    if (value instanceof Boolean) {
      editor.putBoolean(key, (Boolean) value);
    } else {
      editor.putString(key, String.valueOf(value));
    }
    editor.commit();
  }
}
