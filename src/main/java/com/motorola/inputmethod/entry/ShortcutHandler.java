/*
 * Tracks whether the menu key is held and reports which key events to consume: the menu key
 * itself, and A, X, C or V pressed while the menu key is held.
 */
package com.motorola.inputmethod.entry;

import android.content.Context;
import android.view.KeyEvent;

public class ShortcutHandler {	
	final static String TAG = "ShortcutHandler";	
	static final boolean DEBUG = false;
	Context mContext = null;	
	boolean mMenuKeyPressed = false;
	
	public ShortcutHandler(Context context) {
		mMenuKeyPressed = false;
	}
	
	/**
	 * handleKeyshortcuts
	 * @param keyCode	keyCode
	 * @param event		KeyEvent
	 * @return 			true if handle shortcuts
	 */
	public boolean handleKeyShortcuts(int keyCode, KeyEvent event) {		
		boolean handled = false;	
		boolean down = (event.getAction() == KeyEvent.ACTION_DOWN) ? true : false;
		int repeat = event.getRepeatCount();		
		if (keyCode == KeyEvent.KEYCODE_MENU) { 
			handled = true;
			// Only the first down event sets the flag. Auto-repeat downs leave it unchanged, and
			// any up event of the menu key clears it.
			if (down) {
				if (repeat == 0) {
					mMenuKeyPressed = true;
				}
			} else {
				mMenuKeyPressed = false;
			}
		} else if (mMenuKeyPressed && ((keyCode == KeyEvent.KEYCODE_A) 
				|| (keyCode == KeyEvent.KEYCODE_X)
				|| (keyCode == KeyEvent.KEYCODE_C)
				|| (keyCode == KeyEvent.KEYCODE_V))) {
			handled = true;
		}	
		return handled;
	}
	
}
