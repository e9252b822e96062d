package com.motorola.inputmethod.entry;

import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;

/**
 * The packed meta state that MetaKeyHandler keeps is MetaKeyKeyListener's; its static helpers do
 * the work.
 */
public abstract class MyMetaKeyKeyListener extends MetaKeyKeyListener {
    /**
     * On a keyboard whose meta keys are toggled, a meta key released before any other key is
     * pending for the next key only. MetaKeyKeyListener marks it released but leaves its pressed
     * bit, which makes adjustMetaAfterKeypress keep it as if still held; the pressed bit of each
     * released meta key (shift, alt, sym: bits 40-42 and 48-50) is dropped here.
     */
    public static long handleKeyUp(long state, int keyCode, KeyEvent event) {
        long newState = MetaKeyKeyListener.handleKeyUp(state, keyCode, event);
        return newState & ~((newState & (0x7L << 48)) >>> 8);
    }
}
