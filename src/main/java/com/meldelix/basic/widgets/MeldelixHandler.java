/*
 * Updates the toolbar of MeldelixWebViewActivity according to the what codes posted by
 * MeldelixWebViewClient and WebViewTouchListener. The handler is created in a field initializer of
 * the activity, so it binds to the looper of the main thread that builds the activity. Every
 * message therefore runs on the main thread, where views may be changed. Each case changes one
 * view and returns, and unknown codes are ignored.
 */
package com.meldelix.basic.widgets;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.meldelix.basicsdk.R;

class MeldelixHandler extends Handler
{
	final MeldelixWebViewActivity activity;

	MeldelixHandler(MeldelixWebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message)
	{
		switch (message.what)
		{
		case MeldelixWebViewActivity.MSG_HIDE_TOOLBAR:
			this.activity.toolbarLayout.setVisibility(View.GONE);
			return;
		case MeldelixWebViewActivity.MSG_SHOW_TOOLBAR:
			this.activity.toolbarLayout.setVisibility(View.VISIBLE);
			return;
		case MeldelixWebViewActivity.MSG_SET_TITLE:
			// The title key matches the one MeldelixWebViewClient.onPageFinished puts in the
			// bundle; if the key is missing, getString gives null.
			String str = message.getData().getString("title");
			this.activity.titleView.setText(str);
			return;
		case MeldelixWebViewActivity.MSG_FORWARD_ENABLED:
			// Enabled sets the selector icon; MSG_FORWARD_DISABLED sets the pressed icon.
			this.activity.forwardButton
					.setImageResource(R.drawable.mst_webview_forwart_selector);
			return;
		case MeldelixWebViewActivity.MSG_BACK_ENABLED:
			this.activity.backButton
					.setImageResource(R.drawable.mst_webview_back_selector);
			return;
		case MeldelixWebViewActivity.MSG_BACK_DISABLED:
			this.activity.backButton
					.setImageResource(R.drawable.mst_webview_back_press);
			return;
		case MeldelixWebViewActivity.MSG_FORWARD_DISABLED:
			this.activity.forwardButton
					.setImageResource(R.drawable.mst_webview_forwart_press);
			return;
		default:
			return;
		}
	}
}
