/*
 * Click handler that reloads the current page of the activity's web view, whatever its navigation
 * history.
 */
package com.meldelix.basic.widgets;

import android.view.View;

class RefreshClickListener implements View.OnClickListener
{
	final MeldelixWebViewActivity activity;

	RefreshClickListener(MeldelixWebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		this.activity.webView.reload();
	}
}
