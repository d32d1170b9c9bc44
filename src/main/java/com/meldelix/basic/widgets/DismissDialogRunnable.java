/*
 * Dismisses the AlertDialog held by an UpdateDialog; UpdateDialog.destroy posts it through
 * runOnUiThread.
 */
package com.meldelix.basic.widgets;

class DismissDialogRunnable implements Runnable
{
	final UpdateDialog dialog;

	DismissDialogRunnable(UpdateDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void run()
	{
		this.dialog.dialog.dismiss();
	}
}
