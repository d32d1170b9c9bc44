/*
 * Key listener that reports every back-key event as handled, so the back key cannot close the
 * dialog. All other keys are passed on to the dialog.
 */
package com.meldelix.widgets;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {

    final CustomDialogBuilder builder;

    DialogKeyListener(CustomDialogBuilder dialogBuilder) {
        builder = dialogBuilder;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
