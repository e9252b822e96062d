/*
 * Shows one reset button; pressing it broadcasts the user-dictionary clear action and closes the
 * screen, so the clearing itself is done by whatever receiver handles that broadcast.
 */
package com.motorola.inputmethod.entry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class DictionaryReset extends Activity implements View.OnClickListener {
	private static final String ACTION_CLEAR_UAD = "com.motorola.inputmethod.settings.userdictionary.clear";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dictionary_reset);
		
		Button button = (Button) findViewById(R.id.button_reset_dic);
		button.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (null != v && v.getId() == R.id.button_reset_dic) {
			Intent intent = new Intent(ACTION_CLEAR_UAD);
			sendBroadcast(intent);
			// Closes right after sending, without waiting for any result from the receiver.
			finish();
		}
	}
}
