/*
 * Hosts the real keyboards as child InputMethodService objects loaded by reflection from other
 * installed packages, and forwards most framework callbacks to whichever child is active. On
 * creation it checks the device model, sets up IMESetupEntity, SetupDataManager and
 * IMStateSwitcher, and caches three things per service listed in Packages: the loaded class, its
 * attachSwitcher method and a package context. When input starts, the configuration changes or a
 * user picks from a dialog, IMStateSwitcher chooses the package, service and mode. switchTo then
 * reuses or recreates the child and installs its input and candidates views in this window. The
 * child calls back through an ISwitcher binder stub and hands over an IMimsBase stub, which is
 * used to set its input mode; broadcast receivers close dialogs, save state on shutdown and swap
 * handwriting for qwerty while docked.
 */
package com.motorola.inputmethod.entry;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.motorola.inputmethod.base.IMimsBase;
import com.motorola.inputmethod.base.ISwitcher;
import com.motorola.inputmethod.base.LatinBaseConstVar;
import com.motorola.inputmethod.base.LatinServiceControler;
import com.motorola.inputmethod.base.PinyinServiceControler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

public class MotoIMEEntry extends InputMethodService {

    static final boolean DEBUG = false;
    static final String TAG = "MotoIMEEntry";
    static final boolean HANDLE_HARDKEYBOARD_META_STATE = true;
    /**
     * Vibration length in the fallback two-entry pattern, used when the resource pattern has no
     * usable first entry or only one entry and that entry is 0.
     */
    static final int DEFAULT_VIBRATE_TIME = 40;
    /**
     * Lowest value of ro.build.version.sdk at which notSupportVibPattern reports support, which
     * also decides iSupportHapticFeedback and whether getVibratePattern returns anything.
     */
    static final int FROYO_API_LEVEL = 8;

    /**
     * Created hidden with GONE in onCreate; the candidates view the user actually sees comes from
     * the child service through setCandidatesView.
     */
    View mCandidateView = null;
    /**
     * Binder interface the child registers through ISwitcher.setIMimsBase. setInputModeInternal
     * and canShowCandidateViewAtStartUpInternal call through it. switchTo clears it whenever the
     * old child is destroyed, so both do nothing until setIMimsBase is called again.
     */
    private IMimsBase mIMimsBaseStub;
    /**
     * Key code that goes with mKeyEventPending; both are passed back to onKeyDown from
     * onStartInputView.
     */
    private int mKeyCodePending;
    /**
     * True only for the duration of super.showStatusIcon, during which getPackageName answers with
     * the child's package.
     */
    private boolean mUsingIMEPackageForResource;

    /**
     * Static caches filled by prepareMethods and indexed like mPackages.mServices: the loaded
     * service class, its attachSwitcher method and the package context it came from. createService
     * reads all three at the same index, and the catch blocks in prepareMethods add nulls to keep
     * them in step.
     */
    private static Vector<Class<?>> mServiceClass = new Vector<Class<?>>();
    private static Vector<Method> mAttachSwitcherMethods = new Vector<Method>();
    private static Vector<Context> mPackageContexts = new Vector<Context>();
    /**
     * The package manager's performDexOpt(String), found by reflection; null when the runtime
     * class has no such method, in which case packages are loaded without that step.
     */
    private static Method mPerformDexOptMethod;
    /**
     * The currently hosted child keyboard; null before createService succeeds and after switchTo
     * destroys it. Almost every callback checks it and does nothing, or falls back to the
     * framework, when it is null.
     */
    private InputMethodService m_inputService;
    /**
     * Started lazily by initDictionaryService and stopped in onDestroy.
     */
    private LatinServiceControler mLatinServiceControler = null;
    private PinyinServiceControler mPinyinServiceControler = null;
    Context tmpCtxt = null;

    View mPlaceHolder = null;

    /**
     * -1 until onCreate passes checkModel, 0 after that, and 1 once onStartInput has run.
     */
    private int startFlag = -1;

    Packages mPackages = null;
    IMStateSwitcher mStateSwitcher = null;
    /**
     * Package, service and mode of the active child. switchTo sets all three at its end and
     * createService sets the first two. switchTo's fast path compares the first two by reference
     * (==).
     */
    String mPackageName = null;
    String mServiceName = null;
    String mModeName = null;

    private boolean mHintDialogShown = false;

    SetupDataManager mSetupDataMgr = null;
    /**
     * mLayoutDlg holds the plain layout picker from selectLayout; mZHInputMethodDlg holds the
     * Chinese-mode picker and the combined handwriting/Chinese picker. Each stays non-null from
     * creation until a click, cancel or clearAlertDialogs clears it, and while non-null its show
     * method returns at once.
     */
    AlertDialog mLayoutDlg = null;
    AlertDialog mZHInputMethodDlg = null;
    /**
     * Last input-switch toast, cancelled by switchQwertybarInput before a new one is shown.
     */
    Toast mToast = null;
    DialogueHideReceiver hideReceiver = null;
    SaveIMStateReceiver mIMStateSaver = null;
    DockStateReceiver mDockState = null;
    MetaKeyHandler mMetaKeyHandler = null;
    /**
     * mIsHardKeyDown is true only while onKeyDown runs. sendKeyChar copies it into
     * mIgnoreHardKeyUp, so the key-up that follows a char typed on a hard key is consumed by
     * onKeyUp without reaching the child.
     */
    private boolean mIsHardKeyDown = false;
    private boolean mIgnoreHardKeyUp = false;
    /**
     * Display name of the locale last seen; onConfigurationChanged compares against it to detect a
     * locale change and replaces it when it differs.
     */
    private String mCurrentLocale = null;
    /**
     * A key press held back on candybar phones while the soft input is brought up;
     * onStartInputView passes it to onKeyDown again.
     */
    private boolean mHasKeyEventPending = false;
    private KeyEvent mKeyEventPending = null;
    /**
     * mConfigInitialized turns true at the first onConfigurationChanged. If onKeyDown forces the
     * soft input before that happens, mIgnoreInitialConfigChange makes the next
     * onConfigurationChanged return before doing any work.
     */
    private boolean mConfigInitialized = false;
    private boolean mIgnoreInitialConfigChange = false;
    private ShortcutHandler mShortcutHandler = null;
    /**
     * Vibration pattern cached by getVibratePattern after its first successful read; later calls
     * return it as-is while it is non-empty.
     */
    private long[] mVibPattern = null;

    /**
     * Names of private commands accepted by onAppPrivateCommand.
     */
    public final class AppPrivateCmd {
        public static final String CLEAR_META_STATE = "com.motorola.android.inputmethod.clearMetaState";
    }

