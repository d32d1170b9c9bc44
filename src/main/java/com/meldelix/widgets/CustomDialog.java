/*
 * Plain Dialog whose only addition is a package-private constructor taking a theme.
 */
package com.meldelix.widgets;

import android.app.Dialog;
import android.content.Context;

public class CustomDialog extends Dialog {

    CustomDialog(Context context, int theme) {
        super(context, theme);
    }
}
