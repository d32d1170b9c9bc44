/*
 * Verifies CustomDialogBuilder dialogs on a Robolectric Activity. The title, message size, buttons
 * and checkbox must reach the right views, each button must report its which value and close the
 * dialog, and cancelability must govern closing on back or an outside touch. show creates and
 * shows the dialog, then drains the main looper so the layout is in place before views are read.
 * calls records every listener callback in order across both dialogs of a test.
 */
package com.meldelix.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meldelix.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogBuilderTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> calls = new ArrayList<>();
    /**
     * Buttons record their DialogInterface which value and the checkbox records its checked state,
     * all in one list, so their order can be asserted.
     */
    private final DialogInterface.OnClickListener record = (d, which) -> calls.add(which);

    private static CustomDialog show(CustomDialogBuilder builder) {
        CustomDialog dialog = builder.create();
        dialog.show();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static String text(CustomDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private CustomDialogBuilder full() {
        return new CustomDialogBuilder(activity).setTitle(R.string.mst_prompt)
                .setMessageWithSize(R.string.mst_wait, 30f)
                .setPositiveButton(R.string.mst_ok, record)
                .setNegativeButton(R.string.mst_cancel, record)
                .setCheckBox(R.string.mst_delect_install_package, (b, checked) -> calls.add(checked));
    }

    @Test
    public void fullDialogShowsItsPartsAndReportsToItsListeners() {
        CustomDialog d = show(full());
        assertEquals("Notice", text(d, R.id.mst_custom_dialog_textview_title));
        assertEquals("Please wait…", text(d, R.id.mst_custom_dialog_textview_message));
        // The 30 sp passed to setMessageWithSize becomes pixels through the display's
        // scaledDensity.
        assertEquals(30f * activity.getResources().getDisplayMetrics().scaledDensity,
                ((TextView) d.findViewById(R.id.mst_custom_dialog_textview_message)).getTextSize(), 0.01f);
        assertEquals("Delete installation package", text(d, R.id.mst_custom_dialog_checkbox));
        // Two clicks toggle the checkbox on and then off, recording true then false, and leave the
        // dialog open.
        d.findViewById(R.id.mst_custom_dialog_checkbox).performClick();
        d.findViewById(R.id.mst_custom_dialog_checkbox).performClick();
        assertTrue(d.isShowing());
        d.findViewById(R.id.mst_custom_dialog_positiveButton).performClick();
        assertFalse(d.isShowing());

        d = show(full());
        d.findViewById(R.id.mst_custom_dialog_negativeButton).performClick();
        assertFalse(d.isShowing());
        // The checkbox toggles come first, then the first dialog's positive click, then the second
        // dialog's negative click.
        assertEquals(List.of(true, false, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), calls);
    }

    @Test
    public void plainDialogHidesWhatIsNotGivenAndNegativeOnlyDismisses() {
        CustomDialog d = show(new CustomDialogBuilder(activity).setTitle("T")
                .setMessage("M").setNegativeButtonText("No", null));
        assertEquals("M", text(d, R.id.mst_custom_dialog_textview_message));
        // Parts that were never set are hidden instead of shown empty.
        assertEquals(View.GONE, d.findViewById(R.id.mst_custom_dialog_positiveButton).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.mst_custom_dialog_linearlayout_checkbox).getVisibility());
        // The negative button still dismisses the dialog even with a null listener.
        d.findViewById(R.id.mst_custom_dialog_negativeButton).performClick();
        assertFalse(d.isShowing());
    }

    private static boolean closesOnBackAndOutsideTouch(CustomDialogBuilder builder) {
        CustomDialog d = show(builder);
        // Sends both the down and the up event, so the back key is delivered as a full press.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        boolean back = !d.isShowing();
        d = show(builder);
        // An ACTION_UP at (-500, -500) lies outside the dialog window.
        d.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -500, -500, 0));
        // An outside touch must behave like back, so one returned flag covers both cases.
        assertEquals(back, !d.isShowing());
        return back;
    }

    @Test
    public void onlyACancelableDialogClosesOnBackOrOutsideTouch() {
        assertTrue(closesOnBackAndOutsideTouch(new CustomDialogBuilder(activity).setTitle("T")));
        assertFalse(closesOnBackAndOutsideTouch(new CustomDialogBuilder(activity).setTitle("T").setCancelable(false)));
    }
}