    /**
     * Logs every pre-draw pass of the input view and returns true, so drawing is never cancelled;
     * attached by addPreDrawListener and detached by removePreDrawListener.
     */
    final ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        public boolean onPreDraw() {
            Log.d(TAG, "InputView OnPreDraw()...");
            return true;
        }
    };

    /**
     * Set when docking moved the user from handwriting to qwerty, so undocking knows to switch
     * back to full-screen handwriting; cleared on every undock.
     */
    private boolean mUndockNeedHandle = false;

    /**
     * Actions for SaveIMStateReceiver (the two shutdown actions) and DockStateReceiver (the two
     * dock actions), all registered in initReceivers.
     */
    private static final String ANDROID_SHUTDOWN = "android.intent.action.ACTION_SHUTDOWN";
    private static final String OMS_1_5_SHUTDOWN = "oms.action.POWERDOWN";
    private static final String WEB_TOP_CONNECTED = "android.mot.PortalService.action.WebtopConnected";
    private static final String WEB_TOP_DISCONNECTED = "android.mot.PortalService.action.WebtopDisconnected";
    /**
     * True while onConfigurationChanged runs its main path and reset at its end.
     */
    private boolean mIsPerformingConfigurationChange = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // Everything below runs only if checkModel accepts the device. Otherwise the fields stay
        // null, no receivers are registered and the callbacks fall back to the framework, since
        // they check m_inputService, mStateSwitcher and the handlers for null.
        if (checkModel()) {
            startFlag = 0;

            mLayoutDlg = null;
            mZHInputMethodDlg = null;

            // IMESetupEntity needs its resolver, resources and context before the Chinese mode
            // list is built from mPackages and before InitImeConfig runs.
            mPackages = Packages.getInstance(this);
            IMESetupEntity.setContentResolver(getContentResolver());
            IMESetupEntity.setResource(getResources());
            IMESetupEntity.setContext(this);
            IMESetupEntity.initChineseInputWithLocale(mPackages
                    .getChineseModeList(null), getResources());
            IMESetupEntity.InitImeConfig();

            // SetupDataManager and IMStateSwitcher are created after the setup entity is
            // initialised; loadDefaultLayout at the end relies on both.
            mSetupDataMgr = new SetupDataManager(MotoIMEEntry.this);
            mStateSwitcher = new IMStateSwitcher(this);

            // Receivers registered here are removed in uninitReceivers from onDestroy.
            initReceivers();

            mCandidateView = new View(this);
            mCandidateView.setVisibility(View.GONE);

            mPackageName = null;
            mServiceName = null;
            mModeName = null;
            mLayoutDlg = null;
            mZHInputMethodDlg = null;
            mToast = null;
            // Seeds the locale name that onConfigurationChanged compares against.
            mCurrentLocale = getResources().getConfiguration().locale.getDisplayName();
            mMetaKeyHandler = new MetaKeyHandler();
            mShortcutHandler = new ShortcutHandler(MotoIMEEntry.this);
            mUsingIMEPackageForResource = false;

            // prepareMethods walks mPackages.mServices, so mPackages must already exist;
            // loadDefaultLayout needs mSetupDataMgr and mStateSwitcher, so both calls come last.
            prepareMethods();
            loadDefaultLayout();
        }
    }

    /**
     * Starts the Latin and Pinyin dictionary controllers once each; later calls from
     * onInitializeInterface find them non-null and reuse them.
     */
    private void initDictionaryService() {
        if (mLatinServiceControler == null) {
            mLatinServiceControler = new LatinServiceControler();
            mLatinServiceControler.start(this, LatinBaseConstVar.LATINIME_ENG_INITIAL);
        }

        if (mPinyinServiceControler == null) {
            mPinyinServiceControler = new PinyinServiceControler();
            mPinyinServiceControler.start(this);
        }
    }

    private void preloadXml() {
        Intent it = new Intent(
                "com.motorola.inputmethod.preloadxml");
        sendBroadcast(it);
    }

    /**
     * When the input view should be shown, adds an invisible full-size view to the grandparent of
     * the input area and sets the input area's parent to bottom gravity, so the input view stays
     * pinned to the bottom of the screen. It assumes the grandparent is a ViewGroup and that the
     * parent's layout params are FrameLayout params.
     */
    private void insertPlaceHolderView() {
        if (onEvaluateInputViewShown()) {
            //Insert a placeholder view to keep the input view at the
            //bottom of the screen.
            View rootView = (View) getWindow().getWindow().findViewById(
                    android.R.id.inputArea).getParent();

            ViewGroup parent = (ViewGroup) (rootView.getParent());

            View place_holder = new View(this);
            place_holder.setVisibility(View.INVISIBLE);

            parent.addView(place_holder, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            FrameLayout.LayoutParams fLayout = (FrameLayout.LayoutParams) rootView
                    .getLayoutParams();

            if (fLayout != null) {

                fLayout.gravity = Gravity.BOTTOM;
                rootView.setLayoutParams(fLayout);
            }
        }
    }

    //Switch to another input when docked
    private void switchDockState(boolean dockConnected) {
        // Without resources or a configuration the dock broadcast is ignored.
        Resources res = getResources();
        if (res == null || res.getConfiguration() == null) {
            return;
        }

        // Docking switches to qwerty only from a handwriting state and records that it did so.
        // Undocking returns to full-screen handwriting only when that record is set, then clears
        // it in either case. Example: docking while in qwerty does nothing, and the undock that
        // follows does nothing either.
        if (dockConnected) {

            if (mStateSwitcher != null && mStateSwitcher.isCurrentHwrState()) {

                switchInputMethod("qwerty");
                mUndockNeedHandle = true;
            }
        } else {
            if (mUndockNeedHandle) {
                switchInputMethod("fullscreenhandwriting");
            }
            mUndockNeedHandle = false;
        }
    }

    /**
     * Registers three receivers: closing system dialogs dismisses the IME's own dialogs, either
     * shutdown action saves the input state, and the two dock actions drive switchDockState.
     */
    private void initReceivers() {
        IntentFilter hideDialogue = new IntentFilter();
        hideReceiver = new DialogueHideReceiver();
        hideDialogue.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(hideReceiver, hideDialogue);

        IntentFilter shutDownIntent = new IntentFilter();
        mIMStateSaver = new SaveIMStateReceiver();
        shutDownIntent.addAction(ANDROID_SHUTDOWN);
        shutDownIntent.addAction(OMS_1_5_SHUTDOWN);
        registerReceiver(mIMStateSaver, shutDownIntent);

        IntentFilter dockStateIntent = new IntentFilter();
        mDockState = new DockStateReceiver();
        dockStateIntent.addAction(WEB_TOP_CONNECTED);
        dockStateIntent.addAction(WEB_TOP_DISCONNECTED);
        registerReceiver(mDockState, dockStateIntent);
    }

    /**
     * The null checks let onDestroy call this even when onCreate skipped initReceivers; each
     * receiver is nulled after unregistering, so a second call does nothing.
     */
    private void uninitReceivers() {
        if (hideReceiver != null) {
            unregisterReceiver(hideReceiver);
            hideReceiver = null;
        }

        if (mIMStateSaver != null) {
            unregisterReceiver(mIMStateSaver);
            mIMStateSaver = null;
        }

        if (mDockState != null) {
            unregisterReceiver(mDockState);
            mDockState = null;
        }
    }

    @Override
    public void onDestroy() {

        // Order of teardown: the child first, then the dictionary controllers, then the receivers,
        // and finally the state save on a background thread.
        Log.v(TAG, "MotoIMEEntry::onDestroy is called");

        if (m_inputService != null) {
            m_inputService.onDestroy();
        }
        m_inputService = null;

        if (mLatinServiceControler != null) {
            mLatinServiceControler.stop();
        }

        if (mPinyinServiceControler != null) {
            mPinyinServiceControler.stop();
        }
        uninitReceivers();

        // saveIMState starts a new thread and does not wait for it, so the save may still be
        // running after super.onDestroy returns.
        saveIMState();

        super.onDestroy();
    }

    /**
     * Each call starts a separate named thread, so overlapping calls run saveState concurrently.
     */
    public void saveIMState() {
        (new SaveIMStateThread()).start();
    }

    class SaveIMStateThread extends Thread {
        public SaveIMStateThread() {
            super("IMStateSaver");
        }

        /**
         * Reads mStateSwitcher when the thread runs, not when it was started.
         */
        public void run() {
            if (mStateSwitcher != null) {
                mStateSwitcher.saveState();
            }
        }
    }

    /**
     * Shuts a child down in framework order: finish input, then unbind, then destroy. The
     * candidates frame is emptied before onDestroy, so none of the old child's views stay in this
     * window.
     */
    void destroyService(InputMethodService ims) {
        if (ims != null) {
            ims.onFinishInput();
            ims.onUnbindInput();
            removeCandidatesView();
            ims.onDestroy();
        }
    }

    /**
     * Hides the candidates area and removes all its children. It returns quietly when the dialog,
     * its window or the candidates frame does not exist yet.
     */
    void removeCandidatesView() {
        FrameLayout candFrame = null;
        Dialog dialog = getWindow();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        candFrame = (FrameLayout) window
                .findViewById(android.R.id.candidatesArea);

        if (candFrame == null) {
            return;
        }

        setCandidatesViewShown(false);
        candFrame.removeAllViews();
    }

    /**
     * Makes the given package and service the active child and applies modeName. When a child
     * exists and both names are the same references as mPackageName and mServiceName, only the
     * mode is set and a missing candidates view restored. Otherwise the old child is destroyed and
     * createService builds the new one, whose views are installed and started for the current
     * editor. The method is synchronized, as is switchInputMethod, which calls it.
     */
    public synchronized void switchTo(String packageName, String serviceName,
            String modeName) {

        // A null package or service leaves the current child and names unchanged.
        if (packageName == null || serviceName == null) {
            return;
        }

        Packages packages = Packages.getInstance(this);
        // A package that Packages reports as not installed is logged and the current child is
        // kept.
        if (packages == null || !packages.isPackageInstalled(packageName)) {
            Log.e(TAG, "The package " + packageName + " is not installed.");
            return;
        }

        boolean isCandidateViewShown = false;

        // Fast path: the child stays loaded, so only its mode and, if the frame is empty, its
        // candidates view need updating.
        if (m_inputService != null && packageName == mPackageName
                && serviceName == mServiceName) {
            setInputModeInternal(modeName);
            checkAndUpdateViews();
        } else {
            if (m_inputService != null) {

                // record original candidate view shown flag
                Window window = getWindow().getWindow();
                FrameLayout candFrame = null;
                if (window != null) {
                    candFrame = (FrameLayout) window
                            .findViewById(android.R.id.candidatesArea);
                }
                if (candFrame != null) {
                    // Read before destroyService empties the frame; it decides below whether the
                    // new child's candidates may be shown straight away.
                    isCandidateViewShown = candFrame.isShown();
                }

                destroyService(m_inputService);
                m_inputService = null;
                // The old child's binder stub is dropped with it; setInputModeInternal does
                // nothing until setIMimsBase delivers a new one.
                mIMimsBaseStub = null;
            }

            createService(packageName, serviceName);

            if (m_inputService != null) {

                // Runs after createService, so the mode reaches the child only if setIMimsBase was
                // called during attachSwitcher or the child's onCreate.
                setInputModeInternal(modeName);

                View inputView = m_inputService.onCreateInputView();
                if (inputView != null) {
                    setInputView(inputView);
                }

                View candView = m_inputService.onCreateCandidatesView();
                if (candView != null) {
                    setCandidatesView(candView);
                }

                // Starts the new child's input view with restarting false for the editor that is
                // already focused; with no editor this is skipped and onStartInputView will run
                // later from the framework.
                EditorInfo ei = getCurrentInputEditorInfo();
                if (ei != null) {
                    // Start Input View
                    onStartInputView(ei, false);
                }

                // The candidates view reappears only if it was visible before the swap and
                // isPermitCandidateViewShown allows it for this editor and child.
                if (isCandidateViewShown && isPermitCandidateViewShown()) {
                    setCandidatesViewShown(true);
                }
            }
        }

        // Recorded even when createService failed. Because the fast path also requires a child,
        // the next call with the same names tries to create it again.
        mPackageName = packageName;
        mServiceName = serviceName;
        mModeName = modeName;
        // Both re-evaluations consult the new child, through onEvaluateFullscreenMode and
        // onEvaluateInputViewShown.
        updateFullscreenMode();
        updateInputViewShown();
    }

    /**
     * Detaches the logging pre-draw listener from the first child of the input area, if the window
     * and area exist.
     */
    void removePreDrawListener() {
        Window window = getWindow().getWindow();
        if (window == null) {
            return;
        }

        ViewGroup inputArea = (ViewGroup) window
                .findViewById(android.R.id.inputArea);

        if (inputArea == null) {
            return;
        }
        View inputView = inputArea.getChildAt(0);
        if (inputView != null) {
            inputView.getViewTreeObserver().removeOnPreDrawListener(
                    mOnPreDrawListener);
        }
    }

    void addPreDrawListener(View inputView) {
        if (inputView != null) {
            inputView.getViewTreeObserver().addOnPreDrawListener(
                    mOnPreDrawListener);
        }
    }

    /**
     * Called on switchTo's fast path. If the candidates frame has been emptied, for example by
     * removeCandidatesView, it asks the current child for a new candidates view. A frame that
     * still has children is left alone.
     */
    void checkAndUpdateViews() {
        // update candidates view
        FrameLayout candFrame = null;
        Dialog dialog = getWindow();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        candFrame = (FrameLayout) window
                .findViewById(android.R.id.candidatesArea);
        if (candFrame == null) {
            return;
        }

        if (candFrame.getChildCount() == 0 && m_inputService != null) {
            View candView = m_inputService.onCreateCandidatesView();
            if (candView != null) {
                setCandidatesView(candView);
            }
        }
    }

    @Override
    public synchronized void switchInputMethod(String id) {

        if ("nextlayout".equals(id)
                || "switchbutton".equals(id)) {
            if (isCandybarPhone()) {
                requestHideSelf(0);
            } else {
                selectLayout_new(null);
            }
            return;
        }

        if (mStateSwitcher != null) {
            mStateSwitcher.switchInputMethod(id);

            String thisPackage = mStateSwitcher.getCurrentPackage();
            String thisService = mStateSwitcher.getCurrentService();
            String thisMode = mStateSwitcher.getCurrentMode();

            switchTo(thisPackage, thisService, thisMode);
        }
    }

    /**
     * Candybar means a non-zero soft-input state from Products. The instance is only checked for
     * null; the state itself comes from a static method.
     */
    public boolean isCandybarPhone() {
        Products products = Products.getInstance(this);
        if (products == null) {
            return false;
        }
        int candyState = Products.getCandybarSoftInputShownState();
        return candyState != 0;
    }

    /**
     * Hands the framework the child's input view, or null when no child is loaded.
     */
    @Override
    public View onCreateInputView() {
        Log.v(TAG, "onCreateInputView");
        View inputView = null;
        if (m_inputService != null) {
            inputView = m_inputService.onCreateInputView();
        }

        return inputView;
    }

    /**
     * Builds a candidates view from the child only while the candidates frame is empty, so a frame
     * already filled by switchTo or checkAndUpdateViews is not replaced. It returns null when
     * there is no child or window.
     */
    @Override
    public View onCreateCandidatesView() {
        View v = null;

        if (m_inputService != null) {
            FrameLayout candFrame = null;
            Dialog dialog = getWindow();
            if (dialog == null) {
                return v;
            }

            Window window = dialog.getWindow();
            if (window == null) {
                return v;
            }

            candFrame = (FrameLayout) window
                    .findViewById(android.R.id.candidatesArea);
            if (candFrame == null) {
                return v;
            }

            if (candFrame.getChildCount() == 0) {
                v = m_inputService.onCreateCandidatesView();
            }
        }

        return v;
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {

        // The framework and the meta-key handler see the new editor first. The switcher then picks
        // the package, service and mode for it, and only after switchTo does the child get
        // onStartInput, so it goes to the child chosen for this editor.
        super.onStartInput(attribute, restarting);
        if (mMetaKeyHandler != null) {
            mMetaKeyHandler.startInput(this, attribute, restarting);
        }
        startFlag = 1;
        if (mStateSwitcher != null) {
            mStateSwitcher.onStartInput(attribute);

            String thisPackage = mStateSwitcher.getCurrentPackage();
            String thisService = mStateSwitcher.getCurrentService();
            String thisMode = mStateSwitcher.getCurrentMode();

            switchTo(thisPackage, thisService, thisMode);
        }

        if (m_inputService != null) {
            // after switchTo(...)
            m_inputService.onStartInput(attribute, restarting);
        }
    }

    /**
     * Re-entrancy marker for onComputeInsets; 0 outside the method and 1 while the child computes
     * the insets.
     */
    static int thisCount = 0;

    /**
     * The outer call lets the child fill the insets. If the child calls back into this method
     * during that, the nested call sees thisCount 1 and uses the framework's own computation
     * instead of recursing. The counter is set back to 0 at the end of each call, nested or outer.
     */
    @Override
    public void onComputeInsets(InputMethodService.Insets outInsets) {

        if (thisCount == 0) {
            thisCount++;

            if (m_inputService != null) {
                m_inputService.onComputeInsets(outInsets);
            }
        } else {
            super.onComputeInsets(outInsets);
        }

        thisCount = 0;

    }

    @Override
    public void onFinishInput() {

        Log.d(TAG, "onFinishInput is called");

        // The framework finishes first and the child afterwards; the child is not destroyed here.
        super.onFinishInput();

        if (m_inputService != null) {
            m_inputService.onFinishInput();
        }
    }


    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {

        // In landscape, an editor that asks for no extract UI still gets it while Chinese input is
        // active (see adjustExtractViewShown). After the child starts its view, any key press
        // onKeyDown held back is sent through onKeyDown again.
        super.onStartInputView(attribute, restarting);
        if (isEditorWithoutExtractUI(attribute)) {
            adjustExtractViewShown();
        }

        if (m_inputService != null) {
            m_inputService.onStartInputView(attribute, restarting);
        }

        // The pending flag is not cleared here: the replayed onKeyDown clears it at the start of
        // its candybar branch, the only branch that ever sets it, and sets it again only if the
        // key has to be held back once more.
        if (mHasKeyEventPending && mKeyEventPending != null) {
            onKeyDown(mKeyCodePending, mKeyEventPending);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context, not
     * an activity.
     */
    private void startHintActivity() {
        Intent hintIntent = new Intent(this, ImeHintActivity.class);
        hintIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(hintIntent);
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        // Open dialogs are dismissed before the child and the framework finish the input view.
        clearAlertDialogs();

        if (m_inputService != null) {
            m_inputService.onFinishInputView(finishingInput);
        }

        super.onFinishInputView(finishingInput);
    }

    @Override
    public void onFinishCandidatesView(boolean finishingInput) {

        // The child finishes its candidates view before the framework does.
        if (m_inputService != null) {
            m_inputService.onFinishCandidatesView(finishingInput);
        }

        super.onFinishCandidatesView(finishingInput);
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd,
            int newSelStart, int newSelEnd, int candidatesStart,
            int candidatesEnd) {

        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                candidatesStart, candidatesEnd);

        // The framework sees the selection change first, then the child gets the same six offsets
        // unchanged.
        if (m_inputService != null) {
            m_inputService.onUpdateSelection(oldSelStart, oldSelEnd,
                    newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        }

    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        // Completions go only to the child; they are dropped when none is loaded.
        if (m_inputService != null) {
            m_inputService.onDisplayCompletions(completions);
        }
    }

    @Override
    public void onUpdateCursor(Rect newCursor) {

        // Cursor updates go only to the child.
        if (m_inputService != null) {
            m_inputService.onUpdateCursor(newCursor);
        }
    }

    private boolean isChineseInput() {
        return mStateSwitcher != null
                && mStateSwitcher.isCurrentChineseInput();
    }

    /**
     * True when the editor set IME_FLAG_NO_EXTRACT_UI; a null editor counts as false.
     */
    private boolean isEditorWithoutExtractUI(EditorInfo ei) {
        return ei != null
                && ((ei.imeOptions & EditorInfo.IME_FLAG_NO_EXTRACT_UI) != 0);
    }

    /**
     * Does anything only in landscape: it shows the extract view when Chinese input is active and
     * hides it otherwise, then rebuilds the extracting views for the current editor.
     */
    private void adjustExtractViewShown() {
        Resources res = getResources();

        if (res == null) {
            return;
        }

        Configuration config = res.getConfiguration();

        if (config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setExtractViewShown(isChineseInput());
            onUpdateExtractingViews(getCurrentInputEditorInfo());
        }
    }

    @Override
    public void onUpdateExtractingVisibility(EditorInfo ei) {
        // For Chinese input the no-extract flag is cleared only for the super call, so the
        // framework computes visibility as if extract UI were allowed. It is then put back,
        // leaving the editor's options as they came in. Example: imeOptions 0x10000000 becomes 0
        // for the call and 0x10000000 again afterwards.
        boolean eiModified = false;
        if (isEditorWithoutExtractUI(ei) && isChineseInput()) {
            ei.imeOptions &= ~EditorInfo.IME_FLAG_NO_EXTRACT_UI;
            eiModified = true;
        }

        super.onUpdateExtractingVisibility(ei);
        if (eiModified) {
            ei.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        }
    }

    @Override
    public boolean onEvaluateFullscreenMode() {
        // Fullscreen needs both the child (true when none is loaded) and the framework to agree;
        // when the child says no, the framework is not asked.
        boolean ret = true;

        if (m_inputService != null) {
            ret = m_inputService.onEvaluateFullscreenMode();
        }

        if (ret) {
            ret = super.onEvaluateFullscreenMode();
        }
        return ret;
    }

    /**
     * True means the shortcut handler consumed the key. onKeyDown and onKeyUp then skip the child
     * and still pass the key to the framework.
     */
    public boolean handleKeyShortcuts(int keyCode, KeyEvent event) {
        if (mShortcutHandler != null) {
            return mShortcutHandler.handleKeyShortcuts(keyCode, event);
        }

        return false;
    }

    /**
     * Asks the input method manager to show this IME, using the token of its own window; nothing
     * happens when the manager or the window is missing.
     */
    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null && getWindow() != null
                && getWindow().getWindow() != null) {
            try {
                imm.showSoftInputFromInputMethod(getWindow().getWindow()
                        .getAttributes().token, 0);
            } catch (RuntimeException e) {
                //showSoftInputFromInputMethod may throw RuntimeException;
                //it is ignored here.
            }
        }
    }

    /**
     * Builds a mask of the Alt and Shift bits held in the event and clears only those in the
     * meta-key handler. Example: Shift alone gives META_SHIFT_ON (1), and Alt with Shift gives 3.
     */
    private void clearMetaState(KeyEvent event) {
        if (mMetaKeyHandler != null) {
            int clearState = 0;
            if (event.isAltPressed()) {
                clearState |= KeyEvent.META_ALT_ON;
            }
            if (event.isShiftPressed()) {
                clearState |= KeyEvent.META_SHIFT_ON;
            }
            mMetaKeyHandler.clearMetaState(clearState);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The checks below run in order, and each early return clears mIsHardKeyDown. Alt+Space
        // goes straight to the framework. Candybar phones may toggle qwertybar input or hold the
        // key back while the soft input comes up. Shift+Space or the language key cycles the
        // language. Anything else passes through the meta-key handler, the shortcuts and the
        // child, and the framework gets it if none of them consumed it.
        Log.d(TAG, "onKeyDown(), key = " + keyCode + ", ALT = "
                + event.isAltPressed() + ", SHIFT = "
                + event.isShiftPressed() + ", SYM = "
                + event.isSymPressed());

        mIsHardKeyDown = true;

        if ((KeyEvent.KEYCODE_SPACE == keyCode) && event.isAltPressed()) {
            // alt+spacekey ,ask system for default support.
            mIsHardKeyDown = false;
            return super.onKeyDown(keyCode, event);
        }

        if (isCandybarPhone()) {
            // Cleared before any new decision, which also stops a replayed key from being replayed
            // a second time.
            mHasKeyEventPending = false;
            //shift+alt, or the candybar language switch key together with
            //handwriting state or alt, switches the qwertybar input.
            if ((event.isShiftPressed() && event.isAltPressed()) ||
                    ((Products.getCandybarLanguageSwitchKeyCode() == keyCode)
                    && ((mStateSwitcher != null && mStateSwitcher.isCurrentHwrState())
                    || event.isAltPressed()))) {

                // Consumed: the toggle happens and the Alt/Shift state that formed the chord is
                // cleared, so it does not carry over to the next key.
                switchQwertybarInput();
                mIsHardKeyDown = false;
                clearMetaState(event);

                return true;
            }

            // The hold-back path applies only to a text-accepting editor whose soft input is
            // hidden, and only for a letter, digit or apostrophe.
            EditorInfo ei = getCurrentInputEditorInfo();
            if (ei != null
                    && ei.inputType != EditorInfo.TYPE_NULL
                    && !isInputViewShown()
                    && isInputChar((char)event.getUnicodeChar())) {

                // The key is held back only when the window will be fullscreen or handwriting is
                // active; otherwise the soft input is requested and the key carries on below at
                // once.
                boolean waitTillConfigDone = onEvaluateFullscreenMode() ||
                       (mStateSwitcher != null && mStateSwitcher.isCurrentHwrState());

                // No configuration change has been seen yet, so the next onConfigurationChanged
                // returns before doing any work.
                if (!mConfigInitialized) {
                    mIgnoreInitialConfigChange = true;
                }

                //Force the soft input to show so that the keyboard
                //receives the key events.
                showSoftInput();

                //Delay key event processing until the input view has been
                //started; it is replayed from onStartInputView().
                if (waitTillConfigDone) {
                    mHasKeyEventPending = true;
                    mKeyEventPending = event;
                    mKeyCodePending = keyCode;
                    mIsHardKeyDown = false;

                    return true;
                }
            }
        }

        // Only the first event of an auto-repeat switches the language; repeats are still consumed
        // and still clear Alt and Shift.
        if ((KeyEvent.KEYCODE_SPACE == keyCode && event.isShiftPressed()) ||
                (Products.getCandybarLanguageSwitchKeyCode() == keyCode)) {
            if (event.getRepeatCount() == 0) {
                switchInputMethod("nextlanguage");
            }
            clearMetaState(event);
            mIsHardKeyDown = false;
            return true;
        }

        boolean ret = false;
        KeyEvent evt = event;
        if (mMetaKeyHandler != null) {
            // The handler may replace the event or return null. Null keeps the key from the child
            // and skips the meta adjustment after the press, while the framework below still gets
            // the original event.
            evt = mMetaKeyHandler.handleKeyDown(keyCode, event);
        }

        if (handleKeyShortcuts(keyCode, event)) {
            ret = false;
        } else if (m_inputService != null && evt != null) {
            ret = m_inputService.onKeyDown(keyCode, evt);
        }

        if (evt != null && mMetaKeyHandler != null) {
            // Gets the original event and whether the child consumed it, so the handler can update
            // the meta state from the outcome.
            mMetaKeyHandler.adjustMetaStateAfterKeyPress(keyCode, event, ret);
        }

        if (!ret) {
            ret = super.onKeyDown(keyCode, event);
        }

        mIsHardKeyDown = false;
        return ret;
    }

    /**
     * Builds a short toast from HTML-formatted resource text without showing it; the caller
     * decides when to show it.
     */
    Toast getHardKeyboardSwitchToast() {
        String content = getResources().getString(
                R.string.unsupported_action_content);
        Spanned html = Html.fromHtml(content);
        Toast toast = Toast.makeText(this, html, Toast.LENGTH_SHORT);
        return toast;
    }

    /**
     * Builds, without showing, a short toast made of the switching prefix followed by the input
     * name.
     */
    Toast showInputSwitchToast(String input) {
        String switchinTo = getResources().getString(
                R.string.switching_to_input);
        String content = switchinTo + input;
        Toast toast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
        return toast;
    }

    /**
     * Toggles between handwriting and qwerty, cancelling any previous toast first. Going to qwerty
     * shows a toast naming the physical keyboard when no soft input view will appear. Going to
     * full-screen handwriting forces the soft input up for any editor that accepts text.
     */
    private void switchQwertybarInput() {
        Resources res = getResources();
        if (res == null || res.getConfiguration() == null) {
            return;
        }

        if (mToast != null) {
            mToast.cancel();
        }

        if (mStateSwitcher != null && mStateSwitcher.isCurrentHwrState()) {
            switchInputMethod("qwerty");

            if (!onEvaluateInputViewShown()) {
                mToast = showInputSwitchToast(res
                        .getString(R.string.physical_qwerty));
                mToast.show();
            }
        } else {
            switchInputMethod("fullscreenhandwriting");

            EditorInfo ei = getCurrentInputEditorInfo();
            if (ei != null && ei.inputType != EditorInfo.TYPE_NULL) {
                showSoftInput();
            }
        }
    }

    /**
     * Accepts only ASCII letters, digits and the apostrophe. getUnicodeChar gives 0 for
     * non-printing keys, so those never qualify.
     */
    private static boolean isInputChar(char c) {
        boolean result = false;

        if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
                || c == '\'' || (c >= '0' && c <= '9')) {
            result = true;
        }

        return result;
    }

    @Override
    public void onInitializeInterface() {
        // Dictionary services start before the child initialises its interface.
        initDictionaryService();
        if (m_inputService != null) {
            m_inputService.onInitializeInterface();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The meta handler sees every key release. A release whose press produced a char through
        // sendKeyChar is consumed outright. Any other release goes to the shortcuts, the child and
        // the framework, as in onKeyDown.
        Log.d(TAG, "onKeyUp(), key = " + keyCode + ", ALT = "
                + event.isAltPressed() + ", SHIFT = "
                + event.isShiftPressed() + ", SYM = "
                + event.isSymPressed());

        boolean ret = false;
        KeyEvent evt = event;
        if (mMetaKeyHandler != null) {
            evt = mMetaKeyHandler.handleKeyUp(keyCode, event);
        }

        if (mIgnoreHardKeyUp) {
            // Consumes one release only; the flag is cleared so the next release is handled
            // normally.
            mIgnoreHardKeyUp = false;
            ret = true;
        } else {
            if (handleKeyShortcuts(keyCode, event)) {
                ret = false;
            } else if (m_inputService != null && evt != null) {
                ret = m_inputService.onKeyUp(keyCode, evt);
            }
            if (!ret) {
                ret = super.onKeyUp(keyCode, event);
            }
        }

        return ret;
    }

    @Override
    public void showWindow(boolean showInput) {
        super.showWindow(showInput);
    }

    /**
     * Decides soft-input visibility on candybar phones. Modes other than qwerty:zh:pinyin and
     * those containing qwerty:en always show it, as does a missing switcher. For those two, bit 0
     * of the candybar state allows it in portrait and bit 1 in landscape. Example: state 2 hides
     * it in portrait and shows it in landscape; other orientations keep true, and a missing
     * Products gives false.
     */
    private boolean evaluateQwertybarSoftInputShown(int orientation) {
        boolean retv = true;

        if (mStateSwitcher == null) {
            return retv;
        }

        String thisMode = mStateSwitcher.getCurrentMode();
        if (TextUtils.isEmpty(thisMode) ||
                !(thisMode.equalsIgnoreCase("qwerty:zh:pinyin") ||
                thisMode.contains("qwerty:en"))) {
            return retv;
        }
        Products products = Products.getInstance(this);

        if (products == null) {
            return false;
        }

        int candyState = Products.getCandybarSoftInputShownState();

        switch (orientation) {
        case Configuration.ORIENTATION_PORTRAIT:
            if ((candyState & 1) != 0) {
                retv = true;
            } else {
                retv = false;
            }
            break;
        case Configuration.ORIENTATION_LANDSCAPE:
            if ((candyState & 2) != 0) {
                retv = true;
            } else {
                retv = false;
            }
            break;
        default:
            break;
        }

        return retv;
    }

    @Override
    public boolean onEvaluateInputViewShown() {
        // Candybar phones decide through evaluateQwertybarSoftInputShown. Elsewhere, a child that
        // says shown is overruled while a hardware keyboard is exposed, and a child that says
        // hidden, or no child at all, leaves the decision to the framework. Missing resources or
        // configuration give false.
        boolean retv = false;

        Resources res = getResources();
        if (res == null) {
            return retv;
        }

        Configuration config = res.getConfiguration();
        if (config == null) {
            return retv;
        }

        if (isCandybarPhone()) {
            retv = evaluateQwertybarSoftInputShown(config.orientation);
        } else {
            if (m_inputService != null) {
                retv = m_inputService.onEvaluateInputViewShown();
            }

            if (!retv) {
                retv = super.onEvaluateInputViewShown();
            } else {
                if (retv
                    && config != null
                    && Configuration.HARDKEYBOARDHIDDEN_NO == config.hardKeyboardHidden) {
                    retv = false;
                }
            }
        }
        return retv;
    }

    @Override
    public void onAppPrivateCommand(String action, Bundle data) {
        Log.d(TAG, "onAppPrivateCommand(), action = " + action + " , data = " + data);
        if (mMetaKeyHandler != null) {
            // Only CLEAR_META_STATE is handled; other commands and their data are logged and
            // otherwise ignored.
            if (AppPrivateCmd.CLEAR_META_STATE.equals(action)) {
                mMetaKeyHandler.clearMetaState();
            }
        }
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // Trackball events go only to the child and are reported as unhandled when none is loaded.
        return m_inputService != null ? m_inputService
                .onTrackballEvent(event) : false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
        Log.d(TAG, "onKeyMultiple(), key= " + keyCode
                + " ALT pressed = " + event.isAltPressed()
                + ", Shift pressed = " + event.isShiftPressed()
                + ", Symbol Pressed = " + event.isSymPressed());
        // Passed straight to the framework; the child never sees multiple-key events.
        return super.onKeyMultiple(keyCode, count, event);
    }

    //The status icon is resolved against the current input service's package.
    @Override
    public void showStatusIcon(int iconResId) {
        // Skipped on candybar phones while the soft input would be shown. The flag makes
        // getPackageName report the child's package for the duration of the super call and is
        // reset right after it.
        if (!isCandybarPhone() || !onEvaluateInputViewShown()) {
            mUsingIMEPackageForResource = true;
            super.showStatusIcon(iconResId);
            mUsingIMEPackageForResource = false;
        }
    }

    @Override
    public String getPackageName() {
        // Reports the child's package only inside showStatusIcon, so that only the icon resource
        // is resolved against the child's package.
        return mUsingIMEPackageForResource && m_inputService != null ? m_inputService
                .getPackageName()
                : super.getPackageName();
    }

    @Override
    public void onConfigurationChanged(Configuration newconfig) {
        Log.d("MotoIMEEntry::onConfigurationChanged", "newconfig = " + newconfig);
        // Main path: close dialogs, reload locale-dependent Chinese modes and saved state if the
        // locale changed, let the switcher apply the new configuration, and reload the child
        // through switchTo. Only then do the child and the framework receive the configuration, so
        // it goes to the child that fits it.
        mIsPerformingConfigurationChange = true;
        mConfigInitialized = true;
        // Consumes exactly one change after a key-forced show; the flag is cleared, so the next
        // change takes the main path.
        if (mIgnoreInitialConfigChange) {
            mIgnoreInitialConfigChange = false;
            return;
        }

        boolean localeChanged = false;
        if (newconfig != null && newconfig.locale != null) {
            String localeName = newconfig.locale.getDisplayName();
            // Compared ignoring case against the stored display name; an empty name never counts
            // as a change.
            if (!TextUtils.isEmpty(localeName)
                    && !localeName.equalsIgnoreCase(mCurrentLocale)) {
                // locale changed!
                localeChanged = true;
                mCurrentLocale = localeName;
            }
        }
        // Dialogs are closed on every processed change, locale or not.
        clearAlertDialogs();
        if (localeChanged) {
            if (mPackages != null) {
                IMESetupEntity.initChineseInputWithLocale(mPackages
                        .getChineseModeList(null), getResources());
            }

            if (mStateSwitcher != null) {
                // After a locale change the Chinese mode list is rebuilt before the switcher
                // reloads the state saved for that locale.
                mStateSwitcher.loadLocaleSavedState();
            }
        }


        if (mStateSwitcher != null) {
            mStateSwitcher.applyConfiguration(newconfig);

            String thisPackage = mStateSwitcher.getCurrentPackage();
            String thisService = mStateSwitcher.getCurrentService();
            String thisMode = mStateSwitcher.getCurrentMode();

            switchTo(thisPackage, thisService, thisMode);
        }

        if (m_inputService != null) {
            m_inputService.onConfigurationChanged(newconfig);
        }
        super.onConfigurationChanged(newconfig);
        mIsPerformingConfigurationChange = false;
    }

    private void clearAlertDialogs() {
        // Only dialogs that are showing are dismissed and forgotten; a dialog that exists but is
        // not showing keeps its reference.
        if (mLayoutDlg != null && mLayoutDlg.isShowing()) {
            mLayoutDlg.dismiss();
            mLayoutDlg = null;
        }
        if (mZHInputMethodDlg != null && mZHInputMethodDlg.isShowing()) {
            mZHInputMethodDlg.dismiss();
            mZHInputMethodDlg = null;
        }
    }

    @Override
    public void requestHideSelf(int flags) {
        // A flags value with the top bit already set is ignored. Otherwise the bit is added, the
        // child is asked to hide unless bit 30 is set, and then the framework hides this window. A
        // request that comes back here carrying the marked flags is therefore not forwarded again.
        // Example: flags 0 becomes 0x80000000 and goes to the child and then to super.
        if ((flags & 0x80000000) == 0) {
            flags = (flags | 0x80000000);
            if (m_inputService != null
                    && (flags & 0x40000000) == 0) {
                m_inputService.requestHideSelf(flags);
            }
            super.requestHideSelf(flags);
        }
    }

    /**
     * Fills the static caches once for the process and reuses them when they already hold entries.
     * For each service in mPackages it makes a package context including code with security checks
     * ignored, running performDexOpt first when available, and reuses it for consecutive services
     * of the same package. It then loads the service class through that context's class loader and
     * looks up attachSwitcher(InputMethodService, Context, IBinder).
     */
    private void prepareMethods() {
        IPackageManager pm = ActivityThread.getPackageManager();
        String curPackageName = null;
        Context curContext = null;

        if (pm == null)
            return;
        try {
            // Looked up on the package manager's runtime class, once per process; when absent, the
            // dex step is skipped for every package.
            if (mPerformDexOptMethod == null) {
                mPerformDexOptMethod = pm.getClass().getMethod(
                        "performDexOpt", new Class[] {
                            String.class
                        });
            }
        } catch (NoSuchMethodException e) {
            mPerformDexOptMethod = null;
        } catch (Exception e) {
            mPerformDexOptMethod = null;
            e.printStackTrace();
        }

        // The lists are static, so a later instance of this service reuses what an earlier one
        // loaded; the dex lookup above still runs on each creation.
        if (mServiceClass != null && mServiceClass.size() > 0) {
            Log.d(TAG, "Methods are cached already, return simply for this time");
            return;
        }

        for (int i = 0; i < mPackages.mServices.size(); i++) {
            String packageName = null;
            String serviceName = null;
            try {
                packageName = mPackages.mServices.elementAt(i).parent.name;
                serviceName = mPackages.mServices.elementAt(i).name;
                Context tmpCtxt = null;
                // Only consecutive services of the same package share a context; a package that
                // reappears after another one gets a new context. Names are compared ignoring
                // case.
                if (packageName.equalsIgnoreCase(curPackageName)) {
                    tmpCtxt = curContext;
                } else {
                    if (mPerformDexOptMethod != null) {
                        try {
                            mPerformDexOptMethod.invoke(pm, packageName);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            Log.d(TAG,
                                    "Error, InvocatonTarget exception");
                            e.printStackTrace();
                        }
                    }
                    tmpCtxt = this.createPackageContext(packageName,
                            Context.CONTEXT_INCLUDE_CODE
                                    | Context.CONTEXT_IGNORE_SECURITY);
                    curContext = tmpCtxt;
                    curPackageName = packageName;
                }

                if (tmpCtxt == null) {
                    return;
                }

                Class<?> motokeyboardClass = tmpCtxt.getClassLoader().
                    loadClass(serviceName);
                Method attachSwitcher = null;
                try {
                    // A class without attachSwitcher is still cached, with a null method in the
                    // parallel list.
                    attachSwitcher = motokeyboardClass.getMethod(
                            "attachSwitcher",
                            new Class[] {
                                    InputMethodService.class,
                                    Context.class,
                                    IBinder.class
                            });
                } catch (NoSuchMethodException e) {
                    Log.e(TAG, "Can't find the method attachSwitcher() or setInputMode");
                    e.printStackTrace();
                }

                mServiceClass.add(motokeyboardClass);
                mAttachSwitcherMethods.add(attachSwitcher);
                mPackageContexts.add(tmpCtxt);
            } catch (PackageManager.NameNotFoundException e1) {
                Log.e(TAG, e1.toString());
                e1.printStackTrace();
                mServiceClass.add(null); // keeps the three lists in step with mPackages.mServices
                mAttachSwitcherMethods.add(null);
                mPackageContexts.add(null);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, e.toString());
                e.printStackTrace();
                mServiceClass.add(null); // keeps the three lists in step with mPackages.mServices
                mAttachSwitcherMethods.add(null);
                mPackageContexts.add(null);
            }
        }
    }

    private void createService(String packageName, String serviceName) {

        if (packageName == null || serviceName == null) {
            Log.d(TAG, "Invalid parameters");
            return;
        }

        int index = -1;
        Class<?> motokeyboardClass = null;

        Object motokeyboard = null;
        try {

            for (int i = 0; i < mPackages.mServices.size(); i++) {
                Packages.Service thisService = mPackages.mServices.elementAt(i);
                if (thisService != null && serviceName.equals(thisService.name)
                        && packageName.equals(thisService.parent.name)) {
                    index = i;
                    motokeyboardClass = mServiceClass.elementAt(i);
                }
            }

            if (motokeyboardClass != null) {
                motokeyboard = motokeyboardClass.newInstance();
            }

            if (index != -1 && motokeyboard != null) {
                mAttachSwitcherMethods.elementAt(index).invoke(motokeyboard, this,
                        mPackageContexts.elementAt(index), mISwitcherStub);

                ((InputMethodService) motokeyboard).onCreate();
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Log.d(TAG, "Error, InvocatonTarget exception");
            e.printStackTrace();
        } catch (InstantiationException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
        // Whatever instance was created is stored, or null when nothing matched or instantiation
        // failed; the names are recorded either way.
        m_inputService = (InputMethodService) motokeyboard;
        mPackageName = packageName;
        mServiceName = serviceName;
    }

    /**
     * Binder callbacks the child uses to reach this service; each delegates to a method of this
     * class. setIMimsBase is how the child's own stub arrives for setInputModeInternal and
     * canShowCandidateViewAtStartUpInternal.
     */
    private ISwitcher.Stub mISwitcherStub = new ISwitcher.Stub() {
        public void printClassName() throws RemoteException {
            Log.d(TAG, "SM classname is " + this.getClass().toString());
        }

        public boolean iGetInputMethodCfgBool(String cfgName)
                throws RemoteException {
            return getInputMethodCfgBool(cfgName);
        }

        public long[] iGetVibratePattern() throws RemoteException {
            return getVibratePattern();
        }

        public boolean iSupportCandybar() throws RemoteException {
            return isCandybarPhone();
        }

        public int iGetInputMethodCfgInt(String cfgName)
                throws RemoteException {
            return getInputMethodCfgInt(cfgName);
        }

        public String iGetInputMethodCfgString(String cfgName)
                throws RemoteException {
            return getInputMethodCfgString(cfgName);
        }

        public boolean iIsKeyEnabled(int KeyID) throws RemoteException {
            return isKeyEnabled(KeyID);
        }

        public boolean iIsOMSPlatform() throws RemoteException {
            return isOMSPlatform();
        }

        public void iImplPopupInputModeDlg(String ii)
                throws RemoteException {
            implPopupInputModeDlg(ii);
        }

        public void iSelectLayout(String param) throws RemoteException {
            selectLayout_new(param);
        }

        public int iGetMetaState(int metaState) throws RemoteException {
            return getMetaState(metaState);
        }

        public void setIMimsBase(IMimsBase ib)
                throws RemoteException {
            mIMimsBaseStub = ib;
        }

        // Haptic feedback counts as supported exactly when the platform reports API level 8 or
        // higher.
        public boolean iSupportHapticFeedback() throws RemoteException {
            return !notSupportVibPattern();
        }
    };

    /**
     * Reads an integer setting through IMESetupEntity. A missing resolver or name gives 0, and so
     * does the error flag IMESetupEntity raises after a failed read.
     */
    public int getInputMethodCfgInt(String cfgName) {

        int imeCfgInt = 0;
        ContentResolver cr = getContentResolver();
        if (cr == null || cfgName == null) {
            return imeCfgInt;
        }

        imeCfgInt = IMESetupEntity.getImeCfgInt(cr, cfgName);
        if (IMESetupEntity.getError()) {
            imeCfgInt = 0;
        }

        return imeCfgInt;
    }

    /**
     * Same pattern as getInputMethodCfgInt, with false for a missing resolver or name and after a
     * failed read.
     */
    public boolean getInputMethodCfgBool(String cfgName) {
        boolean imeCfgBool = false;

        ContentResolver cr = getContentResolver();
        if (cr == null || cfgName == null) {
            return imeCfgBool;
        }

        imeCfgBool = IMESetupEntity.getImeCfgBool(cr, cfgName);
        if (IMESetupEntity.getError()) {
            imeCfgBool = false;
        }

        return imeCfgBool;
    }

    /**
     * Parses ro.build.version.sdk. An empty value means unsupported, and an unparsable one leaves
     * apiLevel at 0, which is also unsupported. Example: "7" gives true and "8" gives false.
     */
    private boolean notSupportVibPattern() {
        boolean ret = true;
        int apiLevel = 0;
        String sdkVersion = SystemProperties.get("ro.build.version.sdk");
        if (sdkVersion == null || sdkVersion.equals("")) {
            return ret;
        }

        try {
            apiLevel = Integer.valueOf(sdkVersion);
        } catch (NumberFormatException e) {
            // do nothing
        }

        if (apiLevel < FROYO_API_LEVEL) {
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Returns null below API level 8. Otherwise it reads the framework pattern array once and
     * caches it as longs, and a pattern of zero or one entries is replaced by
     * getDefaultVibratePattern. If the resource is missing, the log is written and the cached
     * value, possibly null, is returned.
     */
    public long[] getVibratePattern() {
       if (notSupportVibPattern()) {
           return null;
        }
        if (mVibPattern != null && mVibPattern.length != 0) {
            return mVibPattern;
        } else {
            Resources res = getResources();
            if (res == null) {
                return null;
            }

            try {
                // framework vibrate pattern array
                TypedArray ar = res.obtainTypedArray(17236002);
                int len = ar.length();
                if (len > 0) {
                    // Each entry is read as an int and widened to long; an entry with no value
                    // becomes 0.
                    mVibPattern = new long[len];
                    for (int i = 0; i < len; i++) {
                        mVibPattern[i] = ar.getInt(i, 0);
                    }
                }
                ar.recycle();
                // Example: an empty array gives {0, 40}, a single entry {25} gives {0, 25}, and
                // {0} gives {0, 40}.
                if (len <= 1) {
                    mVibPattern = getDefaultVibratePattern(mVibPattern);
                }
            } catch (Resources.NotFoundException e) {
                Log.e(TAG, "vibrate pattern is missing from resource");
            } finally {
                return mVibPattern;
            }
        }
    }

    /**
     * Builds a two-entry pattern {0, length}. The length is the first entry of the given pattern,
     * or DEFAULT_VIBRATE_TIME when there is none or it is 0.
     */
    private long[] getDefaultVibratePattern(long[] vibPattern) {
        long[] vib = new long[2];
        vib[0] = 0;
        if (vibPattern == null || vibPattern[0] == 0) {
            vib[1] = DEFAULT_VIBRATE_TIME;
        } else {
            vib[1] = vibPattern[0];
        }
        return vib;
    }

    /**
     * Same pattern as getInputMethodCfgInt, with null for a missing resolver or name and after a
     * failed read.
     */
    public String getInputMethodCfgString(String cfgName) {
        String imeCfgString = null;

        ContentResolver cr = getContentResolver();
        if (cr == null || cfgName == null) {
            return imeCfgString;
        }

        imeCfgString = IMESetupEntity.getImeCfgString(cr, cfgName);
        if (IMESetupEntity.getError()) {
            imeCfgString = null;
        }

        return imeCfgString;
    }

    /**
     * Sends the mode string to the child through its IMimsBase stub. It does nothing without a
     * child or stub, and a RemoteException is only logged.
     */
    private void setInputModeInternal(String mode) {
        if (m_inputService == null || mIMimsBaseStub == null) {
            return;
        }

        try {
            mIMimsBaseStub.iSetInputMode(mode);
        } catch (RemoteException e) {
            Log.d(TAG, "IBinder throws RemoteException");
        }

    }

    /**
     * False without a child or stub, or when the remote call fails.
     */
    private boolean canShowCandidateViewAtStartUpInternal() {
        boolean ret = false;

        if (m_inputService == null) {
            return ret;
        }

        if (mIMimsBaseStub != null) {
            try {
                ret = mIMimsBaseStub.iCanShowCandidateViewAtStartUp();
            } catch (RemoteException e) {
                Log.d(TAG, "IBinder throws RemoteException");
            }
        }

        return ret;
    }

    /**
     * Every key id is reported as enabled.
     */
    public boolean isKeyEnabled(int KeyID) {
        return true;
    }

    /**
     * Returns the package's Chinese mode list only when the switcher has a current mode; the mode
     * itself does not filter the list.
     */
    List<String> getChineseModeList() {
        List<String> modeList = null;

        Packages packages = Packages.getInstance(this);
        if (mStateSwitcher == null || packages == null) {
            return modeList;
        }

        String mode = mStateSwitcher.getCurrentMode();
        if (mode == null) {
            return modeList;
        }

        modeList = packages.getChineseModeList(null);

        return modeList;
    }

    public void implPopupInputModeDlg(String ii) {
        // Opens nothing while either Chinese picker is open, since both share mZHInputMethodDlg.
        if (mZHInputMethodDlg != null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);

        // The dialog icon is the first attribute of the DialogPreference styleable, read under
        // alertDialogStyle.
        TypedArray attrs = obtainStyledAttributes(null,
                com.android.internal.R.styleable.DialogPreference, android.R.attr.alertDialogStyle, 0);
        Drawable icon = attrs.getDrawable(0);
        attrs.recycle();
        builder.setIcon(icon);

        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mZHInputMethodDlg = null;
                    }
                });

        // A missing mode list returns before anything is shown, so mZHInputMethodDlg stays null.
        final List<String> chineseList = getChineseModeList();
        if (chineseList == null) {
            return;
        }
        final CharSequence[] itemMode = new CharSequence[chineseList.size()];
        Resources res = getResources();
        if (res == null) {
            return;
        }
        String temp = null;

        // A mode name other than the four known ones leaves its item null.
        for (int i = 0; i < chineseList.size(); i++) {
            temp = chineseList.get(i);
            if (temp.equals("pinyin")) {
                itemMode[i] = res.getString(R.string.chinese_mode_pinyin);
            } else if (temp.equals("zhuyin")) {
                itemMode[i] = res.getString(R.string.chinese_mode_zhuyin);
            } else if (temp.equals("cantonesejie")) {
                itemMode[i] = res.getString(R.string.chinese_mode_cantonesejie);
            } else if (temp.equals("stroke")) {
                itemMode[i] = res.getString(R.string.chinese_mode_stroke);
            }
        }
        // A stored index outside the list falls back to the first item; for example, index 5 with
        // three modes becomes 0.
        int presetPosition = IMESetupEntity.getSelectedIMIdx();
        if (presetPosition >= chineseList.size() || presetPosition < 0) {
            presetPosition = 0;
        }

        builder.setSingleChoiceItems(itemMode, presetPosition,
                new DialogInterface.OnClickListener() {
                    // On selection: dismiss, save the chosen index, switch the switcher to zh, and
                    // flip between bellpad and qwerty if the Chinese mode does not fit the current
                    // layout. Then reload the child and store the default layout for the resulting
                    // mode.
                    public void onClick(DialogInterface di, int position) {
                        di.dismiss();
                        mZHInputMethodDlg = null;

                        String modeName = null;
                        String temp = null;
                        String packageName = null;
                        String serviceName = null;

                        // Rejects positions outside the list before anything is saved or switched.
                        if (position < 0 || position >= chineseList.size()) {
                            return;
                        }

                        // 1. get the text "PinYin"/"ZhuYin" etc.
                        temp = chineseList.get(position);

                        Resources res = getResources();
                        if (res != null) {
                            // 2.save the position of selected CHS input methods to
                            // SetupDataManager,
                            String selectedIMkey = res
                                    .getString(R.string.pref_selected_im);

                            if (selectedIMkey != null && mSetupDataMgr != null) {
                                mSetupDataMgr.putIntegerByKey(selectedIMkey, position);
                            }
                        }


                        if (temp == null || temp.length() == 0) {
                            return;
                        }

                        // 3.get the last track mode
                        modeName = mStateSwitcher.getCurrentMode();
                        if (modeName != null) {
                            // modeName is expected as "layout:language:mode"
                            String[] modeSplits = modeName.split(":");
                            // The assert is checked only when assertions are enabled, so a mode of
                            // another shape is not rejected here.
                            assert (modeSplits.length == 3);
                        }

                        // 4.switch to chinese. switchInputMethod will update
                        // setting, so it must be called after saving the
                        // position of selected CHS input method
                        mStateSwitcher.switchInputMethod("zh");


                        // 5.call Moto's switchTo
                        if (!mStateSwitcher.isCurrentCHSModeMatchLayout()) {
                            String layout = getCurrentLayout();
                            if ("bellpad".equals(layout)) {
                                mStateSwitcher.switchInputMethod("qwerty");
                            } else if ("qwerty".equals(layout)) {
                                mStateSwitcher.switchInputMethod("bellpad");
                            }
                        }

                        packageName = mStateSwitcher.getCurrentPackage();
                        serviceName = mStateSwitcher.getCurrentService();
                        modeName = mStateSwitcher.getCurrentMode();

                        // Only this call replaces the child; the switcher calls above change state
                        // alone.
                        switchTo(packageName, serviceName, modeName);
                        setDefaultLayout(modeName);
                    }
                });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();

                mZHInputMethodDlg = null;
            }
        });

        Resources resources = getResources();
        assert (resources != null);
        String title = resources.getString(R.string.select_chinese_input_method);
        builder.setTitle(title);
        mZHInputMethodDlg = builder.create();
        Window window = mZHInputMethodDlg.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        // The input area must already be in a window: its token becomes the parent token of this
        // attached dialog.
        lp.token = getWindow().getWindow().findViewById(
                android.R.id.inputArea).getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        mZHInputMethodDlg.show();
    }

    /**
     * Combined picker of handwriting layouts and Chinese modes. Rows are full-screen handwriting
     * if listed, then standard handwriting if listed, then each Chinese mode. With fewer than two
     * rows in total it does nothing, and with exactly two it switches without a dialog. It is
     * tracked in mZHInputMethodDlg, like the Chinese mode dialog.
     */
    public void selectLayout_new(String ii) {
        if (mZHInputMethodDlg != null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        TypedArray attrs = obtainStyledAttributes(null,
                com.android.internal.R.styleable.DialogPreference, android.R.attr.alertDialogStyle, 0);
        Drawable icon = attrs.getDrawable(0);
        attrs.recycle();
        builder.setIcon(icon);
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mZHInputMethodDlg = null;
                    }
                });
        // layoutStringList is indexed like layoutList, so a handwriting layout's display name is
        // read at that layout's own index.
        final List<String> layoutList = IMESetupEntity.getLayoutList();
        final CharSequence[] layoutStringList = getLayoutNameList();

        final String currentLayout = getCurrentLayout();
        if (layoutList == null) {
            return;
        }
        // Add for CHS language key switch
        final List<String> chineseList = getChineseModeList();
        int handwritingLayoutNum = 0;
        int fullScreenHandwritingIndex = -1;
        int standardHandwritingIndex = -1;
        CharSequence fullScreenHandwritingName = null;
        CharSequence standardHandwritingName = null;
        int layoutPosition = -1; // Default position to be auto-selected.
        String element = null;
        int currentIndex = -1;// For 2 layouts case, set the other layout as
        // action.
        for (int i = 0; i < layoutList.size(); i++) {
            element = layoutList.get(i);
            if (element != null) {
                if (element.equals("fullscreenhandwriting")) {
                    fullScreenHandwritingName = layoutStringList[i];
                    fullScreenHandwritingIndex = i;
                    handwritingLayoutNum++;
                } else if (element
                        .equals("standardhandwriting")) {
                    standardHandwritingName = layoutStringList[i];
                    standardHandwritingIndex = i;
                    handwritingLayoutNum++;
                }
                // Records the first position of the current layout in layoutList; the two-row case
                // below needs it.
                if (currentIndex < 0 && element.equals(currentLayout)) {
                    currentIndex = i;
                }
            }
        }
        // Full-screen handwriting is always row 0 and standard handwriting is the last handwriting
        // row, so either gives the preselected row. Any other layout leaves layoutPosition at -1,
        // and the stored Chinese index decides instead.
        if (currentLayout
                .equals("fullscreenhandwriting")) {
            layoutPosition = 0;
        } else if (currentLayout
                .equals("standardhandwriting")) {
            layoutPosition = handwritingLayoutNum - 1;
        }

        if (chineseList == null) {
            return;
        }

        // Example: two Chinese modes and one handwriting layout give 3, so the dialog is built;
        // one mode and one handwriting layout give 2, which switches directly.
        int totalChineseInput = chineseList.size() + handwritingLayoutNum;
        switch (totalChineseInput) {
        case 0:
        case 1:
            // Do nothing here.
            return;
        case 2:
            // Directly call switchInputMethod with the other layout.
            if (currentIndex == 0 || currentIndex == 1) {
                // Picks from layoutList, not from the dialog rows: index 0 gives entry 1 and index
                // 1 gives entry 0, while any other index does nothing.
                String selectedLayout = layoutList.get(1 - currentIndex);
                if (selectedLayout != null && selectedLayout.length() > 0) {
                    switchInputMethod(selectedLayout);
                }
            }
            return;
        default:

        }

        final CharSequence[] itemMode = new CharSequence[handwritingLayoutNum
                + chineseList.size()];
        Resources res = getResources();
        if (res == null) {
            return;
        }

        // Add handwriting layout item.
        final String[] handwritingLayoutList = new String[handwritingLayoutNum];
        // handwritingLayoutList maps each of the first handwritingLayoutNum rows back to its
        // layout id for the click handler.
        if (fullScreenHandwritingName != null) {
            itemMode[0] = fullScreenHandwritingName;
            handwritingLayoutList[0] = layoutList
                    .get(fullScreenHandwritingIndex);
        }
        if (standardHandwritingName != null) {
            itemMode[handwritingLayoutNum - 1] = standardHandwritingName;
            handwritingLayoutList[handwritingLayoutNum - 1] = layoutList
                    .get(standardHandwritingIndex);
        }
        // Add CHS item.
        String temp;
        for (int i = 0; i < chineseList.size(); i++) {
            temp = chineseList.get(i);
            if (temp.equals("pinyin")) {
                // Chinese rows are offset by the number of handwriting rows; an unknown mode name
                // leaves its row null.
                itemMode[i + handwritingLayoutNum] = res
                        .getString(R.string.chinese_mode_pinyin);
            } else if (temp.equals("zhuyin")) {
                itemMode[i + handwritingLayoutNum] = res
                        .getString(R.string.chinese_mode_zhuyin);
            } else if (temp.equals("cantonesejie")) {
                itemMode[i + handwritingLayoutNum] = res
                        .getString(R.string.chinese_mode_cantonesejie);
            } else if (temp.equals("stroke")) {
                itemMode[i + handwritingLayoutNum] = res
                        .getString(R.string.chinese_mode_stroke);
            }
        }

        // Preset position based on layout. If current layout match one of CHS
        // input mode, then auto-select it; otherwise using CHS shortcut button
        // as target.
        int presetPosition;
        // Example: two handwriting layouts, a qwerty current layout and stored Chinese index 1
        // give preselected row 1 + 2 = 3.
        if (layoutPosition < 0) {
            presetPosition = IMESetupEntity.getSelectedIMIdx();
            if (presetPosition >= chineseList.size() || presetPosition < 0) {
                presetPosition = 0;
            }
            presetPosition += handwritingLayoutNum;
        } else {
            presetPosition = layoutPosition;
        }

        final int handwritingNum = handwritingLayoutNum;
        // Captured so the click handler knows whether the dialog opened while a handwriting row
        // was preselected.
        final int oldLayoutPosition = presetPosition;

        builder.setSingleChoiceItems(itemMode, presetPosition,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int position) {
                        di.dismiss();
                        mZHInputMethodDlg = null;
                        // Rows below handwritingNum are handwriting layouts and go through the
                        // full switchInputMethod. The remaining rows are Chinese modes, numbered
                        // from zero after subtracting handwritingNum.
                        if (position < handwritingNum) {
                            mLayoutDlg = null;
                            String selectedLayout = null;
                            if (position >= 0) {
                                selectedLayout = handwritingLayoutList[position];
                            }

                            if (selectedLayout != null
                                    && selectedLayout.length() != 0) {
                                switchInputMethod(selectedLayout);
                            }
                        } else {
                            // Handle CHS
                            int CHSPosition = position - handwritingNum;
                            // This only moves the switcher's state to qwerty; the child is
                            // replaced later by switchTo.
                            if (oldLayoutPosition < handwritingNum) {
                                //leave the handwriting layout first
                                mStateSwitcher.switchInputMethod("qwerty");
                            }
                            String temp = null;
                            String packageName = null;
                            String serviceName = null;
                            String modeName = null;

                            if (CHSPosition < 0 || CHSPosition >= chineseList.size()) {
                                return;
                            }

                            // 1. get the text "PinYin"/"ZhuYin" etc.
                            temp = chineseList.get(CHSPosition);

                            Resources res = getResources();
                            if (res != null) {
                                // 2.save the position of selected CHS input methods to SetupDataManager,
                                String selectedIMkey = res.getString(R.string.pref_selected_im);

                                if (selectedIMkey != null && mSetupDataMgr != null) {
                                    // The index saved is the position within the Chinese list, not
                                    // the dialog row, matching what getSelectedIMIdx is compared
                                    // against when the dialog is built.
                                    mSetupDataMgr.putIntegerByKey(selectedIMkey, CHSPosition);
                                }
                            }


                            if (temp == null || temp.length() == 0) {
                                return;
                            }

                            // 3.get the last track mode
                            modeName = mStateSwitcher.getCurrentMode();
                            if (modeName != null) {
                                // modeName is expected as "layout:language:mode"
                                String[] modeSplits = modeName.split(":");
                                assert (modeSplits.length == 3);
                            }

                            // 4.switch to chinese. switchInputMethod will update
                            // setting, so it must be called after saving the
                            // position of selected CHS input method
                            mStateSwitcher.switchInputMethod("zh");

                            // 5.call Moto's switchTo
                            if (!mStateSwitcher.isCurrentCHSModeMatchLayout()) {
                                String layout = getCurrentLayout();
                                if ("bellpad".equals(layout)) {
                                    mStateSwitcher.switchInputMethod("qwerty");
                                } else if ("qwerty".equals(layout)) {
                                    mStateSwitcher.switchInputMethod("bellpad");
                                }
                            }

                            packageName = mStateSwitcher.getCurrentPackage();
                            serviceName = mStateSwitcher.getCurrentService();
                            modeName = mStateSwitcher.getCurrentMode();
                            // As in the Chinese mode dialog, only switchTo replaces the child, and
                            // the default layout is then stored for the mode the switcher ended
                            // on.
                            switchTo(packageName, serviceName, modeName);
                            setDefaultLayout(modeName);
                        }
                    }
                });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                mZHInputMethodDlg = null;
            }
        });

        Resources resources = getResources();
        assert (resources != null);
        String title = resources.getString(R.string.select_chinese_input_method);
        builder.setTitle(title);
        mZHInputMethodDlg = builder.create();
        Window window = mZHInputMethodDlg.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = getWindow().getWindow().findViewById(
                android.R.id.inputArea).getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        mZHInputMethodDlg.show();
    }

    /**
     * Reads the stored default modes for the qwerty and bell layouts, each falling back to
     * ime_layout_default, and hands both to the switcher.
     */
    private void loadDefaultLayout() {
        String qwertyLayout = mSetupDataMgr.getStringByResId(R.string.ime_layout_default_qwerty,
                R.string.ime_layout_default);
        String bellLayout = mSetupDataMgr.getStringByResId(R.string.ime_layout_default_bell,
                R.string.ime_layout_default);
        mStateSwitcher.setDefaultLayout(qwertyLayout, bellLayout);
    }

    /**
     * Stores the Chinese sub-mode of a layout:language:mode name as a default. Only zh modes on
     * qwerty or bellpad count, and a name that does not split into exactly three parts is ignored.
     * On a mode/layout mismatch only that layout's default changes; otherwise both defaults get
     * the same mode. Example: qwerty:zh:pinyin without a mismatch stores pinyin for qwerty and
     * bell.
     */
    private void setDefaultLayout(String modeName) {
        String layout = null, language = null, layoutMode = null;
        if (modeName != null) {
            String[] modeSplits = modeName.split(":");
            if (modeSplits.length != 3) {
                return;
            }
            layout = modeSplits[0];
            language = modeSplits[1];
            layoutMode = modeSplits[2];
        }
        if (layout != null && layoutMode != null && "zh".equals(language)) {
            boolean isQwerty = "qwerty".equals(layout);
            boolean isBell = "bellpad".equals(layout);

            if (isBell || isQwerty) {
                if (mStateSwitcher.isModeLayoutMismatchedCase()) {
                    mStateSwitcher.setDefaultLayout(layoutMode, isQwerty);
                    if (isQwerty) {
                        mSetupDataMgr.putStringById(R.string.ime_layout_default_qwerty,
                                layoutMode);
                    } else {
                        mSetupDataMgr.putStringById(R.string.ime_layout_default_bell, layoutMode);
                    }
                } else {
                    mStateSwitcher.setDefaultLayout(layoutMode, layoutMode);
                    mSetupDataMgr.putStringById(R.string.ime_layout_default_qwerty, layoutMode);
                    mSetupDataMgr.putStringById(R.string.ime_layout_default_bell, layoutMode);
                }
            }
        }
    }
    /**
     * Single-choice dialog of all layout names with the current layout preselected. With zero or
     * one layout it does nothing, and with two it switches to the other one directly. Tracked by
     * mLayoutDlg, so no second dialog opens while one exists.
     */
    public void selectLayout(String ii) {
        if (mLayoutDlg != null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        Resources resources = getResources();
        assert (resources != null);
        Drawable newDraw = resources.getDrawable(R.drawable.moto_ime_icon);
        builder.setIcon(newDraw);

        final List<String> layoutList = IMESetupEntity.getLayoutList();
        final CharSequence[] layoutStringList = getLayoutNameList();

        final String currentLayout = getCurrentLayout();
        if (layoutList == null) {
            return;
        }

        // Calculate index which match current layout and if is -1, means not match.
        int currentIndex = -1;
        for (int i = 0; i < layoutList.size(); i++) {
            String element = layoutList.get(i);
            if (element != null) {
                if (element.equals(currentLayout)) {
                    currentIndex = i;
                    break;
                }
            }
        }

        switch (layoutList.size()) {
        case 0:
        case 1:
            // Do nothing here.
            return;
        case 2:
            // Switch to the other layout when the current one is in the list.
            if (currentIndex >= 0) {
                // Example: layouts [qwerty, bellpad] with bellpad current (index 1) switch to
                // entry 0, qwerty; a current layout not in the list does nothing.
                String selectedLayout = layoutList.get(1 - currentIndex);
                if (selectedLayout != null && selectedLayout.length() > 0) {
                    switchInputMethod(selectedLayout);
                }
            }
            return;
        default:

        }

        // A currentIndex of -1 shows the list with no row checked.
        builder.setSingleChoiceItems(layoutStringList,
                currentIndex,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int position) {

                        String selectedLayout = null;
                        di.dismiss();
                        mLayoutDlg = null;

                        // A position outside the list leaves selectedLayout null, and the click
                        // then only closes the dialog.
                        if (position >= 0 && position < layoutList.size()) {
                            selectedLayout = layoutList.get(position);
                        }

                        if (selectedLayout == null
                                || selectedLayout.length() == 0) {
                            return;
                        }

                        switchInputMethod(selectedLayout);
                    }
                });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();

                mLayoutDlg = null;
            }
        });

        String title = resources.getString(R.string.moto_input_method);
        builder.setTitle(title);
        mLayoutDlg = builder.create();
        Window window = mLayoutDlg.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = getWindow().getWindow().findViewById(
                android.R.id.inputArea).getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        mLayoutDlg.show();
    }

    /**
     * Maps each layout id to its display string, at the same index as in
     * IMESetupEntity.getLayoutList(). Unknown ids leave a null entry, and a missing or empty list
     * gives null.
     */
    public CharSequence[] getLayoutNameList() {
        CharSequence[] layoutNameArray = null;
        List<String> layoutList = IMESetupEntity.getLayoutList();
        if (layoutList == null || layoutList.size() == 0) {
            return layoutNameArray;
        }

        layoutNameArray = new CharSequence[layoutList.size()];
        if (layoutNameArray == null) {
            return layoutNameArray;
        }

        Resources res = getResources();
        if (res == null) {
            layoutNameArray = null;
            return layoutNameArray;
        }

        for (int i = 0; i < layoutList.size(); i++) {
            String layout = layoutList.get(i);

            if ("fullscreenhandwriting".equals(layout)) {
                layoutNameArray[i] = res
                        .getString(R.string.full_screen_handwriting);
            } else if ("standardhandwriting".equals(layout)) {
                layoutNameArray[i] = res
                        .getString(R.string.standard_handwriting);
            } else if ("qwerty".equals(layout)) {
                layoutNameArray[i] = res.getString(R.string.qwerty);
            } else if ("bellpad".equals(layout)) {
                layoutNameArray[i] = res.getString(R.string.bellpad);
            }
        }

        return layoutNameArray;
    }

    /**
     * Takes the part before the first colon of the current mode, for example qwerty from
     * qwerty:zh:pinyin. A mode without a colon is returned whole, and null is returned when no
     * mode is set.
     */
    public String getCurrentLayout() {
        String layout = null;
        String mode = mStateSwitcher.getCurrentMode();
        if (mode == null) {
            return layout;
        }

        String[] splits = mode.split(":");
        if (splits != null && splits.length > 0) {
            layout = splits[0];
        }

        return layout;
    }

    /**
     * Accepts the device in one of two ways. As the emulator, when brand and build type contain
     * the emulator strings from resources, which also applies emulator properties to Products.
     * Otherwise, when Products recognises the manufacturer and model. Empty model or manufacturer
     * properties fall back to the apps.setting properties; missing resources or Products give
     * false.
     */
    private boolean checkModel() {
        boolean ret = false;
        Resources res = getResources();
        if (res == null) {
            return ret;
        }
        Products products = Products.getInstance(this);
        if (products == null) {
            return ret;
        }

        String thisBrand = SystemProperties.get("ro.product.brand");
        String thisBuildType = SystemProperties.get("ro.build.type");
        String emulatorBrand = res.getString(R.string.emulator_brand);
        String emulatorBuildType = res.getString(R.string.emulator_build_type);

        if (thisBrand != null
            && thisBuildType != null
            && thisBrand.contains(emulatorBrand)
            && thisBuildType.contains(emulatorBuildType)) {
            products.applyEmulatorProperties();
            ret = true;
        } else {
            String thisModel = SystemProperties.get("ro.product.model");
            String thisManufacturer = SystemProperties
                    .get("ro.product.manufacturer");

            // if unset, read from apps.setting instead
            if (thisModel == null || thisModel.length() == 0) {
                thisModel = SystemProperties.get("apps.setting.product.model");
            }

            if (thisManufacturer == null || thisManufacturer.length() == 0) {
                thisManufacturer = SystemProperties
                        .get("apps.setting.product.vendor");
            }

            ret = products.checkModel(thisManufacturer, thisModel);
        }
        return ret;
    }

    /**
     * True when apps.setting.platformversion starts with OMS; an unset or empty property gives
     * false.
     */
    private boolean isOMSPlatform() {
        boolean ret = false;
        String omsVersion = SystemProperties.get("apps.setting.platformversion");
        if (!TextUtils.isEmpty(omsVersion)) {
            ret = omsVersion.startsWith("OMS");
        }
        return ret;
    }

    /**
     * Asks the meta-key handler for the state; 0 when there is no handler.
     */
    private int getMetaState(int metaState) {
        int state = 0;
        if (mMetaKeyHandler != null) {
            state = mMetaKeyHandler.getMetaState(metaState);
        }

        return state;
    }

    /**
     * Refuses candidates for the password, email, URI and filter text variations, and for text
     * editors that set TYPE_TEXT_FLAG_AUTO_COMPLETE; other input classes pass this check. Even
     * then the child must agree through canShowCandidateViewAtStartUpInternal. With no editor the
     * answer is false.
     */
    private boolean isPermitCandidateViewShown() {
        boolean retv = true;
        EditorInfo ei = getCurrentInputEditorInfo();
        if (ei != null) {
            int cType = (ei.inputType & InputType.TYPE_MASK_CLASS);
            int vType = (ei.inputType & InputType.TYPE_MASK_VARIATION);
            switch (cType) {
            case InputType.TYPE_CLASS_TEXT:
                // the following situations are not suitable for prediction dict
                if (vType == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        || vType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        || vType == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                        || vType == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || vType == InputType.TYPE_TEXT_VARIATION_URI
                        || vType == InputType.TYPE_TEXT_VARIATION_FILTER
                        || vType == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
                    retv = false;
                }
                if ((ei.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    retv = false;
                }
                break;
            }

            if (retv && canShowCandidateViewAtStartUpInternal()) {
                return true;
            }
        }

        return false;
    }

    //Remember whether a hard key produced this char so its key up is consumed.
    @Override
    public void sendKeyChar(char charCode) {
        // A char sent outside onKeyDown sets the flag to false, so a later key-up is not
        // swallowed.
        mIgnoreHardKeyUp = mIsHardKeyDown;
        super.sendKeyChar(charCode);
    }

    class SaveIMStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "SaveIMStateReceiver(), intent = " + intent.getAction());

            // Either shutdown action saves the input state on a background thread; other actions
            // are logged.
            String action = intent.getAction();
            if (action.equals(ANDROID_SHUTDOWN)
                    || action.equals(OMS_1_5_SHUTDOWN)) {
                saveIMState();
            } else {
                Log.w(TAG, "Unexpected intent " + intent);
            }
        }
    }

    class DockStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "DockStateReceiver(), intent = " + intent.getAction());

            // The two dock actions map to switchDockState(true) and switchDockState(false); other
            // actions are logged.
            String action = intent.getAction();
            if (action.equals(WEB_TOP_CONNECTED)) {
                switchDockState(true);
            } else if (action.equals(WEB_TOP_DISCONNECTED)) {
                switchDockState(false);
            } else {
                Log.w(TAG, "Unexpected intent " + intent);
            }
        }
    }

    class DialogueHideReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {

            // Closing system dialogs also closes the IME's pickers; a null or other action is only
            // logged.
            String action = intent.getAction();
            if (action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                clearAlertDialogs();
            }  else {
                Log.w(TAG, "Unexpected intent " + intent);
            }
        }
    }

}
