/*
 * Resolves the shared working input state kept by IMStateMap into a Packages.Mode, answers
 * questions about that state, and turns editor and user events into named state transitions sent
 * to IMStateMap. getMode does the lookup, and the getCurrent* methods get their names by walking
 * up the mode's parent chain. When a Chinese mode is defined for only one of qwerty and bellpad,
 * getMode tries the default IME name set through setDefaultLayout for the other layout, then
 * English. No mode is cached: each query reads the working state again, so results follow the
 * latest transition.
 */
package com.motorola.inputmethod.entry;

import android.content.Context;
import android.content.res.Configuration;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

public class IMStateSwitcher {
    public static final String TAG = "IMStateSwitcher";

    /**
     * Context and the two singletons taken in the constructor; every query below reads the working
     * state from mStateMap and resolves it through mPackages.
     */
    Context mContext = null;
    Packages mPackages = null;
    IMStateMap mStateMap = null;
    /**
     * Default IME names per layout for getMode's Chinese fallback; both are null until
     * setDefaultLayout is called, and a null name skips straight to the English fallback.
     */
    private String mDefaultLayoutBell = null;
    private String mDefaultLayoutQwerty = null;

    public IMStateSwitcher(Context context) {
        mContext = context;
        mPackages = Packages.getInstance(context);
        mStateMap = IMStateMap.getInstance(context);
    }

    /**
     * Walks two parents up from the current mode to the service name; null when there is no
     * working state or no mode resolves.
     */
    public String getCurrentService() {
        Packages.Mode mode = getMode();
        if (mode == null) {
            return null;
        }
        return mode.parent.parent.name;
    }

    public String getCurrentPackage() {
        Packages.Mode mode = getMode();
        if (mode == null) {
            return null;
        }
        // Three parents up is the package that holds the service.
        return mode.parent.parent.parent.name;
    }

    public String getCurrentMode() {
        Packages.Mode mode = getMode();
        if (mode == null) {
            return null;
        }
        // Joins parent name, language and mode name with colons, so a mode named m in language zh
        // under parent p gives "p:zh:m".
        return mode.parent.name + ":" +
                mode.lang + ":" +
                mode.name;
    }

    Packages.Mode getMode() {
        Packages.Mode mode;
        IMStateMap.IMState state = mStateMap.getWorkingState();

        if (state == null) {
            mode = null;
        } else {
            // A missing layout or the literal "N/A" is looked up as qwerty.
            if (state.layout != null && !"N/A".equals(state.layout)) {
                mode = mPackages.getMode(state.layout, state.language, state.mode);
            } else {
                mode = mPackages.getMode("qwerty", state.language, state.mode);
            }
            // For any language other than zh this is 0, so a failed lookup returns null with no
            // fallback.
            int misMatchedCase = isModeLayoutMismatchedCase(state);
            if (mode == null && misMatchedCase != 0) {
                // The Chinese mode exists for only one of qwerty/bellpad:
                // fall back to the default IME configured for the missing layout.
                String defaultIMEName = null;
                switch(misMatchedCase) {
                    // Case 1 (only bellpad has the mode) picks the qwerty default, case 2 (only
                    // qwerty has it) the bellpad default.
                    case 1:
                        defaultIMEName = mDefaultLayoutQwerty;
                        break;
                    case 2:
                        defaultIMEName = mDefaultLayoutBell;
                        break;
                    default:
                        break;
                }
                if (defaultIMEName != null) {
                    mode = mPackages.getDefaultMode(state.layout, state.language, state.mode,
                            defaultIMEName);
                    }
                // No default mode found: use English instead.
                if (mode == null) {
                    // Only the language changes here; the state's layout and mode are kept.
                    mode = mPackages.getMode(state.layout, "en", state.mode);
                }
            }
        }
        return mode;
    }

    /**
     * True only when a working state exists, its language is zh and its mode is defined on exactly
     * one of qwerty and bellpad.
     */
    boolean isModeLayoutMismatchedCase() {
        IMStateMap.IMState state = mStateMap.getWorkingState();
        boolean propose = false;
        if (state != null) {
            if (isModeLayoutMismatchedCase(state) != 0) {
                propose = true;
            }
        }
        return propose;
    }

    /**
     * For Chinese, returns 1 if the mode exists only for bellpad, 2 if it exists
     * only for qwerty, and 0 otherwise.
     */
    int isModeLayoutMismatchedCase(IMStateMap.IMState state) {
        int ret = 0;
        // Both layouts having the mode, or neither, also gives 0.
        if ("zh".equals(state.language)) {
            Packages.Mode modeq = mPackages.getMode("qwerty",
                                            state.language,
                                            state.mode);
            Packages.Mode modeb = mPackages.getMode("bellpad",
                                            state.language,
                                            state.mode);
            if (modeq == null && modeb != null) {
                ret = 1;
            } else {
                if (modeq != null && modeb == null) {
                    ret = 2;
                }
            }
        }
        return ret;
    }

