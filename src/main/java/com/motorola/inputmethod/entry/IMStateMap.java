/*
 * Loads a state machine of input-method states from an XML resource, picks a starting state from a
 * stored system setting, and moves between states when named events arrive. Parsing builds IMState
 * nodes, each holding IMStateTransition edges keyed by event type, and a second pass links each
 * edge's target name to the state of that name. transition() resolves an event by trying
 * input-type switches first, then linked edges, then the "back", "return" and "notavailable"
 * fallbacks and colon-separated targets that replay several events. After each move the saved
 * state may change, and the layout is checked against the enabled-layout flags, which can start a
 * "notavailable" chain. mNotAvailableStates records the states visited in such a chain to stop
 * loops, and chosen state names are kept in Settings.System strings.
 */
package com.motorola.inputmethod.entry;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class IMStateMap {
    static final String TAG = "IMStateMap";

    static final boolean DEBUG = true;

    /**
     * Created on the first getInstance call with the context passed then; contexts passed on later
     * calls are ignored.
     */
    private static IMStateMap mInstance = null;

    private Context mContext = null;

    /**
     * Every parsed state in document order. Index 0 is the last fallback loadSavedState uses when
     * neither the stored name nor the default name resolves.
     */
    private Vector<IMState> mChildren = new Vector<IMState>();

    /**
     * Name-to-state lookup, filled by the IMState constructor. A later state with the same name
     * replaces the earlier map entry, while mChildren keeps both.
     */
    private Map<String, IMState> mMapIMState = null;

    /** saved state, pre working state */
    IMState mSavedState = null;

    /** working state */
    IMState mWorkingState = null;

    /** Input Type previously used */
    String mInputType = null;

    /**
     * States met during one notavailable chain, in the order they were found unavailable. Element
     * 0 is the state first asked for, which transition() may promote to the saved state. The list
     * is also searched to detect loops.
     */
    private Vector<IMState> mNotAvailableStates = new Vector<IMState>();

    /**
     * Matched against IMState.layout by isLayoutChecked. Each position lines up with the same
     * position in LayoutCheckStatus.
     */
    private final String[] LayoutNames = {
            "qwerty",
            "bellpad",
            "fullscreenhandwriting",
            "standardhandwriting"
    };
    /**
     * Enabled flags, read once when the instance is built and reread by updateLayoutSettings.
     */
    private boolean[] LayoutCheckStatus ={
            IMESetupEntity.hasQwerty(),
            IMESetupEntity.hasBell(),
            IMESetupEntity.hasFSHW(),
            IMESetupEntity.hasIBHW()
    };

    /**
     * Parsing must come before loadSavedState, because getState looks names up in the map filled
     * during parsing.
     */
    private IMStateMap(Context context) {
        mContext = context;
        mMapIMState = new HashMap<String, IMState>();
        int resId;
        resId = R.xml.imstatemap;
        Packages packages = Packages.getInstance(mContext);
        // A hybrid soft keyboard setup selects the alternate state-map resource.
        if(packages!=null && packages.isHybridSoftKeyboardConfigured())
        {
            resId = R.xml.imstatemap_msk;
        }
        XmlloadIMStateMap(context, context.getResources().getXml(resId));
        loadSavedState();
        // Derives the working state from the saved one by following the hardkeyboard and
        // orientation edges; mSavedState itself is left unchanged.
        mWorkingState = applyStateWithConfiguration(mSavedState);
    }

    public static IMStateMap getInstance(Context context)
    {
        if (null==mInstance) {
            mInstance = new IMStateMap(context);
        }
        return mInstance;
    }

    /**
     * Streams through the parser. Each IMState tag becomes the current state, and each
     * IMStateTransition tag attaches to the most recent state. A transition that appears before
     * any IMState has a null parent and is dropped by its constructor. Any exception clears
     * everything collected so far and skips linking, and the parser is closed on both paths.
     */
    private void XmlloadIMStateMap(Context context, XmlResourceParser parser) {
        Resources res = context.getResources();
        IMState currentState = null;

        try {
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.END_DOCUMENT) {// end of document
                    break;
                }
                else if (event == XmlPullParser.START_TAG) {// start tag
                    String tag = parser.getName();
                    // The root tag carries nothing that is read.
                    if ("IMStateMap".equals(tag)) {
                        ;
                    }
                    else if ("IMState".equals(tag)) {
                        currentState = new IMState(res, this, parser);
                    }
                    else if ("IMStateTransition".equals(tag)) {
                        // The object is not kept here because its constructor adds itself to
                        // currentState's transition list.
                        new IMStateTransition(res, currentState, parser);
                    }
                }
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Parse XML file failed. error:" + e);
            e.printStackTrace();
            // no valid xml file, clear mChildren and mMapIMState.
            clear();
            return;
        }
        finally {
            parser.close();
        }

        // Linking has to wait until parsing ends, because a target may name a state defined later
        // in the file.
        buildTransitionTargetTree();  // after pasrsing xml file we have an tree struct. add fun to link transition->target
    }

    /**
     * Resolves each transition's target string to the state with that name. Targets not in the
     * map, such as "back", "return" or a colon list, leave imTarget null. IMState.transition then
     * returns null, and transition() handles them as special targets.
     */
    private void buildTransitionTargetTree() {
        IMState ims;
        IMStateTransition imst;
        int i, j;

        // After a failed parse the map is empty and there is nothing to link.
        if (mChildren == null || mMapIMState.size() == 0) {
            return;
        }

        for (i = 0; i < mChildren.size(); i++) {
            ims = mChildren.elementAt(i);
            if (ims == null) {
                continue;
            }

            for (j = 0; j < ims.mChildren.size(); j++) {
                imst = ims.mChildren.elementAt(j);
                if (imst == null) {
                    continue;
                }

                //find the state
                IMState target;
                if (mMapIMState.containsKey(imst.target)) {
                    target = mMapIMState.get(imst.target);
                    imst.imTarget = target;
                }
                else {
                    imst.imTarget = null;
                }
            }
        }
    }

    private void clear() {
        mChildren.clear();
        mMapIMState.clear();
    }

    /**
     * Returns null both for a null name and for a name that is not in the map.
     */
    private IMState getState(String name) {
        if (name == null || !mMapIMState.containsKey(name)) {
            return null;
        }

        return mMapIMState.get(name);
    }

    /**
     * Positional lookup, used for the fallback to the first parsed state.
     */
    private IMState getState(int index) {
        if (mChildren == null || index < 0 || index >= mChildren.size()) {
            return null;
        }

        return mChildren.elementAt(index);
    }

    /**
     * The state is chosen in this order: the stored name, then the default_ime_state resource
     * name, then the first parsed state. For example, a stored name that refers to a temp state is
     * discarded; if the default name is also unknown, mChildren[0] is used. Both saved and working
     * state are set, and the input type is reset to "generic". If nothing was parsed, both end up
     * null.
     */
    void loadSavedState() {
        if (mContext == null) return;

        String name = android.provider.Settings.System.getString(
              mContext.getContentResolver(), "com.motorola.inputmethod.state");
        IMState state = getState(name);
        // Temp states are never restored from settings.
        if (state != null && state.isTemp) {
            state = null;
        }

        if (state == null) {
            String defaultState = null;
            if (mContext != null) {
                defaultState = mContext.getResources().getString(R.string.default_ime_state);
                state = getState(defaultState);
            }
            if (state == null) {
                state = getState(0);
            }
        }

        mSavedState = state;
        mWorkingState = state;
        mInputType = "generic";
    }

    /**
     * Writes the saved state's name under the main key only if it differs from the stored value,
     * which avoids redundant settings writes. While the input type is email, the working state is
     * also stored under the email key.
     */
    public void saveState() {
        synchronized (mSavedState) {
            if (mContext == null || mSavedState == null)
                return;
            String name = mSavedState.name;
            if (name != null) {
                String lastSavedName = android.provider.Settings.System.getString(
                    mContext.getContentResolver(), "com.motorola.inputmethod.state");
                // if current state hasn't be changed, don't save it.
                if (!name.equals(lastSavedName)) {
                    android.provider.Settings.System.putString(
                        mContext.getContentResolver(), "com.motorola.inputmethod.state", name);
                    if (DEBUG) Log.d(TAG, "saved IM state: " + name);
                }
            }
        }
        if (isSpecialType()) {
            saveInputTypeState(mWorkingState, mInputType);
        }
    }

    /**
     * Generic maps to the main key and email maps to the special key. Any other input type has no
     * key and stores nothing. An unchanged name is not rewritten.
     */
    private void saveInputTypeState(IMState state, String inputType) {
        synchronized (state) {
            if (mContext == null || state == null || inputType == null)
                return;
            String name = state.name;
            String settingName = null;
            if ("generic".equalsIgnoreCase(inputType)) {
                settingName = "com.motorola.inputmethod.state";
            } else if ("email".equalsIgnoreCase(inputType)) {
                settingName = "com.motorola.inputmethod.state.special";
            }
            if (name == null || settingName == null)
                return;

            String lastSavedName = android.provider.Settings.System.getString(
                mContext.getContentResolver(), settingName);
            if (name.equals(lastSavedName)) {
                // if current state hasn't be changed, don't save it.
                return;
            }
            android.provider.Settings.System
                    .putString(mContext.getContentResolver(), settingName, name);
            if (DEBUG) Log.d(TAG, "Save State : Input Type = " + inputType + " , IM State = " + name);
        }
    }

    /**
     * Reads the stored name for the type's key. The resource default is used only when nothing is
     * stored. Returns null for types other than generic and email, and for names not in the map.
     * Unlike loadSavedState, this does not filter out temp states.
     */
    private IMState getInputTypeState(String type) {
        if (mContext == null || type == null)
            return null;
        String settingName = null;
        int defaultState = 0;
        if ("generic".equalsIgnoreCase(type)) {
            settingName = "com.motorola.inputmethod.state";
            defaultState = R.string.default_ime_state;
        }
        else if ("email".equalsIgnoreCase(type)) {
            settingName = "com.motorola.inputmethod.state.special";
            defaultState = R.string.default_ime_state_email;
        }
        if (settingName == null)
            return null;

        IMState state = null;
        String name = android.provider.Settings.System.getString(
            mContext.getContentResolver(), settingName);
        // defaultState stays 0 only for types that have no setting key, and those types have
        // already returned.
        if (name == null && defaultState != 0) {
            name = mContext.getResources().getString(defaultState);
        }
        if (name != null) {
            state = getState(name);
        }
        return state;
    }

    public IMState getWorkingState() {
        return mWorkingState;
    }

    public IMState getSavedState() {
        return mSavedState;
    }

    /**
     * Public entry point. The loop list is cleared before and after the event. If the previous
     * working state was marked isExpectedTemp by a notavailable chain and this event left the
     * machine on it, a "back" transition returns to mSavedState. The flag is cleared in every
     * case, so each marking causes at most one automatic return.
     */
    public boolean stateTransition(String type) {
        IMState workingState = mWorkingState;
        beginTransition();
        boolean ret = transition(type);
        endTransition();
        if (workingState != null && workingState.isExpectedTemp) {
            // workingState is a temporary state which is expected.
            if (workingState == mWorkingState) {
                // mWorkingState still pointed to this expected state, which means
                // current operation isn't finished. So back to mSavedState immediatley.
                transition("back"); // auto transition to mSavedState
            }
            workingState.isExpectedTemp = false;
        }
        return ret;
    }

    /**
     * Recreates the list if it is null so that the adds and lookups that follow can rely on it.
     */
    private void beginTransition() {
        if (mNotAvailableStates == null) {
            mNotAvailableStates = new Vector<IMState>();
        }
        mNotAvailableStates.clear();
    }

    private void addNotAvailableState(IMState state) {
        mNotAvailableStates.add(state);
    }

    /**
     * Compares by identity. A state seen twice in one chain means the notavailable edges form a
     * cycle.
     */
    private boolean isRepeatNotAvailableState(IMState state) {
        if (state == null || mNotAvailableStates == null) {
            return false;
        }
        boolean ret = false;
        for (int i = 0; i < mNotAvailableStates.size(); i++) {
            IMState thisState = mNotAvailableStates.get(i);
            if (thisState == state) {
                ret = true;
                Log.e(TAG,state.name +
                        "state transition loop found! state = "
                        + state.name +", please check the state map to fix this issue.");
                break;
            }
        }
        return ret;
    }

    private void endTransition() {
        mNotAvailableStates.clear();
    }

    /**
     * Returns false only when there is no working state, the type is null, or "notavailable"
     * arrives with no such edge. An unknown event with no edge returns true and leaves the state
     * unchanged. Replayed events and layout checks call back into this method recursively.
     */
    private boolean transition(String type) {
        if (mWorkingState == null || type == null) {
            return false;
        }
        boolean ret = false;
        IMState preWorkingState = mWorkingState;
        IMState preSavedState = mSavedState;
        // An input-type switch takes precedence over any edge of the same type.
        IMState state = inputTypeTransition(type);
        if (state == null) {
            state = mWorkingState.transition(type);
        }
        // Reached when no edge matches, or when the edge's target did not resolve to a state
        // during linking.
        if (state == null) {
            IMStateTransition imst = mWorkingState.getTransition(type);
            // The default is to stay in the current state unless one of the branches below picks
            // another.
            state = mWorkingState;
            if (imst == null) {
                if ("return".equals(type)) {
                    state = mSavedState;
                }
                else if ("back".equals(type)) {
                    state = mSavedState;
                }
                else if ("notavailable".equals(type)) {
                    // No fallback is defined, so the state is kept as it is.
                    return false;
                }

            }
            else if (imst.target != null && (imst.target.equals("back") || imst.target.equals("return"))){
                // A target of "back" or "return" routes to the saved state, just as when those
                // events have no edge at all.
                state = mSavedState;
            }
            else if (imst.target != null && "notavailable".equals(type)){
                //Not Available when transition to the state imst.target
                notAvailableTransition();
                // notAvailableTransition replays the edge's target events itself, so nothing below
                // needs to run.
                return true;
            }
            else if (imst.target != null) {
                // imst.target may be comoosed of several actions.
                String types[] = imst.target.split(":");
                if (types != null && types.length > 1) {
                    for (int i = 0; i < types.length; i++) {
                        if (types[i] == null) {
                            continue;
                        }
                        // Replaying the event being handled would recurse without end. For
                        // example, event "a" with target "a:b" meets "a" first with nothing
                        // changed yet, so the machine resets to the saved state instead.
                        if (types[i].equalsIgnoreCase(type) && preWorkingState == mWorkingState && preSavedState == mSavedState) {
                            //find the recursive
                            Log.e(TAG, "Recursive function called, type="+type+",mWorkingState="+mWorkingState.name);
                            loadSavedState();
                            mWorkingState = applyStateWithConfiguration(mSavedState);
                            return true;
                        }

                        transition(types[i]);
                    }
                    return true;
                }
            }
        }
        // The resolved state is committed, and then the saved state is reconsidered.
        if (state != null) {
            if (state != mWorkingState) {
                mWorkingState = state;
            }
            ret = true;

            // save state
            checkAndSaveState(state);

            // During a notavailable chain, the first unavailable state is the one that was asked
            // for. That state, not the fallback actually shown, becomes the saved state, provided
            // it is not temp, has no back flag and the input type is generic.
            IMState expectedState = null;
            if (mNotAvailableStates != null && mNotAvailableStates.size() > 0) {
                expectedState = mNotAvailableStates.get(0);
            }
            if (expectedState != null) {
                if (expectedState != mSavedState && !expectedState.isTemp && !expectedState.hasBack
                    && isGenericType()) {
                    mSavedState = expectedState;
                }
            } else if (state != preWorkingState && state != mSavedState
                    && !state.isTemp && !state.hasBack && isGenericType()) {
                // Outside a chain, a newly reached state that is not temp and has no back flag
                // becomes the saved state. This happens only under generic input, so states
                // reached under email or other types do not replace it.
                mSavedState = state;
            }
            // This can start a notavailable transition on the new state, which re-enters this
            // method.
            checkLayout();
        }
        return ret;
    }

    /**
     * Only generic and email have per-type states stored in settings.
     */
    private boolean isInputType(String type) {
        if (type == null)
            return false;
        boolean ret = false;
        if ("generic".equalsIgnoreCase(type) || "email".equalsIgnoreCase(type))
            ret = true;
        return ret;
    }

    private boolean isGenericType() {
        return "generic".equalsIgnoreCase(mInputType);
    }

    private boolean isSpecialType()
    {
        return "email".equalsIgnoreCase(mInputType);
    }

    /**
     * Handles input-type events. Repeating the current type, when it is generic or email, returns
     * the working state so the caller treats the event as handled. Switching to a different type
     * among generic, email, phonenumber and symbol first stores the working state under the old
     * type's key. For example, going from generic to email stores the working state under the main
     * key and loads the email key or default_ime_state_email. The working state must have a
     * non-null inputType, or this returns null.
     */
    private IMState inputTypeTransition(String type) {
        if (mWorkingState == null || mWorkingState.inputType == null || type == null)
            return null;
        IMState state = null;
        if (type.equalsIgnoreCase(mInputType)) {
            if (isInputType(type)) {
                state = mWorkingState;
            }
        } else if (isInputType(type)
                || "phonenumber".equalsIgnoreCase(type)
                || "symbol".equalsIgnoreCase(type)) {
            // The old state is stored only when the previous type has a settings key.
            if (isInputType(mInputType)) {
                saveInputTypeState(mWorkingState, mInputType);
            }
            if (isInputType(type)) {
                state = getInputTypeState(type);
            }
        }
        // The type is switched only when a state was found. Phonenumber and symbol always clear
        // it, so isGenericType fails afterwards and the caller falls back to the ordinary edge of
        // that name. Any other event leaves mInputType as it is.
        if (state != null) {
            mInputType = type;
        } else if ("phonenumber".equalsIgnoreCase(type) ||
                "symbol".equalsIgnoreCase(type)) {
            mInputType = null;
        }
        return state;
    }
    private void checkAndSaveState(IMState state) {
    }
    /**
     * Records the current state in the loop list. If it was already there, the method returns
     * without moving. Otherwise it replays the colon-separated events of the state's
     * "notavailable" target. Each replayed transition runs checkLayout, so the chain continues
     * until a state with an enabled layout is reached or a repeat is found.
     */
    private IMState notAvailableTransition() {
        IMState state = mWorkingState;
        if (state != null && !isRepeatNotAvailableState(state)) {
            addNotAvailableState(state);
            IMStateTransition imst = state.getTransition("notavailable");
            if (imst != null && imst.target != null) {
                String types[] = imst.target.split(":");
                if (types == null || types.length == 0) {
                    return state;
                }
                for (int i = 0; i < types.length; i++) {
                    transition(types[i]);
                }
                // When the unavailable state was temp or had the back flag, the state now reached
                // is marked so that stateTransition can leave it after the next event.
                if (mWorkingState != null && state.isTemp || state.hasBack) {
                    mWorkingState.isExpectedTemp = true;
                }
                state = mWorkingState;
            }
        }
        return state;
    }

    /**
     * A null or "N/A" layout always counts as available. A known name returns its flag, and an
     * unknown name counts as unavailable, which sends "notavailable".
     */
    boolean isLayoutChecked(String layout){
        if(layout==null||"N/A".equals(layout)){
            return true;
        }
        for(int i=0;i<LayoutNames.length;i++){
            if(LayoutNames[i].equals(layout)){
                return LayoutCheckStatus[i];
            }
        }
        return false;
    }
    /**
     * Rereads the four flags. If all are off, the defaults come from package configuration
     * instead. The current working state is then rechecked, which can move it.
     */
    public void updateLayoutSettings() {
        LayoutCheckStatus[0] = IMESetupEntity.hasQwerty();
        LayoutCheckStatus[1] = IMESetupEntity.hasBell();
        LayoutCheckStatus[2] = IMESetupEntity.hasFSHW();
        LayoutCheckStatus[3] = IMESetupEntity.hasIBHW();
        boolean allUnchecked=true;
        for (int i=0;i<LayoutCheckStatus.length;i++) {
            if(LayoutCheckStatus[i]){
                allUnchecked=false;
                break;
            }
        }
        // This fallback uses configuration only; any flag can still end up false.
        if(allUnchecked){
            setDefaultLayoutStatus();
        }
        checkLayout();
    }
    /**
     * The handwriting flags follow package configuration. With a hybrid soft keyboard, portrait
     * enables only bellpad and landscape enables only qwerty. For example, hybrid in portrait with
     * bellpad configured gives qwerty false and bellpad true.
     */
    void setDefaultLayoutStatus(){
        Packages packages = Packages.getInstance(mContext);
        assert(packages!=null);
        LayoutCheckStatus[2] = packages.isFullScreenHandWritingConfigured();
        LayoutCheckStatus[3] = packages.isStandardHandWritingConfigured();

        // Orientation matters only in the hybrid case; otherwise both keyboard layouts follow
        // configuration.
        if(packages.isHybridSoftKeyboardConfigured()){
            Configuration config = mContext.getResources().getConfiguration();
            assert(config!=null);
            if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
                LayoutCheckStatus[0] = false;
                LayoutCheckStatus[1] = packages.isBellpadConfigured();
            }else{
                LayoutCheckStatus[0] = packages.isQwertyConfigured();
                LayoutCheckStatus[1] = false;
            }
        }else{
            LayoutCheckStatus[0] = packages.isQwertyConfigured();
            LayoutCheckStatus[1] = packages.isBellpadConfigured();
        }


    }
    /**
     * Requires a non-null working state. An unavailable layout is routed through
     * transition("notavailable").
     */
    void checkLayout() {

        if(needCheckLayout()){
            if(!isLayoutChecked(mWorkingState.layout)){
                transition("notavailable");
            }
        }
    }

    /**
     * Returns false only when the working state's hardKeyboardHidden attribute is false, and every
     * other path returns true. When hardKeyboardHidden is true, the inputType comparisons run, so
     * the state's inputType must be non-null.
     */
    boolean needCheckLayout() {
        boolean ret = true;
        if (!mWorkingState.hardKeyboardHidden) {
            ret = false;
        }else if(mWorkingState.inputType.equals("email")||
            mWorkingState.inputType.equals("number")||
            mWorkingState.inputType.equals("phonenumber")||
            mWorkingState.inputType.equals("symbol")) {
            ret = true;
        }

        return ret;
    }
    /**
     * Returns null when there is no context or no resources, and callers then skip configuration
     * handling.
     */
    private Configuration getConfiguration() {
        Configuration config = null;
        if (mContext != null) {
            Resources res = mContext.getResources();
            if (res != null) {
                config = res.getConfiguration();
            }
        }
        return config;
    }

    /**
     * Sends the configuration as two events through the full transition(), so unlike
     * applyStateWithConfiguration it moves mWorkingState, may change mSavedState and runs layout
     * checks. The hardkeyboard event goes first, and orientation is then resolved from the
     * resulting state.
     */
    public void applyWorkingStatewithConfiguration() {
        if (mContext == null)
        {
            return;
        }

        Configuration config = getConfiguration();
        if (config == null)
        {
            return;
        }
        String hardKeyboardState;
        // Only HARDKEYBOARDHIDDEN_NO counts as open. YES and UNDEFINED both map to close, and any
        // orientation other than landscape maps to portrait.
        if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO){
            hardKeyboardState = "hardkeyboardopen";
        }else{
            hardKeyboardState = "hardkeyboardclose";
        }

        String orientation;
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = "landscape";
        }else{
            orientation = "portrait";
        }

        transition(hardKeyboardState);
        transition(orientation);
    }

    /**
     * A pure lookup over the linked edges that changes no fields and runs no layout check. It
     * follows the hardkeyboard edge, then the orientation edge from whichever state resulted, and
     * keeps the state wherever an edge is missing. For example, S with hardkeyboardclose leading
     * to T, where T has no landscape edge, returns T.
     */
    IMState applyStateWithConfiguration(IMState state) {
        if(mContext == null || state == null){
            return state;
        }

        Configuration config = getConfiguration();

        if(config == null){
            return state;
        }

        String hardKeyboardState;
        if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO){
            hardKeyboardState = "hardkeyboardopen";
        }else{
            hardKeyboardState = "hardkeyboardclose";
        }

        String orientation;
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = "landscape";
        }else{
            orientation = "portrait";
        }

        IMState newState = null;
        // An unresolved or missing edge yields null here, so the state is kept.
        newState = state.transition(hardKeyboardState);
        if(newState != null){
            state = newState;
        }
        newState = state.transition(orientation);
        if(newState == null){
            newState = state;
        }
        return newState;

    }
    /**
     * One node of the map, with its attributes read from a single XML tag.
     */
    public static class IMState {
        /**
         * Registers itself in the parent's list and map. If any argument is null, it returns early
         * with default fields and is not registered. A missing name attribute is stored under a
         * null key, which HashMap accepts.
         */
        public IMState(Resources res, IMStateMap parent, XmlResourceParser parser) {
            if (res == null || parent == null || parser == null)
                return;
            this.parent = parent;
            parent.mChildren.add(this);
            name = parser.getAttributeValue(null, "name");
            orientation = parser.getAttributeValue(null, "orientation");
            // Defaults to false when the attribute is absent, and false turns off layout checks
            // while this state is working.
            hardKeyboardHidden = parser.getAttributeBooleanValue(null, "hardkeyboardhidden", false);
            inputType = parser.getAttributeValue(null, "inputtype");
            layout = parser.getAttributeValue(null, "layout");
            language = parser.getAttributeValue(null, "language");
            mode = parser.getAttributeValue(null, "mode");
            isTemp = parser.getAttributeBooleanValue(null, "temp", false);
            hasBack = parser.getAttributeBooleanValue(null, "back", false);
            if (parent.mMapIMState != null)
                parent.mMapIMState.put(name, this);
        }

        public String name = null;

        public String orientation = null;

        public boolean hardKeyboardHidden = false;

        public String inputType = null;

        public String layout = null;

        public String language = null;

        public String mode = null;

        /**
         * Temp states are skipped when restored from settings and never become mSavedState in
         * transition().
         */
        public boolean isTemp = false;

        /**
         * Back-flagged states likewise never become mSavedState. A notavailable chain starting
         * from one marks the state it reaches as isExpectedTemp.
         */
        public boolean hasBack = false;

        public IMStateMap parent = null;

        /**
         * Edges in XML order. Both lookup methods stop at the first matching type, so later edges
         * with a duplicate type are never used.
         */
        public Vector<IMStateTransition> mChildren = new Vector<IMStateTransition>();

        public boolean isExpectedTemp = false; // This state has been temporary state, can be returned immediatley.

        /**
         * Case-sensitive match on the edge type. Returns null when none matches.
         */
        public IMStateTransition getTransition(String type) {
            IMStateTransition transition = null, imst;
            int i;

            if (mChildren == null || type == null) {
                return null;
            }

            for (i = 0; i < mChildren.size(); i++) {
                imst = mChildren.elementAt(i);
                if (imst == null) {
                    continue;
                }
                if (type.equals(imst.type)) {
                    transition = imst;
                    break;
                }
            }

            return transition;
        }

        /**
         * Returns the linked target of the first matching edge. It returns null both when nothing
         * matches and when the target was not resolved, so callers use getTransition to tell these
         * apart.
         */
        public IMState transition(String type) {
            IMState state = null;
            IMStateTransition imst = null;
            int i;

            if (mChildren == null || type == null) {
                return state;
            }

            for (i = 0; i < mChildren.size(); i++) {
                imst = mChildren.elementAt(i);
                if (imst == null) {
                    continue;
                }

                if (type.equals(imst.type)) {
                    state = imst.imTarget;
                    break;
                }
            }

            return state;
        }
    }

    /**
     * One edge. type is the event name, and target is the raw string: a state name, "back",
     * "return" or a colon-separated event list. imTarget is filled in by
     * buildTransitionTargetTree.
     */
    public static class IMStateTransition {
        /**
         * A null parent, as for a transition that appears before any state in the XML, returns
         * early without registering the edge.
         */
        public IMStateTransition(Resources res, IMState parent, XmlResourceParser parser) {
            if (res == null || parent == null || parser == null)
                return;
            this.parent = parent;
            parent.mChildren.add(this);
            name = parser.getAttributeValue(null, "name");
            type = parser.getAttributeValue(null, "type");
            target = parser.getAttributeValue(null, "target");
        }

        public String name = null;

        public String type = null;

        public String target = null;

        public IMState imTarget = null;

        public IMState parent = null;
    }


	/**
	 * Rereads the stored state and recomputes the working state from the current configuration.
	 * The input type is reset to generic by loadSavedState, and no layout check runs.
	 */
	public void loadLocaleSavedState()
	{
		loadSavedState();
		mWorkingState = applyStateWithConfiguration(mSavedState);
	}

}
