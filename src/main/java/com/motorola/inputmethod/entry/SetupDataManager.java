/*
 * Reads and writes input-method setup values. Reads go by resource id or key and are delegated to
 * IMESetupEntity. Writes go straight to Settings.System through the ContentResolver captured at
 * construction. Booleans are stored as the integers 1 or 0 by getIntByBool and decoded by
 * getBoolByInt. getprefFuzzy gathers twelve fuzzy-pinyin switches into a short bit mask through
 * getShortFromBitSet.
 */
package com.motorola.inputmethod.entry;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;

import java.util.BitSet;
import java.util.List;

public class SetupDataManager {
	public static int LIST_ITEM_HEIGHT = 65;
	public static final String TAG = "SetupUtil";
	public static final String STRING_DEFAULT = null;
	public static final boolean BOOLEAN_DEFAULT = false;
	public static final int INT_DEFAULT = 0;
	public static final String AUTHORITY = "settings";
    public static final Uri CONTENT_URI =
            Uri.parse("content://settings/secure");
	public static final String NAME = "name";
	public static final String VALUE = "value";
	public static final String ENABLED_INPUT_METHODS = "enabled_input_methods";
	private Resources mResources;
	private ContentResolver mContentResolver;
	
	/**
	 * A null context leaves both fields null, so every put method then returns false without
	 * writing anything.
	 */
	public SetupDataManager(Context ctx) {
		if (ctx != null) {
			mResources = ctx.getResources();
			mContentResolver = ctx.getContentResolver();
		}
	}
	
	public int getIntByBool(boolean v) {
		return v ? 1 : 0;
	}
	
	public boolean getBoolByInt(int v) {
		// Any nonzero value, negatives included, reads as true.
		return (v == 0) ? false : true;
	}
	
	/**
	 * def is an int, such as an R.bool id in getprefFuzzy, and is passed unchanged to
	 * IMESetupEntity.
	 */
	public boolean getBooleanByResId(int id, int def) {
		return IMESetupEntity.getBooleanByResId(id,def);
	}
	
	public boolean getBooleanByKey(String key, int def) {
		return IMESetupEntity.getBooleanByKey(key, def);
	}
	
	public int getIntegerByResId(int id, int def) {
		return IMESetupEntity.getIntegerByResId(id, def);
	}
	
	public int getIntegerByKey(String key, int def) {
		return IMESetupEntity.getIntegerByKey(key,def);
	}
	public String getStringByResId(int id, int def) {		
		return IMESetupEntity.getStringByResId(id, def);
	}
	
	public String getStringByKey(String key, int def) {
		return IMESetupEntity.getStringByKey(key, def);
	}
	
	public void initDefaultSelectedIM(List<String> list, Resources res) {
		IMESetupEntity.initChineseInputWithLocale(list, res);
	}
	
	public boolean putBooleanById(int id, boolean v) {
		if (mResources != null && mContentResolver != null) {
			// The resource id is resolved to the settings name, so id must refer to a string
			// resource.
			String name = mResources.getString(id);
			return Settings.System.putInt(mContentResolver, name, getIntByBool(v));
		}
		return false;
	}
	
	public boolean putIntegerById(int id, int v ) {
		if (mResources != null && mContentResolver != null) {
			String name = mResources.getString(id);
			return Settings.System.putInt(mContentResolver, name, v);
		}
		return false;
	}
	
	public boolean putStringById(int id, String v) {
		if (mResources != null && mContentResolver != null) {
			String name = mResources.getString(id);
			return Settings.System.putString(mContentResolver, name,v);
		}
		return false;
	}
	
	public boolean putBooleanByKey(String key, boolean v) {
		// A null or empty key is rejected with false rather than written.
		if (key != null && key.length() > 0 && mContentResolver != null) {
			return Settings.System.putInt(mContentResolver, key, getIntByBool(v));
		}
		return false;
	}
	
	public boolean putIntegerByKey(String key, int v) {
		if (key != null && key.length() > 0 && mContentResolver != null) {
			return Settings.System.putInt(mContentResolver, key, v);
		}
		return false;
	}
	
	public boolean putStringByKey(String key, String v) {
		if (key != null && key.length() > 0 && mContentResolver != null) {
			return Settings.System.putString(mContentResolver, key,v);
		}
		return false;
	}
	
	/**
	 * Packs the fuzzy pinyin preferences into a bit mask.
	 * @return value
	 */
	public short getprefFuzzy(){
		// Bit i holds the i-th preference below, indexes 0 through 11. BitSet grows past its
		// initial size of 11 when bit 11 is set, so all twelve switches are kept.
		BitSet set = new BitSet(11);
		set.set(0, getBooleanByResId(R.string.pref_fuzzy_Zh, R.bool.pref_fuzzy_Zh));
		set.set(1, getBooleanByResId(R.string.pref_fuzzy_Ch, R.bool.pref_fuzzy_Ch));
		set.set(2, getBooleanByResId(R.string.pref_fuzzy_Sh, R.bool.pref_fuzzy_Sh));
		set.set(3, getBooleanByResId(R.string.pref_fuzzy_L, R.bool.pref_fuzzy_L));
		set.set(4, getBooleanByResId(R.string.pref_fuzzy_G, R.bool.pref_fuzzy_G));
		set.set(5, getBooleanByResId(R.string.pref_fuzzy_R, R.bool.pref_fuzzy_R));
		set.set(6, getBooleanByResId(R.string.pref_fuzzy_H, R.bool.pref_fuzzy_H));
		set.set(7, getBooleanByResId(R.string.pref_fuzzy_ang, R.bool.pref_fuzzy_ang));
		set.set(8, getBooleanByResId(R.string.pref_fuzzy_eng, R.bool.pref_fuzzy_eng));
		set.set(9, getBooleanByResId(R.string.pref_fuzzy_ing, R.bool.pref_fuzzy_ing));
		set.set(10, getBooleanByResId(R.string.pref_fuzzy_iang, R.bool.pref_fuzzy_iang));
		set.set(11, getBooleanByResId(R.string.pref_fuzzy_uang, R.bool.pref_fuzzy_uang));
		return getShortFromBitSet(set);
		}
	
	/**
	 * Sums 2^i for each set bit below length(), which is the highest set bit plus one. For
	 * example, bits 0 and 2 give 1 + 4 = 5, and an empty or null set returns 0. With bits up to 11
	 * the largest result is 4095, which fits in a short.
	 */
	private short getShortFromBitSet(BitSet bSet) {
		short result = 0;		
		if (bSet != null && bSet.length() > 0) {			
			for (int i = 0; i < bSet.length(); i++) {				
				if (bSet.get(i)) {					
					short v = (short) Math.pow(2, i);			
					result += v;				
				}			
			}		
		}		
		return result;	
	}
}
