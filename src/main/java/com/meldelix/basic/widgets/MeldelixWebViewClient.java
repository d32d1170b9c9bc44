/*
 * Tracks navigation in MeldelixWebViewActivity's WebView and reports it to the activity's handler,
 * which updates the toolbar on the main thread. When each page finishes, it posts the back and
 * forward state from the WebView history, then the page title. On each link navigation it posts
 * MSG_SHOW_TOOLBAR and sends any non-http URL to another app.
 */
package com.meldelix.basic.widgets;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldelix.basic.core.Logger;

class MeldelixWebViewClient extends WebViewClient
{
	final MeldelixWebViewActivity activity;

	MeldelixWebViewClient(MeldelixWebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		// The enabled/disabled codes choose selector or pressed icons for back and forward in
		// MeldelixHandler.
		if (activity.webView.canGoBack())
		{
			Logger.logDebug("设置后退按钮显示");
			this.activity.handler.sendEmptyMessage(MeldelixWebViewActivity.MSG_BACK_ENABLED);
		}
		else
		{
			Logger.logDebug("设置后退按钮隐藏");
			this.activity.handler.sendEmptyMessage(MeldelixWebViewActivity.MSG_BACK_DISABLED);
		}

		if (activity.webView.canGoForward())
		{
			this.activity.handler.sendEmptyMessage(MeldelixWebViewActivity.MSG_FORWARD_ENABLED);
			Logger.logDebug("设置前进按钮显示");
		}
		else
		{
			this.activity.handler.sendEmptyMessage(MeldelixWebViewActivity.MSG_FORWARD_DISABLED);
			Logger.logDebug("设置前进按钮隐藏");
		}

		super.onPageFinished(view, url);
		// The title message is posted after the button messages, so the handler applies it after
		// the icons. It travels in a Bundle because a what code carries no text.
		String title = view.getTitle();
		Message message = this.activity.handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		message.setData(bundle);
		// MSG_SET_TITLE makes MeldelixHandler put the page title into the toolbar.
		message.what = MeldelixWebViewActivity.MSG_SET_TITLE;
		message.sendToTarget();
	}

	@Override
	public void onPageStarted(WebView view, String url,
			Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl)
	{
		super.onReceivedError(view, errorCode, description,
				failingUrl);
		Logger.logDebug("onReceivedError...");
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view,
			String url)
	{
		Logger.logInfo("shouldOverrideUrlLoading...:" + url);
		// The toolbar is shown on every navigation.
		this.activity.handler.sendEmptyMessage(MeldelixWebViewActivity.MSG_SHOW_TOOLBAR);
		// The prefix test also accepts https; a tel: or mailto: URL goes to another app, and an
		// https URL stays in the WebView.
		if (!url.startsWith("http"))
		{
			// non-http schemes are handed to an external app
			try
			{
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				this.activity.startActivity(intent);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Returns true even when startActivity throws, for example when no app handles the
			// scheme, so the WebView does not try to load the URL.
			return true;
		}
		// False lets the WebView load http and https URLs itself.
		return false;
	}
}
