package com.meldelix.basic.widgets;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.meldelix.basicsdk.R;

/**
 * Applies the toolbar changes requested by the web client and touch listener on the thread that
 * built it.
 */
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
		case 1:
			this.activity.toolbarLayout.setVisibility(View.GONE);
			return;
		case 2:
			this.activity.toolbarLayout.setVisibility(View.VISIBLE);
			return;
		case 3:
			// Null when the message carries no "title", which clears the text.
			String str = message.getData().getString("title");
			this.activity.titleView.setText(str);
			return;
		case 4:
			// Code 4 sets the selector icon (forward possible); code 7 sets the pressed icon.
			this.activity.forwardButton
					.setImageResource(R.drawable.mst_webview_forwart_selector);
			return;
		case 5:
			this.activity.backButton
					.setImageResource(R.drawable.mst_webview_back_selector);
			return;
		case 6:
			this.activity.backButton
					.setImageResource(R.drawable.mst_webview_back_press);
			return;
		case 7:
			this.activity.forwardButton
					.setImageResource(R.drawable.mst_webview_forwart_press);
			return;
		default:
			return;
		}
	}
}
