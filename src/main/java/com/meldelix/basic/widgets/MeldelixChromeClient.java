/*
 * Chrome client for MeldelixWebViewActivity's WebView that logs when page progress reaches 100 and
 * takes no action on a received title.
 */
package com.meldelix.basic.widgets;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.meldelix.basic.core.Logger;

class MeldelixChromeClient extends WebChromeClient 
{
	final MeldelixWebViewActivity activity;

	MeldelixChromeClient(MeldelixWebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		// Only logs on completion; the title is handled in MeldelixWebViewClient instead.
		if (newProgress == 100)
			Logger.logInfo("progress  stop");
	}

	@Override
	public void onReceivedTitle(WebView view, String title)
	{
	}
}
