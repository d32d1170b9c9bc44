/*
 * Gives the download activity's positive button pressed feedback by swapping its background color
 * on finger down and back on finger up.
 */
package com.meldelix.widgets;

import android.view.MotionEvent;
import android.view.View;

import com.meldelix.android.R;

class DownloadTouchListener implements View.OnTouchListener {

	final MeldelixDownloadDialogActivity activity;

	DownloadTouchListener(MeldelixDownloadDialogActivity downloadActivity) {
		activity = downloadActivity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
			activity.positiveButton.setBackgroundResource(R.color.mst_lightgray);
		} else if (motionevent.getAction() == MotionEvent.ACTION_UP) {
			activity.positiveButton.setBackgroundResource(R.color.mst_bule);
		}
		// Returning false leaves the event unconsumed, so the button's click listener still fires.
		return false;
	}
}
