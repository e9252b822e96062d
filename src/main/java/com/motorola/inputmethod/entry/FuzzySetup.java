/*
 * Binds each fuzzy-pinyin checkbox on the preference screen to its stored value through
 * SetupDataManager and writes every toggle straight back by preference key. On pause, it stores
 * the short returned by getprefFuzzy under the pref_fuzzy string id, so that value is refreshed
 * each time the screen is left.
 */
package com.motorola.inputmethod.entry;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class FuzzySetup extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {
	/**
	 * Preference key string ids; entry i is paired with booleanIDArray[i] as its default, so both
	 * arrays must keep the same order and booleanIDArray must be at least as long.
	 */
	private static final int[] strIDArray = { R.string.pref_fuzzy_Zh,
			R.string.pref_fuzzy_Ch, R.string.pref_fuzzy_Sh,
			R.string.pref_fuzzy_L, R.string.pref_fuzzy_G,
			R.string.pref_fuzzy_R, R.string.pref_fuzzy_H,
			R.string.pref_fuzzy_ang, R.string.pref_fuzzy_eng,
			R.string.pref_fuzzy_ing, R.string.pref_fuzzy_iang,
			R.string.pref_fuzzy_uang };
	private static final int[] booleanIDArray = { R.bool.pref_fuzzy_Zh,
			R.bool.pref_fuzzy_Ch, R.bool.pref_fuzzy_Sh, R.bool.pref_fuzzy_L,
			R.bool.pref_fuzzy_G, R.bool.pref_fuzzy_R, R.bool.pref_fuzzy_H,
			R.bool.pref_fuzzy_ang, R.bool.pref_fuzzy_eng,
			R.bool.pref_fuzzy_ing, R.bool.pref_fuzzy_iang,
			R.bool.pref_fuzzy_uang };

	private SetupDataManager mSetupDataManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSetupDataManager = new SetupDataManager(this);
		
		this.addPreferencesFromResource(R.xml.fuzzy_setup);

		for (int i = 0; i < strIDArray.length; i++) {
			initCBPreferenceByID(strIDArray[i], booleanIDArray[i]);
		}
	}

	/**
	 * Finds the checkbox whose key is the string for strID and returns it, or returns null without
	 * binding if the XML has no such key. Its initial state is read with defID passed as the
	 * default resource.
	 */
	private CheckBoxPreference initCBPreferenceByID(int strID, int defID) {
		CheckBoxPreference cb = (CheckBoxPreference) findPreference(getString(strID));
		if (null != cb) {
			cb.setOnPreferenceChangeListener(this);
			cb.setChecked(mSetupDataManager.getBooleanByResId(strID, defID));
		}
		return cb;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Runs on every pause, so the combined value reflects any checkboxes changed while the
		// screen was open.
		short shortFuzzy = mSetupDataManager.getprefFuzzy();
		mSetupDataManager.putIntegerById(R.string.pref_fuzzy, shortFuzzy);
		
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
		// Only Boolean values are saved. Returning true in every case lets the checkbox apply its
		// new checked state itself.
		if (key != null && newValue != null && newValue instanceof Boolean) {
			Boolean rst = (Boolean) newValue;	
			mSetupDataManager.putBooleanByKey(key, rst);
		}
		
		return true;
	}

}
