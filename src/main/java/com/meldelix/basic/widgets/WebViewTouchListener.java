/*
 * Watches vertical drags on the activity's WebView and posts hide-toolbar or show-toolbar messages
 * to its handler.
 */
package com.meldelix.basic.widgets;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class WebViewTouchListener implements View.OnTouchListener
{
	final MeldelixWebViewActivity activity;

	WebViewTouchListener(MeldelixWebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onTouch(View view, MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			this.activity.startY = event.getY();
			break;
			
		case MotionEvent.ACTION_MOVE:
			// Each move is compared with the down point, not with the previous move. Down at y=500
			// and a move to 480 gives 20, so hide; a move to 510 gives -10, so show.
			this.activity.endY = event.getY();
			// scrolling up hides the toolbar, scrolling down shows it
			if (this.activity.startY - this.activity.endY > 0.0F)
				this.activity.handler.sendEmptyMessage(MeldelixWebViewActivity.MSG_HIDE_TOOLBAR);
			else
				this.activity.handler.sendEmptyMessage(MeldelixWebViewActivity.MSG_SHOW_TOOLBAR);
			break;

		default:
			break;
		}
		// Returning false leaves the touch to the WebView, so it still scrolls.
		return false;
	}
}
