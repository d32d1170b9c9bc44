/*
 * Click handler that closes the CustomDialog passed at construction; the builder is also kept in a
 * field, but onClick uses only the dialog.
 */
package com.meldelix.widgets;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final CustomDialogBuilder builder;

    final CustomDialog dialog;

    DismissClickListener(CustomDialogBuilder dialogBuilder, CustomDialog customDialog) {
        builder = dialogBuilder;
        dialog = customDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
