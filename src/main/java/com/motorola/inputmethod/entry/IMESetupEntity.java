package com.motorola.inputmethod.entry;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * This class will involve all the logic of IME setup. It will implement the
 * logic to query and judge which UI modes are defined. Other UI classes shall
 * consume this class to generate
 */
public class IMESetupEntity {
    /**
     * Results returned when no Resources object has been set or when a key argument is null or
     * empty.
     */
    private static final boolean BOOLEAN_DEFAULT = false;
    private static final int INT_DEFAULT = 0;

    /**
     * Shared by every static method; each setter replaces the value for all callers, and nothing
     * here resets it.
     */
    private static ContentResolver mContentResolver = null;
    private static Resources mResources = null;
    private static Context mContext = null;

    private static String TAG = "IMESetupUtil";
    private static String RESOURCES_NOT_EXIST =
        "The value of getResources() not exist, use default value instead.";
    private static String RESOLVER_NOT_EXIST =
        "The value of getContentResolver() not exist, use default value instead.";

    /**
     * Set by each getImeCfgInt, getImeCfgBool and getImeCfgString call and cleared by getError;
     * because it is one static flag, a later read overwrites the outcome of an earlier one.
     */
    private static boolean mbError = false;
    /**
     * 0x80000000 is Integer.MIN_VALUE; it is passed as the default to getInt, so getting it back
     * means no usable integer is stored. A stored value equal to it cannot be told apart from
     * "absent".
     */
    private static int IME_CONFIG_ERRINT = 0x80000000;
    
    public static void setContentResolver(ContentResolver resolver) {
        mContentResolver = resolver;
    }
    
    public static void setResource(Resources res) {
        mResources = res;
    }
    
    public static void setContext(Context context) {
        mContext = context;
    }
    
    /**
     * Only a missing key falls back to defValue; a stored empty string is returned as it is.
     */
    private static String getImeConfigString(String configname, String defValue) {
        String value;
        value = Settings.System.getString(mContentResolver, configname);
        if (value == null) {
            value = defValue;
        }
        return value;
    }
    
    private static void putImeConfigString(String configname, String value) {
        Settings.System.putString(mContentResolver, configname, value);
    }
    
    /**
     * Settings.System.getInt returns def both when the key is missing and when the stored text
     * does not parse as an integer; no null check on the resolver is made here.
     */
    private static int getImeConfigInt(String configname, int def) {
        return Settings.System.getInt(mContentResolver, configname, def);
    }
    
    private static void putImeConfigInt(String configname, int value) {
        Settings.System.putInt(mContentResolver, configname, value);
    }
    
