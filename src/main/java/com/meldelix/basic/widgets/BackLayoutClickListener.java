/*
 * Click handler that closes the whole web view activity by finishing it. It does not navigate back
 * within the web view.
 */
package com.meldelix.basic.widgets;

import android.view.View;

class BackLayoutClickListener implements View.OnClickListener
{
	final MeldelixWebViewActivity activity;

	BackLayoutClickListener(MeldelixWebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		this.activity.finish();
	}
}
