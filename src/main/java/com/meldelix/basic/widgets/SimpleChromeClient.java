/*
 * Chrome client for the simple web view activity. It keeps the activity but overrides no
 * callbacks.
 */
package com.meldelix.basic.widgets;

import android.webkit.WebChromeClient;

class SimpleChromeClient extends WebChromeClient
{
	final MeldelixWebViewActivitySimple activity;

	SimpleChromeClient(MeldelixWebViewActivitySimple activity)
	{
		this.activity = activity;
	}
}
