/*
 * Steps the activity's web view back one page on each click. When the web view has no earlier
 * page, the click does nothing.
 */
package com.meldelix.basic.widgets;

import android.view.View;

class BackClickListener implements View.OnClickListener
{
	final MeldelixWebViewActivity activity;

	BackClickListener(MeldelixWebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		if (this.activity.webView.canGoBack())
			this.activity.webView.goBack();
	}
}
