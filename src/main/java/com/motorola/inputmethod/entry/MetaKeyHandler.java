/*
 * Tracks shift, alt and sym meta key state for an input method and applies it to ordinary key
 * presses. Meta keys are consumed: handleKeyDown and handleKeyUp fold them into mMetaKeyState
 * through MyMetaKeyKeyListener and return null. Other keys come back either unchanged or rebuilt
 * with the pending meta flags OR-ed into their meta state. After a non-meta key,
 * adjustMetaStateAfterKeyPress advances the state and, when the key was handled, syncMetaState
 * clears on the input connection each flag this object reports as off. startInput runs first for
 * each editor, because it resets the state and captures the connection that the later calls use.
 */
package com.motorola.inputmethod.entry;

import android.inputmethodservice.InputMethodService;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class MetaKeyHandler {
    static final String TAG = "MetaKeyHandler";

    /**
     * Packed meta state owned by this object and reset to 0 on each startInput. Only
     * MyMetaKeyKeyListener interprets it, except clearMetaState(int), which masks bits directly.
     */
    long mMetaKeyState;

    /**
     * Captured in startInput. It is null before that or when the service has no connection, and
     * every use checks for null.
     */
    InputConnection mIc;

    public MetaKeyHandler() {
        mMetaKeyState = 0;
        mIc = null;
    }

    public void startInput(InputMethodService ims, EditorInfo ei,
            boolean restarting) {
        mMetaKeyState = 0;
        mIc = ims.getCurrentInputConnection();
        if (mIc != null) {
            // Clears the connection's shift, alt and sym state so that it starts out matching the
            // zeroed local state.
            mIc.clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_ALT_ON
                    | KeyEvent.META_SYM_ON);
        }
    }

    /*
     * for each key pressed, see if there is a pending metakey and update its
     * state or attach the metakey to the keypress
     */
    public KeyEvent handleKeyDown(int keyCode, KeyEvent event) {
        // A null result tells the caller to consume the event, and meta keys always take this
        // path.
        KeyEvent evt = null;
        if (isMetaKey(keyCode, event)) {
            mMetaKeyState = MyMetaKeyKeyListener.handleKeyDown(mMetaKeyState,
                    keyCode, event);
        } else if (isMetaFlagNecessary(mMetaKeyState)) {
            // Rebuilds the event only when shift, alt or sym reports a nonzero state. For example,
            // a pending shift followed by 'a' yields a copy whose meta state includes
            // META_SHIFT_ON.
            evt = updateKeyEvent(mMetaKeyState, keyCode, event);
        } else {
            evt = event;
        }
        return evt;
    }

    /*
     * Returns false for meta keys. For any other key the meta state is
     * adjusted after the keypress, synced with the framework if the key was
     * handled, and true is returned.
     */
    public boolean adjustMetaStateAfterKeyPress(int keyCode, KeyEvent event,
            boolean handled) {
        boolean ret = false;
        if (!isMetaKey(keyCode, event)) {
            mMetaKeyState = MyMetaKeyKeyListener
                    .adjustMetaAfterKeypress(mMetaKeyState);
            // Only a handled key pushes the adjusted state out to the connection, and an unhandled
            // one changes only the local state.
            if (handled) {
                syncMetaState();
            }
            ret = true;
        }
        return ret;
    }

    /*
     * Tell the framework so that the appearance of a pressed metakey matches
     * the state in this object.
     */
    void syncMetaState() {
        // Builds a mask of the flags this object reports as off. For example, if only shift is
        // still set, the mask is ALT|SYM and the connection clears those two while keeping its
        // shift. Flags that are on are never sent; this only clears.
        int clearMetaKeyState = 0;
        if (MyMetaKeyKeyListener.getMetaState(mMetaKeyState,
                KeyEvent.META_ALT_ON) == 0) {
            clearMetaKeyState |= KeyEvent.META_ALT_ON;
        }
        if (MyMetaKeyKeyListener.getMetaState(mMetaKeyState,
                KeyEvent.META_SHIFT_ON) == 0) {
            clearMetaKeyState |= KeyEvent.META_SHIFT_ON;
        }
        if (MyMetaKeyKeyListener.getMetaState(mMetaKeyState,
                KeyEvent.META_SYM_ON) == 0) {
            clearMetaKeyState |= KeyEvent.META_SYM_ON;
        }
        if (clearMetaKeyState != 0 && mIc != null) {
            mIc.clearMetaKeyStates(clearMetaKeyState);
        }
    }

    /**
     * Clears the local alt and/or shift bits and forwards the same mask to the connection. A
     * META_SYM_ON bit in the mask reaches the connection, but the local sym bits are left as they
     * are.
     */
    public void clearMetaState(int clearMetaKeyState) {
        if ((clearMetaKeyState & KeyEvent.META_ALT_ON) != 0) {
            // all ALT state bits (on, locked, pressed, released, used)
            mMetaKeyState &= ~0x20202000202L;
        }
        if ((clearMetaKeyState & KeyEvent.META_SHIFT_ON) != 0) {
            // all SHIFT state bits (on, locked, pressed, released, used)
            mMetaKeyState &= ~0x10101000101L;
        }
        if (clearMetaKeyState != 0 && mIc != null) {
            mIc.clearMetaKeyStates(clearMetaKeyState);
        }
    }

    public KeyEvent handleKeyUp(int keyCode, KeyEvent event) {
        KeyEvent evt = null;
        // On key-up a meta key updates the state and syncs at once, returning null. Other keys
        // pass through with no meta flags added on release.
        if (isMetaKey(keyCode, event)) {
            mMetaKeyState = MyMetaKeyKeyListener.handleKeyUp(mMetaKeyState,
                    keyCode, event);
            syncMetaState();
        } else {
            evt = event;
        }
        return evt;
    }

    /**
     * Resets only the local state and leaves the connection alone, unlike clearMetaState(int).
     */
    public void clearMetaState() {
        mMetaKeyState = 0;
    }

    boolean isMetaKey(int keyCode, KeyEvent event) {
        return isShift(keyCode, event) || isAlt(keyCode, event)
                || isSym(keyCode, event);
    }

    boolean isShift(int keyCode, KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT);
    }

    boolean isAlt(int keyCode, KeyEvent event) {
        // KEYCODE_NUM is treated as an alt key here, so it is consumed and tracked like alt.
        return (keyCode == KeyEvent.KEYCODE_ALT_LEFT
                || keyCode == KeyEvent.KEYCODE_ALT_RIGHT || keyCode == KeyEvent.KEYCODE_NUM);
    }

    boolean isSym(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SYM;
    }

    boolean isMetaFlagNecessary(long metaKeyState) {
        return (isMetaKeyPressedFlagNecessary(metaKeyState,
                KeyEvent.META_SHIFT_ON)
                || isMetaKeyPressedFlagNecessary(metaKeyState,
                        KeyEvent.META_ALT_ON) || isMetaKeyPressedFlagNecessary(
                metaKeyState, KeyEvent.META_SYM_ON));

    }

    public int getMetaState(int index) {
        return MyMetaKeyKeyListener.getMetaState(mMetaKeyState, index);
    }

    /**
     * Only the three single "on" masks are queried. Any other mask returns false without
     * consulting the state.
     */
    boolean isMetaKeyPressedFlagNecessary(long metaKeyState, int metaKeyOnMask) {
        boolean ret = false;

        if (metaKeyOnMask == KeyEvent.META_ALT_ON
                || metaKeyOnMask == KeyEvent.META_SHIFT_ON
                || metaKeyOnMask == KeyEvent.META_SYM_ON) {
            int metaStateKeyPressedFlagValue = MyMetaKeyKeyListener
                    .getMetaState(metaKeyState, metaKeyOnMask);
            ret = (metaStateKeyPressedFlagValue == 0 ? false : true);
        }

        return ret;
    }

    /**
     * Shift and sym are added to any key, while alt is skipped for delete and enter. When no bit
     * is new, the original event object is returned, so the result can be the same instance as the
     * input.
     */
    KeyEvent updateKeyEvent(long metaKeyState, int keyCode, KeyEvent event) {
        int oldMetaState = event.getMetaState();
        int newMetaState = oldMetaState;

        if (isMetaKeyPressedFlagNecessary(metaKeyState,
                KeyEvent.META_ALT_ON)
                && isAltNeededForKeyEvent(keyCode, event)) {
            newMetaState |= KeyEvent.META_ALT_ON;
        }
        if (isMetaKeyPressedFlagNecessary(metaKeyState,
                KeyEvent.META_SHIFT_ON)) {
            newMetaState |= KeyEvent.META_SHIFT_ON;
        }
        if (isMetaKeyPressedFlagNecessary(metaKeyState,
                KeyEvent.META_SYM_ON)) {
            newMetaState |= KeyEvent.META_SYM_ON;
        }

        KeyEvent evt;
        if (newMetaState == oldMetaState) {
            evt = event;
        } else {
            Log.d(TAG, "create a new event with new meta state");
            evt = createNewKeyEvent(newMetaState, keyCode, event);
        }

        return evt;
    }

    boolean isAltNeededForKeyEvent(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_DEL
                || keyCode == KeyEvent.KEYCODE_ENTER) {
            ret = false;
        }
        return ret;
    }

    KeyEvent createNewKeyEvent(int newMetaState, int keyCode,
            KeyEvent oldKeyEvent) {
        // Copies every field of the old event except its meta state; the key code is taken from
        // the old event.
        KeyEvent evt = new KeyEvent(oldKeyEvent.getDownTime(), oldKeyEvent
                .getEventTime(), oldKeyEvent.getAction(), oldKeyEvent
                .getKeyCode(), oldKeyEvent.getRepeatCount(), newMetaState,
                oldKeyEvent.getDeviceId(), oldKeyEvent.getScanCode(),
                oldKeyEvent.getFlags());
        return evt;
    }
}
