/*
 * Defines the string and integer constants that name input-method states. They cover XML element
 * and attribute names, attribute values, transition kinds, settings keys and service class names,
 * grouped into nested final holder classes. Many literals repeat across groups
 * (TRANSITIONTYPE.QWERTY, LAYOUT.QWERTY and MODE_NAME's first segment are all "qwerty"), so a
 * string read under one group compares equal to another group's constant. Every field is a static
 * final literal, so it is a compile-time constant and is inlined into any class that references
 * it.
 */
package com.motorola.inputmethod.entry;

/**
 * Holds only constants and nested holder classes, and is final so it cannot be subclassed.
 */
public final class IMStateConstant {

    /**
     * Package-private, so only classes in com.motorola.inputmethod.entry can read it.
     */
    static final String TAG = "IMConstant";
    
    /**
     * These match the text that Boolean.toString produces and Boolean.parseBoolean accepts, so
     * "true" parses to true and any other string, including "false", parses to false.
     */
    public final class BOOL {
        public static final String TRUE = "true";
        public static final String FALSE = "false";
    }
    
    /**
     * Mixes several kinds of value in one namespace: the orientation and hard-keyboard events,
     * then language codes, layout and mode names and navigation targets, then input types.
     */
    public final class TRANSITIONTYPE {
        public static final String PORTRAIT = "portrait";
        public static final String LANDSCAPE = "landscape";
        /**
         * These differ from HARDKEYBOARD.OPEN and CLOSE ("open"/"close"), so a HARDKEYBOARD value
         * does not compare equal to these transition strings.
         */
        public static final String HARDKEYBOARDOPEN = "hardkeyboardopen";
        public static final String HARDKEYBOARDCLOSE = "hardkeyboardclose";
        
        public static final String NEXTLANGUAGE = "nextlanguage";
        public static final String NEXTLAYOUT = "nextlayout";
        public static final String BACK = "back";
        /**
         * Same literals as LANGUAGE.ENGLISH and LANGUAGE.CHINESE.
         */
        public static final String ENGLISH = "en";
        public static final String CHINESE = "zh";
        public static final String EMOTION = "emotion";
        public static final String QWERTY = "qwerty";
        public static final String ITAP = "itap";
        public static final String TAP = "tap";
        public static final String STANDARDHANDWRITING = "standardhandwriting";
        public static final String FULLSCREENHANDWRITING = "fullscreenhandwriting";
        public static final String BELLPAD = "bellpad";
        public static final String NOTAVAILABLE = "notavailable";
        public static final String RETURN = "return";
        
        /**
         * These five are character-for-character equal to the INPUTTYPE constants.
         */
        public static final String SYMBOL = "symbol";
        public static final String NUMBER = "number";
        public static final String PHONENUMBER = "phonenumber";
        public static final String GENERIC = "generic";
        public static final String EMAIL = "email";
    }
    
    /**
     * Lowercase two-letter codes, while REGION uses uppercase, the same casing Locale uses for its
     * language and country parts.
     */
    public final class LANGUAGE {
        public static final String CHINESE = "zh";
        public static final String ENGLISH = "en";
    }
    
    public final class REGION {
        public static final String CN = "CN";
        public static final String TW = "TW";
        public static final String HK = "HK";
    }
    
    public final class MODE {
        public static final String ITAP = "itap";
        public static final String TAP = "tap";
    }
    
    public final class TARGET {
        public static final String RETURN = "return";
        public static final String BACK = "back";
        /**
         * Same "N/A" literal as ATTRVALUES.NA.
         */
        public static final String NA = "N/A";
    }
    
    /**
     * Each value is a distinct power of two, so they combine as a bit mask: QWERTY | BELLPAD is
     * 0x03, and (mask & BELLPAD) != 0 tests one flag; NONE, being zero, sets no bit.
     */
    public final class LAYOUT_NOT_SUPPORT {
        public static final int NONE = 0x00;
        public static final int QWERTY = 0x01;
        public static final int BELLPAD = 0x02;
    }
    
    public final class LAYOUT {
        public static final String QWERTY = "qwerty";
        public static final String BELLPAD = "bellpad";
        public static final String STANDARDHANDWRITING = "standardhandwriting";
        public static final String FULLSCREENHANDWRITING = "fullscreenhandwriting";
    }
    
    public final class INPUTTYPE {
        public static final String GENERIC = "generic";
        public static final String NUMBER = "number";
        public static final String PHONENUMBER = "phonenumber";
        public static final String SYMBOL = "symbol";
        public static final String EMAIL = "email";
    }
    
