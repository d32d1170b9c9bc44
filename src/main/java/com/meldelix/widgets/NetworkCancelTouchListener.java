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
		if (motionevent.getAction() == 0) {
			activity.negativeButton.setBackgroundResource(R.color.mst_gray);
		} else if (motionevent.getAction() == 1) {
			activity.negativeButton.setBackgroundResource(R.color.mst_lightgray);
		}
		return false;
	}
}
