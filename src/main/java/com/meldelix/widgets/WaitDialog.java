/*
 * Wraps a ProgressDialog that shows a wait message, defaulting to the mst_wait string, that
 * neither back nor an outside touch can cancel.
 */
package com.meldelix.widgets;

import android.app.Activity;
import android.app.ProgressDialog;

import com.meldelix.android.R;

public class WaitDialog {

    /**
     * setMessage only changes this field; the new text reaches the dialog on the next show().
     */
    private String message = "";

    private ProgressDialog progressDialog;

    public WaitDialog(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        message = activity.getString(R.string.mst_wait);
    }

    public void show() {
        // A dialog that is already showing is left untouched, so repeated show() calls neither
        // re-show it nor update its text.
        if (progressDialog == null
                || !progressDialog.isShowing()) {
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void dismiss() {
        // Dismissing is skipped when the dialog is not showing, so a second call has no further
        // effect.
        if (progressDialog != null
                && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
