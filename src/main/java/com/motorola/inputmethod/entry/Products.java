/*
 * Loads a product table from an XML resource into a single shared instance, building a
 * manufacturer-to-model tree plus a flat list of every model, and then answers per-device
 * questions from it. checkModel is the usual entry point. Its lookup through isSupportedModel
 * copies the matched model's candybar and language-switch values into static fields.
 * applyPhoneProperties then sets the static touch flag and, when no vibrate duration is stored
 * yet, writes one from resources into system settings. The static getters return whatever those
 * calls last set, or the defaults if they have not run.
 */
package com.motorola.inputmethod.entry;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.Vector;

public class Products{
    static final String TAG = "Products";
    // XML parsing tags
    public static final String TAG_PRODUCTS = "Products";
    public static final String TAG_MANUFACTURER = "Manufacturer";
    public static final String TAG_MODEL = "Model";

    public static final String ATTR_NAME = "name";
    public static final String ATTR_ALIAS = "alias";

    public static final String ATTR_RESOLUTION = "resolution";

    public static final String ATTR_CANDYBAR_SHOW_IME = "candybarShowIME";
    public static final String ATTR_LANG_SWITCH_KEY = "langSwitchKey";
    public static final String ATTR_TOUCH = "touch";
    public static final String ATTR_VIBRATOR = "vibrator";
    public static final String TOUCH_RESISTIVE = "resistive";
    public static final String TOUCH_CAPACITIVE = "capacitive";
    public static final String VIBRATOR_LINEAR = "linear";
    public static final String VIBRATOR_ROTARY = "rotary";
    public static final int CANDYBAR_NOT_SUPPORTED = 0;
    public static final int CANDYBAR_SOFT_INPUT_SHOW_PORTRAIT = 1;
    public static final int CANDYBAR_SOFT_INPUT_SHOW_LANDSCAPE = 2;
    /**
     * Default language-switch key code, used when a Model tag has no langSwitchKey attribute and
     * as the starting value of langSwitchKeyCode.
     */
    public static final int CANDYBAR_PHONE_KEY_SWITCH_INPUT = 0x3E8;

    public static final String MANUFACTURER_MOT = "MOT";
    public static final String MANUFACTURER_MOTO = "motorola";
    public static final String MANUFACTURER_IEC = "IEC";
    public static final String MANUFACTURER_FIH = "FIH";
    public static final String MANUFACTURER_E28 = "E28";

    /**
     * mChildren keeps manufacturers in document order; mModels keeps every model that had a
     * manufacturer, across all manufacturers, and is the list getModel searches.
     */
    public Vector<Manufacturer> mChildren = null;
    public Vector<Model> mModels = null;

    private static Products mInstance = null;
    Context mContext = null;
    /**
     * Set true by applyPhoneProperties or applyEmulatorProperties once they finish.
     */
    static boolean applied = false;
    /**
     * Stays true until applyPhoneProperties finds a resistive model or applyEmulatorProperties
     * runs.
     */
    static boolean capacitiveScreen = true;
    //The flag states if candybar soft input
    static int candybarShowIMEState = CANDYBAR_NOT_SUPPORTED;
    /**
     * Every successful lookup overwrites this, so a model without the attribute resets it to the
     * default. candybarShowIMEState changes only when the matched value is nonzero, so it keeps
     * the last nonzero value.
     */
    static int langSwitchKeyCode = CANDYBAR_PHONE_KEY_SWITCH_INPUT;


    /**
     * Parsing runs inside the constructor; a parse error is only logged, leaving the lists holding
     * whatever was read before it.
     */
    private Products(Context context, int resourceId) {
        mChildren = new Vector<Manufacturer>();
        mModels = new Vector<Model>();
        mContext = context;
        XmlloadPackages(context, context.getResources().getXml(resourceId));
    }

