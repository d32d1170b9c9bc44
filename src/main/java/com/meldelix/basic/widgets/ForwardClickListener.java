/*
 * Steps the activity's web view forward one page on each click. The canGoForward check makes the
 * click do nothing when there is no later page.
 */
package com.meldelix.basic.widgets;

import android.view.View;

class ForwardClickListener implements View.OnClickListener
{
	final MeldelixWebViewActivity activity;

	ForwardClickListener(MeldelixWebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		if (this.activity.webView.canGoForward())
			this.activity.webView.goForward();
	}
}
