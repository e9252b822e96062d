/*
 * Builds the top-level input method settings screen. It first hands this activity's resolver,
 * resources and context to the static IMESetupEntity, and seeds the default selected input methods
 * from the Chinese mode list when Packages returns an instance. Then it inflates the preference
 * XML and removes entries that do not apply: the vibrate and sound checkboxes unless the
 * touchscreen reports finger input, and the handwriting and keypad sub-screens unless
 * IMESetupEntity reports a matching configuration. Checkbox toggles are saved through
 * SetupDataManager by key.
 */
package com.motorola.inputmethod.entry;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class IMESSetup extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {
	private SetupDataManager mSetupDataManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSetupDataManager = new SetupDataManager(this);
		Packages packages = Packages.getInstance(this);

		IMESetupEntity.setContentResolver(getContentResolver());
		IMESetupEntity.setResource(getResources());
		IMESetupEntity.setContext(this);
		if (null != packages) {
			mSetupDataManager.initDefaultSelectedIM(packages
					.getChineseModeList(null), getResources());
		}
		
		// Runs after the three setters above, before any of the configured checks used to prune
		// the screen.
		IMESetupEntity.InitImeConfig();
		IMESetupEntity.testSetupEntry();

		addPreferencesFromResource(R.xml.inputmethod_setup);

		boolean capacitiveScreen = isCapacitiveScreen();
		initCBPreferenceByID(R.string.pref_enable_vibrate,
				R.bool.pref_enable_vibrate, capacitiveScreen);
		initCBPreferenceByID(R.string.pref_enable_sound,
				R.bool.pref_enable_sound, capacitiveScreen);

		initPreferenceScreenByID(R.string.hw_key, IMESetupEntity
				.isFullScreenHandWritingConfigured()
				|| IMESetupEntity.isStandardHandWritingConfigured());
		initPreferenceScreenByID(R.string.kp_key, IMESetupEntity
				.isQwertyKeyboardConfigured()
				|| IMESetupEntity.isBellKeyboardConfigured());
	}

	/**
	 * Returns true unless a configuration exists and its touchscreen is not TOUCHSCREEN_FINGER; a
	 * null configuration counts as finger input.
	 */
	private boolean isCapacitiveScreen() {
		boolean ret = true;
		Configuration cfg = getResources().getConfiguration();

		if (null != cfg && Configuration.TOUCHSCREEN_FINGER != cfg.touchscreen) {
			ret = false;
		}
		return ret;
	}

	private void initPreferenceScreenByID(int strID, boolean installed) {
		CharSequence key = getString(strID);

		PreferenceScreen ps = (PreferenceScreen) findPreference(key);
		if (ps != null && !installed) {
			getPreferenceScreen().removePreference(ps);
		}
	}

	/**
	 * When installed is false, the checkbox is removed from the root screen; otherwise it is bound
	 * to its stored value with defID as the default.
	 */
	private void initCBPreferenceByID(int strID, int defID, boolean installed) {
		CharSequence key = getString(strID);

		CheckBoxPreference cb = (CheckBoxPreference) findPreference(key);
		if (null != cb) {
			if (false == installed) {
				getPreferenceScreen().removePreference(cb);
			} else {
				cb.setOnPreferenceChangeListener(this);
				cb.setChecked(mSetupDataManager.getBooleanByResId(strID, defID));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
		// Only Boolean values are saved, and true is always returned so the checkbox keeps its new
		// state.
		if (key != null && newValue != null && newValue instanceof Boolean) {
			Boolean rst = (Boolean) newValue;
			mSetupDataManager.putBooleanByKey(key, rst);
		}

		return true;
	}
}
