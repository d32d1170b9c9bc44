/*
 * Click handler that closes the simple web view activity by finishing it. It touches no web view
 * state.
 */
package com.meldelix.basic.widgets;

import android.view.View;

class ExitClickListener implements View.OnClickListener
{
	final MeldelixWebViewActivitySimple activity;

	ExitClickListener(MeldelixWebViewActivitySimple activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		this.activity.finish();
	}
}