    /**
     * Only the first call's context is kept; later calls ignore their argument and return the same
     * instance.
     */
    public static Products getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Products(context, R.xml.products);
        }
        return mInstance;
    }

    public static class Manufacturer {
        public String name;
        public Products parent;
        public Vector<Model> mChildren;

        /**
         * Registers itself in the parent's manufacturer list as it is built; name is null when the
         * attribute is missing.
         */
        public Manufacturer(Resources res, Products parent, XmlResourceParser parser) {
            this.mChildren = new Vector<Model>();
            this.parent = parent;
            name = parser.getAttributeValue(null, ATTR_NAME);
            if (this.parent != null) {
                this.parent.mChildren.add(this);
            }
        }
    }

    public static class Model {
        public String name = null;
        public String alias = null;
        public String resolution = null;
        public String touch = null;
        public String vibrator = null;
        public int candybarShowIME = CANDYBAR_NOT_SUPPORTED;
        public int langSwitchKey = CANDYBAR_PHONE_KEY_SWITCH_INPUT;
        public Manufacturer parent = null;

        /**
         * Missing string attributes stay null and missing int attributes take the defaults. A
         * Model read before any Manufacturer has a null parent and is added to neither list, so
         * lookups can never find it.
         */
        public Model(Resources res, Manufacturer parent, XmlResourceParser parser) {
            this.parent = parent;
            name = parser.getAttributeValue(null, ATTR_NAME);
            alias = parser.getAttributeValue(null, ATTR_ALIAS);
            resolution = parser.getAttributeValue(null, ATTR_RESOLUTION);
            touch = parser.getAttributeValue(null, ATTR_TOUCH);
            vibrator = parser.getAttributeValue(null, ATTR_VIBRATOR);
            candybarShowIME = parser.getAttributeIntValue(null, ATTR_CANDYBAR_SHOW_IME, CANDYBAR_NOT_SUPPORTED);
            langSwitchKey = parser.getAttributeIntValue(null, ATTR_LANG_SWITCH_KEY, CANDYBAR_PHONE_KEY_SWITCH_INPUT);

            if (this.parent != null) {
                this.parent.mChildren.add(this);
                if (this.parent.parent != null) {
                    this.parent.parent.mModels.add(this);
                }
            }
        }
    }

    /**
     * Reads events until END_DOCUMENT and reacts only to start tags; the Products root and unknown
     * tags are skipped. Nesting is not checked: a Model attaches to the most recent Manufacturer
     * start tag, even after that manufacturer's end tag. Any exception stops parsing, and the
     * finally block closes the parser either way.
     */
    private void XmlloadPackages(Context context, XmlResourceParser parser) {
        Manufacturer curManufacturer = null;
        Resources res = context.getResources();
        try {
            while (true) {
                int eventType = parser.next();
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    final String name = parser.getName();
                    if (!TAG_PRODUCTS.equals(name)) {

                        if (TAG_MANUFACTURER.equals(name)) {
                            curManufacturer = new Manufacturer(res, this, parser);
                        } else if (TAG_MODEL.equals(name)) {
                            new Model(res, curManufacturer, parser);
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Parse error:" + e);
            e.printStackTrace();
        } finally {
            parser.close();
        }
    }

    /**
     * A Motorola manufacturer missing from the table still passes. applyPhoneProperties then finds
     * no model, so the screen is treated as capacitive and the linear vibrate duration is used.
     */
    public boolean checkModel(String manufacturer, String model) {
        boolean isMatched = isSupportedModel(manufacturer, model);
        if (!isMatched) {
            return false;
        }
        applyPhoneProperties(manufacturer, model);
        return true;
    }

    /**
     * Despite its name, this updates the static candybar and language-switch fields whenever a
     * model is found.
     */
    public boolean isSupportedModel(String manufacturer, String model) {
        boolean isMatched = false;
        Model thisModel = getModel(manufacturer, model);
        if (thisModel != null) {
            isMatched = true;
            if (thisModel.candybarShowIME != CANDYBAR_NOT_SUPPORTED) {
                candybarShowIMEState = thisModel.candybarShowIME;
            }
            langSwitchKeyCode = thisModel.langSwitchKey;
        } else if (isMotoPhone(manufacturer)) {
            isMatched = true;
        }

        return isMatched;
    }

    /**
     * False both when the model is unknown and when it has no vibrator attribute.
     */
    public boolean isRotaryVibrator(String manufacturer, String model) {
        Model thisModel = getModel(manufacturer, model);
        if (thisModel != null) {
            return VIBRATOR_ROTARY.equals(thisModel.vibrator);
        }
        return false;
    }

    /**
     * False both when the model is unknown and when it has no touch attribute; an unknown model is
     * therefore treated as capacitive.
     */
    public boolean isResistiveTouch(String manufacturer, String model) {
        Model thisModel = getModel(manufacturer, model);
        if (thisModel != null) {
            return TOUCH_RESISTIVE.equals(thisModel.touch);
        }
        return false;
    }

    /**
     * "motorola", "Motorola" and "mot" all match, while "MOTO" does not.
     */
    public boolean isMotoPhone(String manufacturer) {
        return (MANUFACTURER_MOTO.equalsIgnoreCase(manufacturer) || MANUFACTURER_MOT.equalsIgnoreCase(manufacturer));
    }

    /**
     * Null arguments give null, and with duplicate entries the first in document order wins. Model
     * names always compare exactly. For example, ("MOTOROLA", "A1") finds an "A1" listed under
     * "Motorola", but ("fih", "A1") misses one listed under "FIH". thisM.parent is never null
     * here, because only models with a manufacturer enter mModels.
     */
    private Model getModel(String manufacturer, String model) {
        Model m = null;
        if (mModels == null || manufacturer == null || model == null) {
            return m;
        }
        boolean isMota = isMotoPhone(manufacturer);

        // Motorola manufacturer names match case-insensitively, others exactly
        for (int i = 0; i < mModels.size(); i++) {
            Model thisM = mModels.elementAt(i);
            if (thisM != null && ((isMota ? manufacturer.equalsIgnoreCase(thisM.parent.name) : manufacturer.equals(thisM.parent.name)) && model.equals(thisM.name))) {
                m = thisM;
                break;
            }
        }
        return m;
    }

    void applyPhoneProperties(String manufacturer, String model) {
        capacitiveScreen = !isResistiveTouch(manufacturer, model);

        // A nonzero duration already in settings is left alone, so only the first apply on a
        // device writes one. The early returns below leave applied false.
        if (!isVibrateDurationSet()) {
            if (mContext == null)
                return;
            Resources res = mContext.getResources();
            if (res == null)
                return;
            // The rotary resource applies only when the model's vibrator is "rotary"; an unknown
            // model or any other value takes the linear one.
            int duration = res.getInteger(isRotaryVibrator(manufacturer, model) ? R.integer.rotary_vibrate_duration_ms : R.integer.linear_vibrate_duration_ms);
            putVibrateDuration(duration);
        }

        applied = true;
    }

    /**
     * The emulator is treated as resistive, and no vibrate duration is written.
     */
    public void applyEmulatorProperties() {
        capacitiveScreen = false;
        applied = true;
    }

    public static boolean isCapacitiveScreen() {
        return capacitiveScreen;
    }

    public static int getCandybarSoftInputShownState() {
        return candybarShowIMEState;
    }

    public static int getCandybarLanguageSwitchKeyCode() {
        return langSwitchKeyCode;
    }

    /*package*/boolean isVibrateDurationSet() {
        // A stored 0 and a missing setting both count as unset.
        if (mContext != null) {
            int duration = android.provider.Settings.System.getInt(mContext.getContentResolver(), "ime_config_vibrate_duration", 0);
            return duration != 0;
        }
        return false;
    }

    /*package*/int getVibrateDuration() {
        if (mContext != null) {
            ContentResolver resolver = mContext.getContentResolver();
            if (resolver != null) {
                // Returns 40 when the setting is missing, and 0 when there is no context or
                // resolver.
                return android.provider.Settings.System.getInt(resolver, "ime_config_vibrate_duration", 40);
            }
        }
        return 0;
    }

    /*package*/void putVibrateDuration(int duration) {
        // Does nothing, without any error, when there is no context or resolver.
        if (mContext != null) {
            ContentResolver resolver = mContext.getContentResolver();
            if (resolver != null) {
                android.provider.Settings.System.putInt(resolver, "ime_config_vibrate_duration", duration);
            }
        }
    }
}
