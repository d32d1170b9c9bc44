/*
 * Applies one progress update to an UpdateDialog on the UI thread, setting the bar values and the
 * percent text.
 */
package com.meldelix.basic.widgets;

class ProgressUpdateRunnable implements Runnable
{
	final UpdateDialog dialog;
	final float maxValue;
	final float currentValue;

	ProgressUpdateRunnable(UpdateDialog dialog, float maxValue,
			float currentValue)
	{
		this.dialog = dialog;
		this.maxValue = maxValue;
		this.currentValue = currentValue;
	}

	@Override
	public void run()
	{
		// Max is set first because setCurrentCount clamps against the max already stored.
		this.dialog.progressView.setMaxCount(this.maxValue);
		this.dialog.progressView.setCurrentCount(this.currentValue);
		this.dialog.percentText.setText(dialog.percentFormat
				.format(100.0F * this.currentValue / this.maxValue)
				+ "%");
	}
}
