package com.meldelix.basic.widgets;

/**
 * Posted by UpdateDialog.show so the dialog is shown on the UI thread.
 */
class ShowDialogRunnable implements Runnable
{
	final UpdateDialog dialog;

	ShowDialogRunnable(UpdateDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void run()
	{
		this.dialog.dialog.show();
	}
}
