/*
 * Adapts a view click on the custom dialog's positive button into the builder's DialogInterface
 * callback, then dismisses the dialog.
 */
package com.meldelix.widgets;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener {

    final CustomDialogBuilder builder;

    final CustomDialog dialog;

    PositiveClickListener(CustomDialogBuilder dialogBuilder, CustomDialog customDialog) {
        builder = dialogBuilder;
        dialog = customDialog;
    }

    @Override
    public void onClick(View view) {
        // The listener is read from the builder at click time and runs before dismiss, so it sees
        // the dialog still showing.
        builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();
    }
}
