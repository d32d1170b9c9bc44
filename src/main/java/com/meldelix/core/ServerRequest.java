/*
 * Holds one signed API call: start runs ServerRequestRunnable on a new thread, which posts status
 * codes back through the handler so the wait dialog and the network-busy dialog are handled on the
 * thread that built this object. The runnable reads the params map, callback and busy-dialog flag,
 * and fills the params map in place.
 */
package com.meldelix.core;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldelix.android.R;
import com.meldelix.widgets.WaitDialog;

import java.util.HashMap;

public class ServerRequest {

  final int maxRetries = 3;
  HashMap<String, String> params;
  MeldelixInitCallback callback;
  WaitDialog loadingDialog;
  Meldelix mst;
  String url;
  boolean showBusyDialog;
  /**
   * ServerRequestHandler uses the no-argument Handler constructor, which binds to the constructing
   * thread's Looper, so this object must be created on a thread that has one.
   */
  Handler handler = new ServerRequestHandler(this);

  public ServerRequest(String url, HashMap<String, String> params,
      MeldelixInitCallback callback, boolean showBusyDialog) {
    this.showBusyDialog = showBusyDialog;
    this.url = url;
    this.params = params;
    this.callback = callback;
    mst = Meldelix.getInstance();
    loadingDialog = new WaitDialog(mst.gameAct);
  }

  final void showNetworkBusyDialog() {
    TextView tv = new TextView(mst.gameAct);
    tv.setText(R.string.mst_network_busy);
    tv.setTextSize(18);
    tv.setGravity(Gravity.CENTER);
    LinearLayout linearLayout = new LinearLayout(mst.gameAct);
    int width = LinearLayout.LayoutParams.WRAP_CONTENT;
    int height = 300; // 高度写死
    linearLayout.addView(tv, new LinearLayout.LayoutParams(width, height));
    linearLayout.setGravity(Gravity.CENTER);
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mst.gameAct);
    // Back presses and outside touches do not close it; only its two buttons do.
    alertDialog.setCancelable(false);
    alertDialog.setView(linearLayout);
    alertDialog.setPositiveButton(R.string.mst_exit_game,new ExitClickListener(this));
    alertDialog.setNegativeButton(R.string.mst_next_request,new NextRequestClickListener(this));

    alertDialog.create().show();
  }

  public void start() {
    Thread runThread = new Thread(new ServerRequestRunnable(this));
    runThread.start();
  }

}