    public final class HARDKEYBOARD {
        public static final String OPEN = "open";
        public static final String CLOSE = "close";
    }
    
    public final class ORIENTATION {
        public static final String PORTRAIT = "portrait";
        public static final String LANDSCAPE = "landscape";
    }
    
    /**
     * Segments are joined by SPILITTER; "qwerty:zh:pinyin".split(":") yields "qwerty", "zh" and
     * "pinyin", equal to LAYOUT.QWERTY, LANGUAGE.CHINESE and ATTRVALUES.MODE_PINYIN.
     */
    public final class MODE_NAME {
        public static final String LATIN_QWERTY = "qwerty:en";
        public static final String PINYIN_QWERTY = "qwerty:zh:pinyin";
    }
    
    public final class SETTINGS {
        public static final String IMSTATE = "com.motorola.inputmethod.state";
        /**
         * Holds the same key string as IMSTATE, so the two names address one setting;
         * IMSTATE_SPECIAL is that key with ".special" appended.
         */
        public static final String IMSTATE_GENERIC = "com.motorola.inputmethod.state";
        public static final String IMSTATE_SPECIAL = "com.motorola.inputmethod.state.special";
        public static final String IMCHINESEMODE = "com.motorola.inputmethod.mode_zh";
    }
    
    /**
     * Fully qualified class names kept as plain strings, so the compiler does not check that these
     * classes exist.
     */
    public final class SERVICE_NAME {
        public static final String MOTO_LATIN_QWERTY = "com.motorola.inputmethod.latin.LatinIMEQwerty";
        public static final String MOTO_PINYIN_QWERTY = "com.motorola.inputmethod.gpinyin.PinyinIMEQwerty";
    }
    
    /**
     * Element names are capitalised and XML matching is case-sensitive, so "imstate" would not
     * match IMSTATE.
     */
    public final class XMLTAG {
        public static final String IMSTATE = "IMState";
        public static final String IMSTATEMAP = "IMStateMap";
        public static final String IMSTATETRANSITION = "IMStateTransition";
        
        public static final String SERVICE = "Service";
        public static final String LAYOUT = "Layout";
        public static final String MODE = "Mode";
        public static final String PACKAGES = "Packages";
        public static final String MIME = "Mime";
    }
    
    /**
     * Attribute names are all lowercase, unlike the XMLTAG element names.
     */
    public final class XMLATTR {
        
        public static final String NAME = "name";
        public static final String TYPE = "type";
        public static final String TEMP = "temp";
        public static final String MODE = "mode";
        public static final String HARDKEYBOARDHIDDEN = "hardkeyboardhidden";
        public static final String ORIENTATION = "orientation";
        public static final String INPUTTYPE = "inputtype";
        public static final String LANGUAGE = "language";
        public static final String REGION = "region";
        public static final String DEVICE = "device";
        public static final String INSTALLED = "installed";
        public static final String TARGET = "target";
        public static final String BACK = "back";
        public static final String VENDOR = "vendor";
        public static final String HYBRIDSOFTKEYBOARD = "hybridsoftkeyboard";
        
        public static final String LAYOUT = "layout";
        
    }
    
    /**
     * MODE_NUMERIC holds "number", the same literal as INPUTTYPE.NUMBER and TRANSITIONTYPE.NUMBER.
     */
    public final class ATTRVALUES {
        public static final String MODE_TAP = "tap";
        public static final String MODE_ITAP = "itap";
        public static final String MODE_PINYIN = "pinyin";
        public static final String MODE_ZHUYIN = "zhuyin";
        public static final String MODE_CANTONESEJIE = "cantonesejie";
        public static final String MODE_STROKE = "stroke";
        public static final String MODE_FULLSCREENHANDWRITING = "fullscreenhandwriting";
        public static final String MODE_STANDARDHANDWRITING = "standardhandwriting";
        public static final String MODE_SYMBOL = "symbol";
        public static final String MODE_NUMERIC = "number";
        public static final String MODE_PHONENUMBER = "phonenumber";
        public static final String MODE_EMOTION = "emotion";
        
        /**
         * Device values sit apart from the mode values but share the same class.
         */
        public static final String DEVICE_KEYBOARD = "keyboard";
        public static final String DEVICE_TOUCHPAD = "touchpad";
        
        public static final String NA = "N/A";
        public static final String VENDOR_MOTO = "motorola";
    }
    
    /**
     * Matches the separator inside MODE_NAME values; as a String.split argument ":" is not a regex
     * metacharacter, so it splits literally.
     */
    public static final String SPILITTER = ":";
}
