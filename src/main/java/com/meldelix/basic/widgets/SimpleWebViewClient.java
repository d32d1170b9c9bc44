/*
 * Web view client for the simple activity that hides the activity's progress indicator once a page
 * has finished loading.
 */
package com.meldelix.basic.widgets;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class SimpleWebViewClient extends WebViewClient
{
	final MeldelixWebViewActivitySimple activity;

	SimpleWebViewClient(MeldelixWebViewActivitySimple activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		// This runs on every finished load, so hideProgress may be called many times.
		this.activity.hideProgress();
	}
}
