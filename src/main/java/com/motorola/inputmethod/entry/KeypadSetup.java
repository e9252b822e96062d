/*
 * Keypad settings screen built from the keypad_setup preference XML: each preference is filled
 * from SetupDataManager in onCreate, and each change is written back through it in
 * onPreferenceChange. The Chinese input method list takes its names from Packages and stores the
 * chosen position as an integer. That stored position decides whether the traditional Chinese
 * habit list and the fuzzy screen stay on the screen. Quick fixes, show suggestions and auto
 * complete form a chain in which each later box is enabled only while the earlier ones are
 * checked.
 */
package com.motorola.inputmethod.entry;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;

import java.util.List;

public class KeypadSetup extends PreferenceActivity
        implements Preference.OnPreferenceChangeListener{

    private static final String TAG = "KeypadSetup";

    private CheckBoxPreference mCBQuickFix;
    private CheckBoxPreference mCBShowSuggestion;
    private CheckBoxPreference mCBAutoComplete;
    private ListPreference mListSelectedIM;
    private SetupDataManager mSetupDataManager;
    private ListPreference mListTraditionalChineseHabit = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSetupDataManager = new SetupDataManager(this);
        addPreferencesFromResource(R.xml.keypad_setup);
        // Runs before the two screen checks below; with a single mode it stores index 0, which
        // hasTraditionalChinese and isPinyinSelected then read.
        initSelectedIM();
        initCBPreferenceByID(R.string.pref_enable_auto_cap, R.bool.pref_enable_auto_cap);
        initTraditionalChineseHabitScreen();
        initFuzzyScreen();
        mCBQuickFix = initCBPreferenceByID(R.string.pref_enable_quick_fixes,R.bool.pref_enable_quick_fixes);
        mCBShowSuggestion = initCBPreferenceByID(R.string.pref_enable_show_suggestions, R.bool.pref_enable_show_suggestions);
        mCBAutoComplete = initCBPreferenceByID(R.string.pref_enable_auto_complete, R.bool.pref_enable_auto_complete);
        // Example: quick fixes on and suggestions off leaves suggestions enabled but auto complete
        // disabled; quick fixes off disables both.
        mCBShowSuggestion.setEnabled(mCBQuickFix.isChecked());//config suggestions
        if (!mCBQuickFix.isChecked()) {
            mCBAutoComplete.setEnabled(false); //set auto-complete disabled
        } else {
            mCBAutoComplete.setEnabled(mCBShowSuggestion.isChecked());
        }
    }

    private void initTraditionalChineseHabitScreen() {
        mListTraditionalChineseHabit = (ListPreference)findPreference(
                getString(R.string.pref_traditional_chinese_habit));
        // The list stays only when the region is enabled in resources, a traditional Chinese mode
        // is configured and the selected mode is not pinyin.
        if (!hasTraditionalChinese())
            getPreferenceScreen().removePreference(mListTraditionalChineseHabit);
        else {
            mListTraditionalChineseHabit.setEnabled(true);
            String strValue = mSetupDataManager.getStringByResId(R.string.pref_traditional_chinese_habit,
                    R.string.pref_traditional_chinese_habit_def);
            assert(strValue != null);
            // Assertions are normally off at run time on Android, so this check still supplies
            // "HK" when the stored value is null.
            if (strValue == null) {
                strValue = "HK";
            }
            mListTraditionalChineseHabit.setValue(strValue);
            // The summary shows the display entry matching the stored value rather than the raw
            // value.
            CharSequence summary = mListTraditionalChineseHabit.getEntry();
            mListTraditionalChineseHabit.setSummary(summary);
            mListTraditionalChineseHabit.setOnPreferenceChangeListener(this);
        }
    }

    private boolean hasTraditionalChinese() {
        boolean ret = false;
        if (!getResources().getBoolean(R.bool.enable_traditional_chinese_region)) {
            ret = false;
        } else {
            Packages packages = Packages.getInstance(this);
            if (null == packages) {
                ret = false;
            } else {
                ret = packages.isTraditionalChineseModeConfigured();
                if (!ret) {
                    ret = false;
                } else {
                    ret = isTraditionalChineseSelected();
                }
            }
        }
        return ret;
    }

    private void initFuzzyScreen() {
        // Fuzzy options apply only to Pinyin
        PreferenceScreen psFuzzyCHS = (PreferenceScreen)findPreference(getString(R.string.fuzzy_screen));
        // A stored index at or past the end of the mode list counts as not pinyin, so the screen
        // is removed.
        if(!isPinyinSelected()){
            getPreferenceScreen().removePreference(psFuzzyCHS);
        }
    }

    private void initSelectedIM() {
        mListSelectedIM = (ListPreference)findPreference(getString(R.string.pref_selected_im));
        if (null != mListSelectedIM) {
            CharSequence[] entries = Packages.getInstance(this).getChineseModeNameList(null);
            // A null array disables the list; an empty one is disabled further down.
            if(entries == null){
                mListSelectedIM.setEnabled(false);
            } else {
                mListSelectedIM.setEnabled(true);
                mListSelectedIM.setEntries(entries);
                if ((null != entries) && (entries.length > 0)) {
                    CharSequence[] entryValues = new CharSequence[entries.length];
                    for (int i = 0; i < entryValues.length; i++) {
                        // Entry values are the positions as strings, so three modes give "0", "1",
                        // "2", which onPreferenceChange parses back to the stored integer.
                        entryValues[i] = new Integer(i).toString();
                    }
                    mListSelectedIM.setEntryValues(entryValues);
                    int index = mSetupDataManager.getIntegerByResId(R.string.pref_selected_im,
                            R.integer.pref_selected_im);
                    // Clamp the saved index to the available entries
                    if (index < 0) {
                        index = 0;
                    }
                    // A saved index of 5 with three entries becomes 2.
                    if (index >= entries.length) {
                        index = entries.length -1;
                    }
                    setSummaryById(index);
                    //only one type, disable it.
                    if (entries.length == 1) {
                        mListSelectedIM.setEnabled(false);
                        // Storing 0 keeps the saved index on the only mode, whatever was stored
                        // before.
                        mSetupDataManager.putIntegerById(R.string.pref_selected_im, 0);
                    } else {
                        mListSelectedIM.setEnabled(true);
                    }
                    mListSelectedIM.setOnPreferenceChangeListener(this);
                } else {
                    mListSelectedIM.setEnabled(false);
                }
            }
        }
    }

    private boolean isPinyinSelected() {
        boolean ret = false;
        // The stored index is used as read, not clamped as in initSelectedIM; an index at or past
        // the list size gives false.
        int index = mSetupDataManager.getIntegerByResId(R.string.pref_selected_im,
                R.integer.pref_selected_im);
        Packages packages = Packages.getInstance(this);
        if (null == packages) {
            ret = false;
        } else {
            List<String> imEntry = packages.getChineseModeList(null);
            if ((null != imEntry) && (imEntry.size() > index)) {
                if ("pinyin".equals(imEntry.get(index))) {
                    ret = true;
                } else {
                    ret = false;
                }
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Opposite of isPinyinSelected for an index inside the list, but false like it when the index
     * is past the end or Packages is missing.
     */
    private boolean isTraditionalChineseSelected() {
        boolean ret = false;
        int index = mSetupDataManager.getIntegerByResId(R.string.pref_selected_im,
                R.integer.pref_selected_im);
        Packages packages = Packages.getInstance(this);
        if (null == packages) {
            ret = false;
        } else {
            List<String> imEntry = packages.getChineseModeList(null);
            if ((null != imEntry) && (imEntry.size() > index)) {
                if ("pinyin".equals(imEntry.get(index))) {
                    ret = false;
                } else {
                    ret = true;
                }
            } else {
                ret = false;
            }
        }
        return ret;
    }

    private void setSummaryById(int index) {
        // The index is expected to lie inside the name list: callers pass the clamped saved index
        // or one parsed from the index-string entry values.
        Packages packages = Packages.getInstance(this);
        if (packages != null) {
            CharSequence[] modeNameArray = packages.getChineseModeNameList(null);
            if ((null != modeNameArray) && (modeNameArray.length != 0)) {
                mListSelectedIM.setValueIndex(index);
                //use entries (the mode name) as summary
                mListSelectedIM.setSummary(modeNameArray[index]);
            }
        }

    }

    /**
     * Loads the box from SetupDataManager with defID as the default resource and registers this
     * activity as listener; returns null when the key is not in the XML.
     */
    private CheckBoxPreference initCBPreferenceByID(int strID, int defID) {
        CheckBoxPreference cb =
                (CheckBoxPreference)findPreference(getString(strID));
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
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        if (preference instanceof CheckBoxPreference && newValue instanceof Boolean) {
            Boolean rst = (Boolean)newValue;
            if (preference.equals(mCBQuickFix)) {
                // Same enable chain as in onCreate, driven by the new value because the box has
                // not been updated yet when this listener runs.
                mCBShowSuggestion.setEnabled(rst);
                if (rst) {
                    mCBAutoComplete.setEnabled(mCBShowSuggestion.isChecked());
                } else {
                    mCBAutoComplete.setEnabled(rst);
                }
            } else if (preference.equals(mCBShowSuggestion)) {
                mCBAutoComplete.setEnabled(rst);
            }
            // Booleans are stored under the preference's own key.
            if ((key != null) && (null != newValue))
                mSetupDataManager.putBooleanByKey(key, rst);
        } else if (preference.equals(mListSelectedIM) && newValue instanceof String) {
            String rst = (String)newValue;
            try {
                // The value is one of the index strings set in initSelectedIM.
                int index = Integer.parseInt(rst);
                mSetupDataManager.putIntegerByKey(key, index);
                setSummaryById(index);
            } catch (NumberFormatException e) {
                Log.e(TAG, e.getMessage());
            }
        } else if (preference.equals(mListTraditionalChineseHabit) && newValue instanceof String) {
            try {
                String value = (String) newValue;
                mSetupDataManager.putStringByKey(key, value);
                // The value is set before reading the entry because the list has not taken the new
                // value yet when this listener runs.
                mListTraditionalChineseHabit.setValue(value);
                CharSequence summary = mListTraditionalChineseHabit.getEntry();
                mListTraditionalChineseHabit.setSummary(summary);
            } catch (NumberFormatException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return true;
    }
}
