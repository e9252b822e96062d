/*
 * Shows a hint screen about the input method unless the user earlier ticked its checkbox, stored
 * as IME_HINT_NEED_NOT_SHOW in the private IME_HINT_OPTIONS preferences. The button, or the
 * suppressed case, saves the checkbox, starts a new copy of this activity through
 * removeAppFromRecentListAndStackHistory and finishes; that copy finishes at once in onCreate.
 */
package com.motorola.inputmethod.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

public class ImeHintActivity extends Activity {

    private boolean mImeHintNeedNotShow = false;
    private CheckBox mCheckBoxImeNeedShow;
    private SharedPreferences mHintPref = null;
    private SharedPreferences.Editor mEditHintPref = null;
    private Button mOkBtn;

    public static final String IME_HINT_NEED_NOT_SHOW = "ImeHintNeedNotShow";
    public static final String IME_HINT_OPTIONS = "ImeHintActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance that removeAppFromRecentListAndStackHistory starts only leaves no history.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0) {
            finish();
            return;
        }
        mHintPref = getSharedPreferences(IME_HINT_OPTIONS,Context.MODE_PRIVATE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The editor is made only here, so an instance that finished early above has none and
        // savePreferences does nothing for it.
        mEditHintPref = mHintPref.edit();

        LoadPreferences();
        if (savedInstanceState != null && savedInstanceState.containsKey(IME_HINT_OPTIONS)) {
            mImeHintNeedNotShow = savedInstanceState.getBoolean(IME_HINT_NEED_NOT_SHOW);
        }
        if (!mImeHintNeedNotShow) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.ime_hint);
            mOkBtn = (Button)findViewById(R.id.button);
            mCheckBoxImeNeedShow = (CheckBox)findViewById(R.id.checkbox);
            // The box starts unchecked every time, so pressing the button without ticking it
            // stores false and the hint shows again.
            mCheckBoxImeNeedShow.setChecked(false);
            mOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    savePreferences();
                    removeAppFromRecentListAndStackHistory();
                    finish();
                }
            });
        } else {
            // With no checkbox inflated, saving only commits and the stored true stays.
            savePreferences();
            removeAppFromRecentListAndStackHistory();
            finish();
        }
    }

    public void removeAppFromRecentListAndStackHistory() {
        Intent sourceIntent = new Intent(this, ImeHintActivity.class);
        // NEW_TASK is needed because the start goes through the application context; the other two
        // flags keep the new instance out of recents and history.
        sourceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_HISTORY);
        getApplicationContext().startActivity(sourceIntent);
    }

    /**
     * Back is ignored; the hint is dismissed only with the button.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    protected void LoadPreferences() {
      if (mHintPref != null) {
          // Defaults to false, so the hint shows when nothing has been stored yet.
          mImeHintNeedNotShow = mHintPref.getBoolean(IME_HINT_NEED_NOT_SHOW, false);
      }
    }

    protected void savePreferences() {
        if (mEditHintPref != null) {
            if (null != mCheckBoxImeNeedShow) {
                mEditHintPref.putBoolean(IME_HINT_NEED_NOT_SHOW, mCheckBoxImeNeedShow.isChecked());
            }
            mEditHintPref.commit();
        }
    }

}
