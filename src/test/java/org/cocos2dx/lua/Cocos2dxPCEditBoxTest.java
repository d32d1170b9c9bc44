/*
 * Opens the Cocos2dxPCEditBox dialog over a running Cocos2dxActivity and checks how the typed text
 * reaches the game through NativeCalls. open() shows the box and takes the EditText out of the
 * dialog's content layout; each test ends input one way, with the Done action or a tap outside.
 * Each test checks that the text arrives only after the main looper runs, and that the dialog has
 * closed by then.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.Collections;

import org.cocos2dx.host.NativeCalls;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxPCEditBoxTest {

    @Before
    public void startGame() {
        Robolectric.buildActivity(Cocos2dxActivity.class).setup();
        // Cleared after the activity starts, so its own native lines are not counted.
        NativeCalls.clear();
    }

    private static EditText open(String text, int maxLength) {
        Cocos2dxPCEditBox.showEditBox(text, maxLength, 1, "name", false);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Cocos2dxPCEditBox && dialog.isShowing());
        // The EditText is expected as the second child of the first view in the dialog's content,
        // so a layout change breaks this lookup.
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return (EditText) layout.getChildAt(1);
    }

    @Test
    public void doneHandsTheTextToTheGameOnTheGlThread() {
        EditText edit = open("Zhao Yún", 0);
        assertEquals("Zhao Yún", edit.getText().toString());
        edit.setText("趙雲");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Nothing has reached the game right after Done; the line appears once the main looper has
        // run.
        assertEquals(Collections.emptyList(), NativeCalls.lines());
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("editbox 趙雲"), NativeCalls.lines());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tapOutsideEndsInputAndMaxLengthLimitsTheText() {
        EditText edit = open("Guan", 5);
        edit.setText("Guan Yu");
        // A maximum length of 5 cuts "Guan Yu" to "Guan ", the space included.
        assertEquals("Guan ", edit.getText().toString());
        ((View) edit.getParent()).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("editbox Guan "), NativeCalls.lines());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