    /**
     * Falls back to defval when no Resources object is set or the id is not found, logging the
     * exception message in the second case.
     */
    private static boolean getResBool(int id, boolean defval) {
        boolean retval = defval;
        if (mResources != null) {
            try {
                retval = mResources.getBoolean(id);
            } catch (Resources.NotFoundException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return retval;
    }
    
    /**
     * Same fallback rules as getResBool, for integer resources.
     */
    private static int getResInt(int id, int defval) {
        int retval = defval;
        if (mResources != null) {
            try {
                retval = mResources.getInteger(id);
            } catch (Resources.NotFoundException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return retval;
    }
    
    /**
     * Returns null rather than a default; the init helpers treat a null key name as "skip this
     * preference".
     */
    private static String getResStr(int id) {
        String str = null;
        if (mResources != null) {
            try {
                str = mResources.getString(id);
            } catch (Resources.NotFoundException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return str;
    }
    
    /**
     * Writes only when nothing is stored. Example: pref_hw_speed absent and its integer resource
     * missing, so 2 is written; if 4 is already stored, getInt returns 4, not the sentinel, and
     * nothing is written.
     */
    private static void initIntConfigIfNot(int cfgNameID, int intID, int defval) {
        int deferr = IME_CONFIG_ERRINT;
        String cfgName = getResStr(cfgNameID);
        int intval = getResInt(intID, defval);
        if (cfgName != null && getImeConfigInt(cfgName, deferr) == deferr) {
            putImeConfigInt(cfgName, intval);
        }
    }
    
    private static void initStringConfigIfNot(
        int cfgNameID, int intID, String defval) {
        // A null default makes getImeConfigString return null only when the key is absent, which
        // is what the == test detects.
        final String deferr = null;
        String cfgName = getResStr(cfgNameID);
        String initValue = getResStr(intID);
        // The string resource value wins; defval is used only when that resource cannot be read.
        initValue = (initValue != null) ? initValue : defval;
        if (cfgName != null && getImeConfigString(cfgName, deferr) == deferr) {
            putImeConfigString(cfgName, initValue);
        }
    }
    
    /**
     * Booleans are stored as integers 1 or 0, which is why every boolean reader here goes through
     * getInt and compares with zero.
     */
    private static void initBoolConfigIfNot(
        int cfgNameID, int boolID, boolean defval) {
        int deferr = IME_CONFIG_ERRINT;
        String cfgName = getResStr(cfgNameID);
        boolean boolval = getResBool(boolID, defval);
        if (cfgName != null && getImeConfigInt(cfgName, deferr) == deferr) {
            putImeConfigInt(cfgName, boolval ? 1 : 0);
        }
    }
    
    /**
     * @whether full sreen hand writting is enabled.
     */
    public static boolean hasFSHW() {
        // True only when the package configuration allows full-screen handwriting and the stored
        // switch is non-zero.
        return isFullScreenHandWritingConfigured()
               && getBooleanByResId(
                   R.string.pref_enable_fshw, R.bool.pref_enable_fshw);
    }
    
    /**
     * @whether in bar hand writing is enabled.
     */
    public static boolean hasIBHW() {
        return isStandardHandWritingConfigured();
    }
    
    /**
     * @whether motorola qwerty is enabled.
     */
    public static boolean hasQwerty() {
        // With the Moto soft keyboard active, QWERTY follows orientation alone (landscape gives
        // true) and the stored qwerty switch is not read.
        if (hasMotoSoftKeyboard())
            return isCurrentLandscape();
        else
            return getBooleanByResId(
                R.string.pref_enable_qwerty, R.bool.pref_enable_qwerty);
    }
    
    /**
     * @whether motorola bell is enabled.
     */
    public static boolean hasBell() {
        // Mirror of hasQwerty: with the Moto soft keyboard active, the bell pad is offered only in
        // portrait.
        if (hasMotoSoftKeyboard())
            return isCurrentPortrait();
        else
            return getBooleanByResId(
                R.string.pref_enable_bell, R.bool.pref_enable_bell);
    }
    
    /**
     * @return true if full screen hand writing configuration is enabled.
     */
    public static boolean isFullScreenHandWritingConfigured() {
        // Returns false when no context has been set or Packages.getInstance yields null.
        boolean ret = false;
        if (mContext != null) {
            Packages packages = Packages.getInstance(mContext);
            if (packages != null) {
                ret = packages.isFullScreenHandWritingConfigured();
            }
        }
        return ret;
    }
    
    /**
     * @return true if standard hand writing configuration is enabled.
     */
    public static boolean isStandardHandWritingConfigured() {
        boolean ret = false;
        if (mContext != null) {
            Packages packages = Packages.getInstance(mContext);
            if (packages != null) {
                ret = packages.isStandardHandWritingConfigured();
            }
        }
        return ret;
    }
    
    /**
     * @return true if motorola keyboard configuration is enabled.
     */
    public static boolean isMotoSoftKeyboardConfigured() {
        boolean ret = false;
        if (mContext != null) {
            Packages packages = Packages.getInstance(mContext);
            if (packages != null) {
                ret = packages.isHybridSoftKeyboardConfigured();
            }
        }
        return ret;
    }
    
    /**
     * @return true if motorola qwerty configuration is enabled.
     */
    public static boolean isQwertyKeyboardConfigured() {
        boolean ret = false;
        // Example: Moto soft keyboard active and the screen in portrait gives false without asking
        // Packages; in landscape, or with the soft keyboard off, the package's QWERTY
        // configuration decides.
        if (hasMotoSoftKeyboard() == true && isCurrentPortrait() == true) {
            ret = false;
        } else {
            if (mContext != null) {
                Packages packages = Packages.getInstance(mContext);
                if (packages != null) {
                    ret = packages.isQwertyConfigured();
                }
            }
        }
        return ret;
    }
    
    /**
     * @return true if motorola bell configuration is enabled.
     */
    public static boolean isBellKeyboardConfigured() {
        boolean ret = false;
        // Bell pad is suppressed when the Moto soft keyboard is active and the orientation is
        // anything other than portrait, including landscape and an undefined orientation.
        if (hasMotoSoftKeyboard() == true && isCurrentPortrait() == false) {
            ret = false;
        } else {
            if (mContext != null) {
                Packages packages = Packages.getInstance(mContext);
                if (packages != null) {
                    ret = packages.isBellpadConfigured();
                }
            }
        }
        return ret;
    }
    
    /**
     * @return true if the orientation of current interface is portrait.
     */
    private static boolean isCurrentPortrait() {
        // False when context, resources or configuration is missing, or when the orientation is
        // not portrait; isCurrentLandscape has the same rules, so for an undefined orientation
        // neither returns true.
        boolean ret = false;
        if (mContext != null) {
            Resources res = mContext.getResources();
            if (res != null) {
                Configuration config = res.getConfiguration();
                if (config != null
                    && Configuration.ORIENTATION_PORTRAIT == config.orientation) {
                    ret = true;
                }
            }
        }
        return ret;
    }
    
    /**
     * @return true if the orientation of current interface is landscape.
     */
    private static boolean isCurrentLandscape() {
        boolean ret = false;
        if (mContext != null) {
            Resources res = mContext.getResources();
            if (res != null) {
                Configuration config = res.getConfiguration();
                if (config != null
                    && Configuration.ORIENTATION_LANDSCAPE == config.orientation) {
                    ret = true;
                }
            }
        }
        return ret;
    }
    
    /**
     * @whether motorola keyborad is enabled
     */
    public static boolean hasMotoSoftKeyboard() {
        // Needs both the package configuration and a non-zero stored switch; with no context set
        // the first part is false.
        return isMotoSoftKeyboardConfigured()
               && getBooleanByResId(R.string.pref_enable_motosoftkeyboard,
                   R.bool.pref_enable_motosoftkeyboard);
    }
    
    /**
     * @return Which keyboard is enabled
     */
    public static List<String> getLayoutList() {
        // Entries are added in a fixed order: full-screen handwriting, standard handwriting,
        // qwerty, bellpad. The last two depend on orientation when the Moto soft keyboard is
        // active, so the list can change on rotation.
        List<String> layoutList = new ArrayList<String>();
        if (layoutList == null) {
            return null;
        }
        
        if (isFullScreenHandWritingConfigured()) {
            layoutList.add("fullscreenhandwriting");
        }
        
        if (isStandardHandWritingConfigured()) {
            layoutList.add("standardhandwriting");
        }
        
        if (isQwertyKeyboardConfigured()) {
            layoutList.add("qwerty");
        }
        
        if (isBellKeyboardConfigured()) {
            layoutList.add("bellpad");
        }
        
        return layoutList;
    }
    
    /**
     * @return current selected IM for T9/Swype
     */
    public static String getSelectedIM() {
        
        String rst = null;
        
        // The stored index is read before the context check, so it is fetched even when the method
        // then returns null.
        int index = getIntegerByResId(
            R.string.pref_selected_im, R.integer.pref_selected_im);
        
        if (mContext == null) {
            return null;
        }
        
        Packages packages = Packages.getInstance(mContext);
        if (packages == null) {
            return null;
        }
        
        // The order of this list gives meaning to the stored index: index i selects the i-th mode.
        List<String> modeList = packages.getChineseModeList(null);
        if (modeList == null) {
            return null;
        }
        
        // Example: with three modes, index 2 returns the third and index 3 or -1 returns null.
        if (index >= 0 && index < modeList.size()) {
            rst = modeList.get(index);
        }
        
        return rst;
    }
    
    /**
     * @return the index of current selected IM for T9/Swype
     */
    public static int getSelectedIMIdx() {
        // Raw stored index with no range check against the mode list; the resource integer is used
        // when nothing is stored.
        return getIntegerByResId(
            R.string.pref_selected_im, R.integer.pref_selected_im);
    }
    
    /**
     * @return the traditional chinese input style
     */
    public static String getTraditionalChineseHabit() {
        String value = null;
        // Stored string, or the resource default when absent; the value is discarded and null
        // returned when no context has been set.
        value =
            getStringByResId(R.string.pref_traditional_chinese_habit,
                R.string.pref_traditional_chinese_habit_def);
        
        if (mContext == null) {
            return null;
        }
        
        return value;
    }
    
    /**
     * Initialize all the IME configuration
     */
    public static void InitImeConfig() {
        /* lang and common */
        initBoolConfigIfNot(
            R.string.pref_enable_vibrate, R.bool.pref_enable_vibrate, false);
        
        // Each call leaves already stored values untouched, so running this again keeps user
        // changes; the literal last argument is used only when the value resource cannot be read.
        // Nothing here checks mContentResolver, so setContentResolver is expected to have been
        // called first.
        initBoolConfigIfNot(
            R.string.pref_enable_sound, R.bool.pref_enable_sound, false);
        
        /* HW IMESettings */
        initIntConfigIfNot(R.string.pref_hw_speed, R.integer.pref_hw_speed, 2);
        
        initIntConfigIfNot(R.string.pref_hw_color, R.integer.pref_hw_color, 5);
        
        initIntConfigIfNot(R.string.pref_hw_brush, R.integer.pref_hw_brush, 1);
        
        initBoolConfigIfNot(
            R.string.pref_hw_watermark, R.bool.pref_hw_watermark, true);
        
        /* T9 IMESettings */
        initBoolConfigIfNot(
            R.string.pref_enable_auto_cap, R.bool.pref_enable_auto_cap, true);
        
        initBoolConfigIfNot(
            R.string.pref_enable_quick_fixes,
            R.bool.pref_enable_quick_fixes, true);
        
        initBoolConfigIfNot(R.string.pref_enable_show_suggestions,
            R.bool.pref_enable_show_suggestions, true);
        
        initBoolConfigIfNot(
            R.string.pref_enable_auto_complete,
            R.bool.pref_enable_auto_complete, true);
        
        initIntConfigIfNot(R.string.pref_fuzzy, R.integer.pref_fuzzy, 0);
        
        /* Supported modes */
        initBoolConfigIfNot(
            R.string.pref_enable_fshw, R.bool.pref_enable_fshw, true);
        // In-bar handwriting and the Moto soft keyboard default to off, the other layout switches
        // to on, unless their bool resources say otherwise.
        initBoolConfigIfNot(
            R.string.pref_enable_ibhw, R.bool.pref_enable_ibhw, false);
        initBoolConfigIfNot(
            R.string.pref_enable_qwerty, R.bool.pref_enable_qwerty, true);
        initBoolConfigIfNot(
            R.string.pref_enable_bell, R.bool.pref_enable_bell, true);
        initBoolConfigIfNot(R.string.pref_enable_motosoftkeyboard,
            R.bool.pref_enable_motosoftkeyboard, false);
        
        /* Selected IMs */
        initIntConfigIfNot(
            R.string.pref_selected_im, R.integer.pref_selected_im, 0);
        // After this runs, pref_selected_im is stored, so initChineseInputWithLocale no longer
        // treats the preferred input as uninitialized.
        initStringConfigIfNot(R.string.pref_traditional_chinese_habit,
            R.string.pref_traditional_chinese_habit_def, "HK");
    }
    
    /**
     * Gets the value of the enabled attribute. it will be checked with
     * Settings.System first.
     * 
     * @param id
     *            The id of the predicate
     * @param defaultId
     *            The default result stored in xml file
     */
    public static boolean getBooleanByResId(int id, int defaultId) {
        // Order of lookup: without Resources it returns false; otherwise the default bool is read,
        // then the stored integer under the key named by id replaces it when a resolver is set.
        boolean returnBoolean = BOOLEAN_DEFAULT;
        boolean defaultBoolean = BOOLEAN_DEFAULT;
        if (mResources == null) {
            Log.e(TAG, RESOURCES_NOT_EXIST);
            return returnBoolean;
        } else {
            // defaultId must exist, since this lookup sits outside the try block and a
            // NotFoundException reaches the caller.
            defaultBoolean = mResources.getBoolean(defaultId);
            if (mContentResolver == null) {
                returnBoolean = defaultBoolean;
            } else {
                returnBoolean = defaultBoolean;
                try {
                    String key = mResources.getString(id);
                    // Any non-zero stored value counts as true. Example: stored 2 gives true;
                    // nothing stored returns the default converted to 1 or 0.
                    if (getImeConfigInt(key, defaultBoolean ? 1 : 0) == 0) {
                        returnBoolean = false;
                    } else {
                        returnBoolean = true;
                    }
                } catch (Resources.NotFoundException e) {
                    returnBoolean = defaultBoolean;
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        return returnBoolean;
    }
    
    /**
     * Gets the value of the specified attribute. it will be checked with
     * Settings.System first.
     * 
     * @param id
     *            The id of the attribute
     * @param defaultId
     *            the default result stored in xml file
     */
    public static int getIntegerByResId(int id, int defaultId) {
        // Same lookup order as getBooleanByResId but returns the stored integer unchanged; unlike
        // the boolean variant, a missing resolver is logged.
        int returnInt = INT_DEFAULT;
        int defaultInt = INT_DEFAULT;
        if (mResources == null) {
            Log.e(TAG, RESOURCES_NOT_EXIST);
            return returnInt;
        } else {
            defaultInt = mResources.getInteger(defaultId);
            if (mContentResolver == null) {
                Log.e(TAG, RESOLVER_NOT_EXIST);
                returnInt = defaultInt;
            } else {
                returnInt = defaultInt;
                try {
                    String key = mResources.getString(id);
                    returnInt = getImeConfigInt(key, defaultInt);
                } catch (Resources.NotFoundException e) {
                    returnInt = defaultInt;
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        return returnInt;
    }
    
    /**
     * Gets the value of the specified attribute. it will be checked with
     * Settings.System first.
     * 
     * @param id
     *            The id of the attribute
     * @param defaultId
     *            the default result stored in xml file
     */
    public static String getStringByResId(int id, int defaultId) {
        // Same lookup order for strings; a missing key falls back to the defaultId string, and
        // without Resources the result is null.
        String returnString = null;
        String defString = null;
        if (mResources == null) {
            Log.e(TAG, RESOURCES_NOT_EXIST);
            return returnString;
        } else {
            defString = mResources.getString(defaultId);
            if (mContentResolver == null) {
                Log.e(TAG, RESOLVER_NOT_EXIST);
                returnString = defString;
            } else {
                returnString = defString;
                try {
                    String key = mResources.getString(id);
                    returnString = getImeConfigString(key, defString);
                } catch (Resources.NotFoundException e) {
                    returnString = defString;
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        return returnString;
    }
    
    /**
     * Gets the value of the specified attribute. it will be checked with
     * Settings.System first.
     * 
     * @param key
     *            The key of the attribute
     * @param defaultId
     *            the default result stored in xml file
     */
    public static boolean getBooleanByKey(String key, int defaultId) {
        // key is the settings name itself, not a resource id; null or empty gives false.
        // mResources is used without a check, so setResource must have been called before.
        boolean returnBoolean = BOOLEAN_DEFAULT;
        boolean defaultBoolean = BOOLEAN_DEFAULT;
        if (key == null || key.length() <= 0) {
            return returnBoolean;
        } else {
            defaultBoolean = mResources.getBoolean(defaultId);
            if (mContentResolver == null) {
                return defaultBoolean;
            } else {
                if (getImeConfigInt(key, defaultBoolean ? 1 : 0) == 0) {
                    returnBoolean = false;
                } else {
                    returnBoolean = true;
                }
            }
        }
        return returnBoolean;
    }
    
    public static int getIntegerByKey(String key, int defaultId) {
        int returnInt = INT_DEFAULT;
        int defaultInt = INT_DEFAULT;
        if (key == null || key.length() <= 0) {
            return returnInt;
        } else {
            // Reached only with a non-empty key; mResources must already be set, as in
            // getBooleanByKey.
            defaultInt = mResources.getInteger(defaultId);
            returnInt = defaultInt;
            if (mContentResolver == null) {
                return returnInt;
            } else {
                returnInt = getImeConfigInt(key, defaultInt);
            }
        }
        return returnInt;
    }
    
    public static String getStringByKey(String key, int defId) {
        String value = null;
        if (null == key || key.length() <= 0) {
            return value;
        } else {
            // The resource default is returned when no resolver is set or the key is absent; a
            // null or empty key gives null.
            String defValue = mResources.getString(defId);
            value = defValue;
            if (null == mContentResolver) {
                return value;
            } else {
                return getImeConfigString(key, defValue);
            }
        }
    }
    
    /**
     * Get default value of the config item specified by name.
     * 
     * @param cfgName
     *            , name of the config item.
     * @return the default value of the config item.
     */
    private static int getDefaultIntValue(String cfgName) {
        // Compares cfgName with each preference key name from resources and returns the default of
        // the first match; unknown names keep the sentinel, which getImeCfgInt then reports as an
        // error. cfgName must not be null, and a key whose string resource is missing is never
        // matched.
        int defVal = IME_CONFIG_ERRINT;

        if (cfgName.equals(getResStr(R.string.pref_enable_vibrate))) {
            defVal =
                getResBool(R.bool.pref_enable_vibrate, false) ? 1 : 0;
        } else if (cfgName.equals(getResStr(R.string.pref_enable_sound))) {
            defVal = getResBool(R.bool.pref_enable_sound, false) ? 1 : 0;
        } else if (cfgName.equals(getResStr(R.string.pref_hw_speed))) {
            defVal = getResInt(R.integer.pref_hw_speed, 2);
        } else if (cfgName.equals(getResStr(R.string.pref_hw_color))) {
            defVal = getResInt(R.integer.pref_hw_color, 5);
        } else if (cfgName.equals(getResStr(R.string.pref_hw_brush))) {
            defVal = getResInt(R.integer.pref_hw_brush, 1);
        } else if (cfgName.equals(getResStr(R.string.pref_hw_watermark))) {
            defVal =
                getResBool(R.bool.pref_hw_watermark, true) ? 1 : 0;
        } else if (cfgName.equals(getResStr(R.string.pref_enable_auto_cap))) {
            defVal =
                getResBool(R.bool.pref_enable_auto_cap, true) ? 1 : 0;
        } else if (cfgName.equals(getResStr(R.string.pref_enable_quick_fixes))) {
            defVal =
                getResBool(R.bool.pref_enable_quick_fixes, true) ? 1
                                                                 : 0;
        } else if (cfgName.equals(getResStr(R.string.pref_enable_show_suggestions))) {
            defVal =
                getResBool(R.bool.pref_enable_show_suggestions, true) ? 1
                                                                      : 0;
        } else if (cfgName.equals(getResStr(R.string.pref_enable_auto_complete))) {
            defVal =
                getResBool(R.bool.pref_enable_auto_complete, true) ? 1 : 0;
        } else if (cfgName.equals(getResStr(R.string.pref_fuzzy))) {
            defVal = getResInt(R.integer.pref_fuzzy, 0);
        } else if (cfgName.equals(getResStr(R.string.pref_enable_fshw))) {
            defVal =
                getResBool(R.bool.pref_enable_fshw, true) ? 1 : 0;
        } else if (cfgName.equals(getResStr(R.string.pref_enable_ibhw))) {
            defVal =
                getResBool(R.bool.pref_enable_ibhw, false) ? 1 : 0;
        } else if (cfgName.equals(getResStr(R.string.pref_enable_qwerty))) {
            defVal =
                getResBool(R.bool.pref_enable_qwerty, true) ? 1 : 0;
        } else if (cfgName.equals(getResStr(R.string.pref_enable_bell))) {
            defVal =
                getResBool(R.bool.pref_enable_bell, true) ? 1 : 0;
        } else if (cfgName.equals(getResStr(R.string.pref_enable_motosoftkeyboard))) {
            defVal =
                getResBool(R.bool.pref_enable_motosoftkeyboard, true) ? 1
                                                                      : 0;
        } else if (cfgName.equals(getResStr(R.string.pref_selected_im))) {
            defVal = getResInt(R.integer.pref_selected_im, 0);
        }

        return defVal;
    }
    
    /**
     * Get default value of the config item specified by name.
     * 
     * @param cfgName
     *            , name of the config item.
     * @return the default value of the config item.
     */
    private static String getDefaultStringValue(String cfgName) {
        // Only the traditional Chinese habit key has a string default; every other name gives
        // null.
        String defVal = null;
        
        if (cfgName.equals(getResStr(R.string.pref_traditional_chinese_habit))) {
            defVal = getResStr(R.string.pref_traditional_chinese_habit_def);
        }
        
        return defVal;
    }
    
    /**
     * Get the error flag, and set it to false.
     * 
     * @return true if an error is occurred.
     */
    public static boolean getError() {
        // Reading clears the flag, so a second call returns false until another getImeCfg* call
        // fails.
        boolean ret = false;
        if (mbError == true) {
            mbError = false;
            ret = true;
        }
        return ret;
    }
    
    /**
     * Get the value of ime configuration specified by cfgName.
     * 
     * @param cfgName
     *            , id of the config item.
     * @return the value of the int config.
     */
    public static int getImeCfgInt(ContentResolver cr, String cfgName) {
        // cfgName must not be null once cr is set, since getDefaultIntValue calls equals on it.
        int value = 0;
        mbError = false;
        if (cr == null) {
            mbError = true;
            return value;
        }
        int defval = getDefaultIntValue(cfgName);
        // Example: pref_fuzzy not stored returns its resource default with no error; an unknown
        // name not stored returns Integer.MIN_VALUE and sets the error flag.
        value = Settings.System.getInt(cr, cfgName, defval);
        mbError = value != IME_CONFIG_ERRINT ? false : true;
        return value;
    }
    
    /**
     * Get the value of ime configuration specified by cfgName.
     * 
     * @param cfgName
     *            , id of the config item.
     * @return the value of the boolean config.
     */
    public static boolean getImeCfgBool(ContentResolver cr, String cfgName) {
        boolean result = false;
        mbError = false;
        if (cr == null) {
            mbError = true;
            return result;
        }
        int defval = getDefaultIntValue(cfgName);
        int value = defval;
        value = Settings.System.getInt(cr, cfgName, defval);
        mbError = value != IME_CONFIG_ERRINT ? false : true;
        // The sentinel is non-zero, so a failed lookup yields true while the error flag is set;
        // callers must check getError to tell the cases apart.
        result = value == 0 ? false : true;
        return result;
    }
    
    /**
     * Get the value of ime configuration specified by cfgName.
     * 
     * @param cfgName
     *            , id of the config item.
     * @return the value of the string config.
     */
    public static String getImeCfgString(ContentResolver cr, String cfgName) {
        String str = null;
        mbError = false;
        if (cr == null) {
            mbError = true;
            return str;
        }
        // No default is consulted here; a stored empty string is returned but still flags an
        // error.
        str = Settings.System.getString(cr, cfgName);
        mbError = (str == null || str.length() < 1) ? true : false;
        return str;
    }
    
    /**
     * The entry of test functions. It will test the entity function of this
     * component.
     */
    public static void testSetupEntry() {
        // Uses whatever resolver was set; if none, each getImeCfg* line logs 0 or false and only
        // the error flag shows the failure.
        ContentResolver cr = mContentResolver;
        Log.d(TAG, "IMESetupData.getSelectedIM() = " + getSelectedIM());
        Log.d(TAG, "IMESetupData.getTraditionalChineseHabit() = "
                + getTraditionalChineseHabit());
        Log.d(TAG, "IMESetupEntity.hasFSHW() = " + hasFSHW());
        Log.d(TAG, "IMESetupEntity.hasIBHW() = " + hasIBHW());
        Log.d(TAG, "IMESetupEntity.hasQwerty() = " + hasQwerty());
        Log.d(TAG, "IMESetupEntity.hasBell() = " + hasBell());
        
        Log.d(TAG, "IMESetupData.isVibrateOn() = "
                + getImeCfgBool(cr, getResStr(R.string.pref_enable_vibrate)));
        Log.d(TAG, "IMESetupData.isSoundOn() = "
                + getImeCfgBool(cr, getResStr(R.string.pref_enable_sound)));
        Log.d(TAG, "IMESetupEntity.getprefhwSpeed() = "
                + getImeCfgInt(cr, getResStr(R.string.pref_hw_speed)));
        Log.d(TAG, "IMESetupData.getprefhwColor() = "
                + getImeCfgInt(cr, getResStr(R.string.pref_hw_color)));
        Log.d(TAG, "IMESetupData.getprefhwbrush() = "
                + getImeCfgInt(cr, getResStr(R.string.pref_hw_brush)));
        Log.d(TAG, "IMESetupData.getprefhwwatermark() = "
                + getImeCfgBool(cr, getResStr(R.string.pref_hw_watermark)));
        Log.d(TAG, "IMESetupData.isAutoCap() = "
                + getImeCfgBool(cr, getResStr(R.string.pref_enable_auto_cap)));
        Log.d(TAG, "IMESetupData.isQuickFixes() = "
                + getImeCfgBool(cr, getResStr(R.string.pref_enable_quick_fixes)));
        Log.d(TAG, "IMESetupData.isShowSuggestions() = "
                + getImeCfgBool(cr, getResStr(R.string.pref_enable_show_suggestions)));
        Log.d(TAG, "IMESetupData.isAutoComplete() = "
                + getImeCfgBool(cr, getResStr(R.string.pref_enable_auto_complete)));
        Log.d(TAG, "IMESetupEntity.getprefFuzzy() = "
                + getImeCfgInt(cr, getResStr(R.string.pref_fuzzy)));
    }
    
    /**
     * @ whether the chinese prefer input has been initialized.
     * 
     * @ param res: the resource object of the app.
     */
    private static boolean isChinesePreferInputInitialized(Resources res) {
        // The key name comes from the given res, but the lookup goes through the static resolver,
        // which must already be set.
        return IME_CONFIG_ERRINT != getImeConfigInt(res.getString(
                R.string.pref_selected_im), IME_CONFIG_ERRINT);
    }
    
    /**
     * @ Select the prefer chinese input using string key: e.g. "pinyin" or
     *   "cantonesejie".
     * 
     * @ param mode: strings of matching key; modeList: the list of the chinese
     *   modes; res: the resource object of the app.
     */
    private static void selectPreferIM(String mode, List<String> modeList,
            Resources res) {

        // Every matching entry writes its index, so with duplicate names the last match wins; with
        // no match nothing is written and the preference stays uninitialized.
        for (int i = 0; i < modeList.size(); i++) {
            if (modeList.get(i).equals(mode)) {
                putImeConfigInt(res.getString(R.string.pref_selected_im), i);
            }
        }
    }
    
    /**
     * Initialize chinese input with an initial value according to the device's
     * locale.
     * 
     * @param modeList
     *            , List of strings, the list of chinese modes.
     * @param res
     *            , the resource object of the app.
     */
    public static void initChineseInputWithLocale(List<String> modeList,
            Resources res) {

        // Runs only while pref_selected_im is unstored, so it must be called before InitImeConfig
        // to have any effect.
        if ((res != null) && !isChinesePreferInputInitialized(res)
                && (modeList != null)) {
            Configuration conf = res.getConfiguration();
            String country = conf.locale.getCountry();
            // Countries other than CN, TW and HK change nothing, leaving the preference unset for
            // a later call.
            if (country.equals("CN")) {
                selectPreferIM("pinyin", modeList, res);
            } else if (country.equals("TW") || country.equals("HK")) {
                // These two layout defaults are written without checking for stored values,
                // replacing any existing ones.
                putImeConfigString(res.getString(R.string.ime_layout_default_qwerty),
                        "cantonesejie");
                putImeConfigString(res.getString(R.string.ime_layout_default_bell),
                        "stroke");
                selectPreferIM("cantonesejie", modeList, res);
            }
        }
    }
}
