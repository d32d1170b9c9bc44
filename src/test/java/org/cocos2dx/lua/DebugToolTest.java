/*
 * Checks how DebugTool reads an "&"-separated key=value string: values are looked up by key, an
 * empty or missing key gives "", and a later setDebugInfo overrides the keys it names.
 * getMidasRelease is true until a midas_release key turns it off, and a later "true" does not turn
 * it back on.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugToolTest {

    @Test
    public void debugInfoIsReadByKeyAndMidasReleaseOnlyTurnsOff() {
        DebugTool.setDebugInfo("vcode=17&target=erri");
        assertEquals("erri", DebugTool.getDebugInfo("target"));
        assertEquals("17", DebugTool.getDebugInfo("vcode"));
        assertEquals("", DebugTool.getDebugInfo(""));
        assertEquals("", DebugTool.getDebugInfo("missing"));
        assertTrue(DebugTool.getMidasRelease());
        // "target=" gives an empty value, and the bare word "debug" does not disturb the pairs
        // around it.
        DebugTool.setDebugInfo("target=&debug&vcode=18");
        assertEquals("", DebugTool.getDebugInfo("target"));
        assertEquals("18", DebugTool.getDebugInfo("vcode"));

        DebugTool.setDebugInfo("midas_release=false");
        assertFalse(DebugTool.getMidasRelease());
        DebugTool.setDebugInfo("midas_release=true");
        assertFalse(DebugTool.getMidasRelease());
    }
}
