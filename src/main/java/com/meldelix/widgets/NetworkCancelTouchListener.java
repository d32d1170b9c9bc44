/*
 * Gives the network prompt's negative button pressed feedback by darkening its gray background on
 * finger down and restoring it on finger up.
 */
package com.meldelix.widgets;

import android.view.MotionEvent;
import android.view.View;

import com.meldelix.android.R;

class NetworkCancelTouchListener implements View.OnTouchListener {

	final MeldelixNetworkDialogActivity activity;

	NetworkCancelTouchListener(MeldelixNetworkDialogActivity networkActivity) {
		activity = networkActivity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
			activity.negativeButton.setBackgroundResource(R.color.mst_gray);
		} else if (motionevent.getAction() == MotionEvent.ACTION_UP) {
			activity.negativeButton.setBackgroundResource(R.color.mst_lightgray);
		}
		// Returning false leaves the touch unconsumed, so the click listener still runs.
		return false;
	}
}
