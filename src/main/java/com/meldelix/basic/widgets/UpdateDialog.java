/*
 * Wraps a non-cancelable AlertDialog that holds an UpdateProgressView and a percent label. Each
 * public method posts a runnable through runOnUiThread, so show, update and destroy can be called
 * from any thread.
 */
package com.meldelix.basic.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelix.basicsdk.R;

import java.text.DecimalFormat;

public class UpdateDialog
{
	private Activity activity;
	UpdateProgressView progressView;
	AlertDialog dialog;
	TextView percentText;
	/**
	 * The pattern .0 gives one decimal place and no forced integer digit: 12.5 prints as 12.5, and
	 * 0.5 prints as .5.
	 */
	DecimalFormat percentFormat = new DecimalFormat(".0");

	public UpdateDialog(Activity activity, String aMessage) {
		this.activity = activity;
		RelativeLayout progressDialogView = (RelativeLayout) this.activity
				.getLayoutInflater()
				.inflate(R.layout.mst_progress_dialog, null);
		this.progressView = ((UpdateProgressView) progressDialogView
				.findViewById(R.id.mProgress));
		this.percentText = ((TextView) progressDialogView
				.findViewById(R.id.percentCount));
		this.dialog = new AlertDialog.Builder(activity).setMessage(aMessage)
				.setView(progressDialogView).setCancelable(false).create();
	}

	public void destroy() {
		this.activity.runOnUiThread(new DismissDialogRunnable(this));
	}

	public void show() {
		this.activity.runOnUiThread(new ShowDialogRunnable(this));
	}

	public void update(float currentValue, float maxValue) {
		// Arguments are passed as max then current, which is the runnable's order and the reverse
		// of this method's.
		this.activity.runOnUiThread(new ProgressUpdateRunnable(this,
				maxValue, currentValue));
	}
}
