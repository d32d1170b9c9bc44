/*
 * Callback for a network change, given the receiving context, the intent and a type code.
 */
package com.meldelix.download;

import android.content.Context;
import android.content.Intent;

interface NetWrokServiceListener {
  void onNetworkChanged(Context context, Intent intent, int type);
}
