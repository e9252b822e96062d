/*
 * Tests MetaKeyHandler's one-shot meta keys under Robolectric with PhoneKeyboardShadow in place. A
 * Shift or Alt press is held by the handler and added to later key events. The press helper
 * follows the same two steps for each key: handleKeyDown returns the rewritten event, then
 * adjustMetaStateAfterKeyPress runs only if an event came back, and that second call is what ends
 * a pending Shift. A last test checks that a string resource reads back as expected.
 */
package com.motorola.inputmethod.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.PhoneKeyboardShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneKeyboardShadow.class)
public class MetaKeyHandlerTest {
    private static KeyEvent down(int code) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, code);
    }

    private static KeyEvent press(MetaKeyHandler h, int code) {
        KeyEvent evt = h.handleKeyDown(code, down(code));
        if (evt != null) {
            h.adjustMetaStateAfterKeyPress(code, down(code), true);
        }
        return evt;
    }

    @Test
    public void stickyShiftMarksOnlyTheNextLetter() {
        MetaKeyHandler h = new MetaKeyHandler();
        assertNull(h.handleKeyDown(KeyEvent.KEYCODE_SHIFT_LEFT, down(KeyEvent.KEYCODE_SHIFT_LEFT)));
        h.handleKeyUp(KeyEvent.KEYCODE_SHIFT_LEFT,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
        // A carries Shift from the earlier press, and the adjustment after A clears it, so B comes
        // back without Shift.
        assertTrue(press(h, KeyEvent.KEYCODE_A).isShiftPressed());
        assertFalse(press(h, KeyEvent.KEYCODE_B).isShiftPressed());
    }

    @Test
    public void clearMetaStateDropsPendingShift() {
        MetaKeyHandler h = new MetaKeyHandler();
        // Only the down event is sent, so Shift is pending when it is cleared.
        h.handleKeyDown(KeyEvent.KEYCODE_SHIFT_LEFT, down(KeyEvent.KEYCODE_SHIFT_LEFT));
        h.clearMetaState(KeyEvent.META_SHIFT_ON);
        assertFalse(press(h, KeyEvent.KEYCODE_A).isShiftPressed());
    }

    @Test
    public void altIsNotAddedToDelOrEnter() {
        MetaKeyHandler h = new MetaKeyHandler();
        h.handleKeyDown(KeyEvent.KEYCODE_ALT_LEFT, down(KeyEvent.KEYCODE_ALT_LEFT));
        // No adjustment is called between these keys, so Alt stays pending: Del and Enter come
        // back without it while A still carries it.
        assertFalse(h.handleKeyDown(KeyEvent.KEYCODE_DEL, down(KeyEvent.KEYCODE_DEL)).isAltPressed());
        assertFalse(h.handleKeyDown(KeyEvent.KEYCODE_ENTER, down(KeyEvent.KEYCODE_ENTER)).isAltPressed());
        assertTrue(h.handleKeyDown(KeyEvent.KEYCODE_A, down(KeyEvent.KEYCODE_A)).isAltPressed());
    }

    @Test
    public void resourceReadThroughCommittedId() {
        assertEquals("qwerty_en_itap", RuntimeEnvironment.getApplication()
                .getString(R.string.default_ime_state));
    }
}