    /**
     * Chinese on any other layout, such as handwriting, gives false.
     */
    public boolean isCurrentChineseInput() {
        boolean ret = false;
        IMStateMap.IMState state = mStateMap.getWorkingState();
        if (state == null) {
            ret = false;
        } else {
            if ("zh".equals(state.language) &&
                    ("qwerty".equals(state.layout) ||
                    "bellpad".equals(state.layout)) ) {
                ret = true;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    public boolean isCurrentCHSModeMatchLayout() {
        // Starts true, so layouts other than qwerty and bellpad always match; the lookups use zh
        // whatever the state's language is.
        boolean ret = true;
        IMStateMap.IMState state = mStateMap.getWorkingState();
        if (state == null) {
            ret = false;
        } else {
            Packages.Mode modeq = mPackages.getMode("qwerty",
                    "zh",
                    state.mode);
            Packages.Mode modeb = mPackages.getMode("bellpad",
                    "zh",
                    state.mode);
            if ((modeq == null) && "qwerty".equals(state.layout)) {
                ret = false;
            }
            if ((modeb == null) && "bellpad".equals(state.layout)) {
                ret = false;
            }
        }
        return ret;
    }

    public boolean isCurrentHwrState() {
        boolean ret = false;
        IMStateMap.IMState state = mStateMap.getWorkingState();
        if (state == null) {
            ret = false;
        } else {
            Packages.Mode modeHwr = mPackages.getMode("fullscreenhandwriting",
                    "zh",
                    state.mode);
            // Needs both a zh handwriting mode for state.mode and the fullscreenhandwriting layout
            // being current.
            if (modeHwr != null && "fullscreenhandwriting".equals(state.layout)) {
                ret = true;
            }
        }
        return ret;
    }

    public void saveState() {
        mStateMap.saveState();
    }

    public void switchState(String type) {
        // type is a transition name such as those produced by getInputTypeString and
        // switchInputMethod.
        mStateMap.stateTransition(type);
    }

    public void updateLayoutSettings() {
        mStateMap.updateLayoutSettings();
    }

    public void applyConfiguration(Configuration config) {
        mStateMap.applyWorkingStatewithConfiguration();
    }

    public void applyInputType(EditorInfo ei) {
        String inputtype = getInputTypeString(ei);
        switchState(inputtype);
    }

    String getInputTypeString(EditorInfo ei) {
        // Maps the editor's input class to a transition name: TYPE_CLASS_TEXT with the password
        // variation gives "email", TYPE_CLASS_NUMBER gives "phonenumber", and plain text or any
        // other class stays "generic".
        String inputtype = "generic";
        switch(ei.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_TEXT: {
                // Only the variation bits are compared, so flags such as multi-line don't change
                // the match.
                int v = ei.inputType & InputType.TYPE_MASK_VARIATION;
                if (v == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || v == InputType.TYPE_TEXT_VARIATION_URI
                        || v == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        || v == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                        || v == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        || v == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
                    inputtype = "email";
                }
                break;
            }
            case InputType.TYPE_CLASS_DATETIME:
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_PHONE: {
                inputtype = "phonenumber";
                break;
            }
        }
        return inputtype;
    }

    public void onStartInput(EditorInfo ei) {
        // Layout settings are refreshed before the input-type transition, and the working state is
        // reapplied last so it reflects both.
        updateLayoutSettings();
        applyInputType(ei);
        applyConfiguration(null);
    }

    public void switchInputMethod(String id) {
        // One id can fire several transitions, since the exact-name check, the tap check and the
        // zh/number/symbol/emotion chain each run on their own; a null id does nothing.
        if (id != null) {
            if ((id.equals("nextlayout"))
                || (id.equals("nextlanguage"))) {
                switchState(id);
            } else if (id.contains("return")){
                 switchState("return");
            } else {
                if ((id.equals("fullscreenhandwriting")) ||
                    (id.equals("standardhandwriting")) ||
                    (id.equals("qwerty")) ||
                    (id.equals("bellpad"))) {
                   switchState(id);
                }
                // "itap" is tested first because it also contains "tap", and the else stops one id
                // firing both; leaving Chinese moves to the next language before the tap
                // transition.
                if (id.contains("itap")) {
                    if (isCurrentLanguage("zh")) {
                        switchState("nextlanguage");
                    }
                    switchState("itap");
                } else
                if (id.contains("tap")) {
                    if (isCurrentLanguage("zh")) {
                        switchState("nextlanguage");
                    }
                    switchState("tap");
                }
                // This chain is independent of the one above, so an id such as "tapnumber" would
                // fire tap and then number.
                if (id.equals("zh")) {
                    switchState("zh");
                } else
                if ((id.contains("number")) ||
                    (id.contains("numeric"))) {
                    switchState("number");
                } else
                if (id.contains("symbol")) {
                    switchState("symbol");
                } else
                if (id.contains("emotion")) {
                    switchState("emotion");
                }

            }
        }
    }

    boolean isCurrentLanguage(String lang) {
        boolean result = false;
        if (lang == null) {
            result = false;
        } else {
            IMStateMap.IMState state = mStateMap.getWorkingState();
            // Only a keyboard layout counts, as judged by Packages.isKeyboardLayout; a null lang
            // or no working state gives false.
            if ((state != null)
                    && mPackages.isKeyboardLayout(state.layout)
                    && lang.equals(state.language)) {
                result = true;
            }
        }
        return result;
    }

    public void setDefaultLayout(String layoutMode, boolean isQwerty) {
        // isQwerty chooses which of the two fallback names is replaced; the other keeps its value.
        if (isQwerty) {
            mDefaultLayoutQwerty = layoutMode;
        } else {
            mDefaultLayoutBell = layoutMode;
        }
    }

    public void setDefaultLayout(String qwertyLayoutMode, String bellLayoutMode) {
        mDefaultLayoutQwerty = qwertyLayoutMode;
        mDefaultLayoutBell = bellLayoutMode;
    }

    public void loadLocaleSavedState(){
        if(null != mStateMap) {
            mStateMap.loadLocaleSavedState();
       }
    }
}
