/*
 * Passes check-state changes on to the builder's checkedChangeListener. That field is read at each
 * change, so it can be set after this listener is attached, but it must not be null when a change
 * arrives.
 */
package com.meldelix.widgets;

import android.widget.CompoundButton;

class CheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener {

    final CustomDialogBuilder builder;

    CheckBoxChangeListener(CustomDialogBuilder dialogBuilder) {
        builder = dialogBuilder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        builder.checkedChangeListener.onCheckedChanged(buttonView, isChecked);
    }
}
