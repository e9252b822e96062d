/*
 * Drives MotoIMEEntry as model MT720, whose hosted switcher reports candybar support. It covers
 * when the soft input view counts as shown, and how the language key and shift+alt move between
 * Pinyin qwerty and handwriting. It also covers a key held until the input view starts, and the
 * entry's reactions to system broadcasts: dismissing dialogs, saving state on shutdown, and
 * leaving handwriting while a webtop is docked. broadcast idles the main looper after sending, so
 * the receivers have run before each assertion.
 */
package com.motorola.inputmethod.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import host.ImplicitServiceShadow;
import host.PhoneKeyboardShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { PhoneKeyboardShadow.class, ImplicitServiceShadow.class })
public class CandybarAndBroadcastTest {
    static final int LANGUAGE_KEY = 204;

    // Each test starts from a candybar model with a plain text field already started.
    static MotoIMEEntry startCandybar() throws Exception {
        MotoIMEEntry ime = Host.startIme(Host.MANUFACTURER, "MT720");
        Host.startInput(ime, InputType.TYPE_CLASS_TEXT);
        return ime;
    }

    static KeyEvent down(int code, int meta) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, repeat count is 0, and only the given meta flags
        // are set.
        return new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0, meta);
    }

    static void broadcast(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void candybarShowsTheSoftInputByOrientationBits() throws Exception {
        MotoIMEEntry ime = startCandybar();
        assertTrue(Host.hosted(ime).switcher.iSupportCandybar());
        // With no configuration change yet, the candybar keeps the input view off; landscape turns
        // it on.
        assertFalse(ime.onEvaluateInputViewShown());
        Host.configure(ime, "+land");
        assertTrue(ime.onEvaluateInputViewShown());
        Host.configure(ime, "+port");
        // Back in portrait, the bellpad layout still shows the input view, so the layout counts as
        // well as the orientation.
        ime.switchInputMethod("bellpad");
        assertTrue(ime.onEvaluateInputViewShown());
        ime.switchInputMethod("nextlayout");
        // Moving to the next layout hides the view again.
        assertFalse(ime.isInputViewShown());
    }

    @Test
    public void shiftAltAndLanguageKeyToggleHandwriting() throws Exception {
        MotoIMEEntry ime = startCandybar();
        // From the starting Latin state, the language key moves to Pinyin qwerty.
        assertTrue(ime.onKeyDown(LANGUAGE_KEY, down(LANGUAGE_KEY, 0)));
        assertEquals("PinyinIMEQwerty qwerty:zh:pinyin", SwitchingTest.mode(ime));
        int shiftAlt = KeyEvent.META_SHIFT_ON | KeyEvent.META_ALT_ON;
        // Shift and alt held together with a letter switch to handwriting, and the key is
        // consumed.
        assertTrue(ime.onKeyDown(KeyEvent.KEYCODE_A, down(KeyEvent.KEYCODE_A, shiftAlt)));
        assertEquals("PinyinIMEHandWriting fullscreenhandwriting:zh:stroke", SwitchingTest.mode(ime));
        assertTrue(ime.onKeyDown(LANGUAGE_KEY, down(LANGUAGE_KEY, 0)));
        assertEquals("PinyinIMEQwerty qwerty:zh:pinyin", SwitchingTest.mode(ime));
        // Leaving handwriting by the language key also announces the switch to the physical
        // keyboard.
        assertEquals("Switching to physical QWERTY keyboard", ShadowToast.getTextOfLatestToast());
        // With alt held, the language key goes to handwriting instead of toggling language.
        assertTrue(ime.onKeyDown(LANGUAGE_KEY, down(LANGUAGE_KEY, KeyEvent.META_ALT_ON)));
        assertEquals("PinyinIMEHandWriting fullscreenhandwriting:zh:stroke", SwitchingTest.mode(ime));
    }

    @Test
    public void letterBeforeTheInputViewIsHeldAndReplayed() throws Exception {
        MotoIMEEntry ime = startCandybar();
        EditText field = Host.startInput(ime, InputType.TYPE_CLASS_TEXT);
        ime.switchInputMethod("fullscreenhandwriting");
        assertTrue(ime.onKeyDown(KeyEvent.KEYCODE_A, down(KeyEvent.KEYCODE_A, 0)));
        // In handwriting, the letter is consumed but not yet committed to the field.
        assertEquals("", field.getText().toString());

        // The soft input that the key asked for shows: its first configuration change is skipped.
        Host.configure(ime, "+land");
        assertEquals("PinyinIMEHandWriting fullscreenhandwriting:zh:stroke", SwitchingTest.mode(ime));
        // The letter held while in handwriting is replayed once a qwerty input view starts.
        ime.switchInputMethod("qwerty");
        ime.onStartInputView(ime.getCurrentInputEditorInfo(), false);
        assertEquals("a", field.getText().toString());
    }

    @Test
    public void closeSystemDialogsDismissesTheModeDialog() throws Exception {
        MotoIMEEntry ime = SwitchingTest.start();
        ime.implPopupInputModeDlg(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        broadcast(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The mode dialog closes on the broadcast.
        assertFalse(dialog.isShowing());
        ime.implPopupInputModeDlg(null);
        // The next popup builds a new dialog instead of reshowing the dismissed one.
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void shutdownSavesTheState() throws Exception {
        // Both shutdown actions are checked, each on a freshly started IME.
        for (String action : new String[] { "android.intent.action.ACTION_SHUTDOWN", "oms.action.POWERDOWN" }) {
            MotoIMEEntry ime = SwitchingTest.start();
            ime.switchInputMethod("nextlanguage");
            broadcast(action);
            String saved = null;
            // The saved state is polled for up to 100 rounds of 20 ms, since it is not written
            // before broadcast returns.
            for (int i = 0; i < 100 && !"qwerty_zh".equals(saved); i++) {
                Thread.sleep(20);
                saved = Settings.System.getString(ImeStartTest.resolver(), IMStateConstant.SETTINGS.IMSTATE);
            }
            // The action is the assertion message, so a failure names which broadcast did not
            // save.
            assertEquals(action, "qwerty_zh", saved);
            // The round ends by switching language again and destroying the IME. The state then
            // saved is what the next round's start finds.
            ime.switchInputMethod("nextlanguage");
            ime.onDestroy();
            Thread.sleep(100);
        }
    }

    @Test
    public void webtopDockLeavesHandwritingAndUndockReturns() throws Exception {
        MotoIMEEntry ime = SwitchingTest.start();
        broadcast("android.mot.PortalService.action.WebtopConnected");
        // Docking while already in Latin qwerty leaves the state as it is.
        assertEquals("LatinIMEQwerty qwerty:en:itap", SwitchingTest.mode(ime));
        ime.switchInputMethod("fullscreenhandwriting");
        broadcast("android.mot.PortalService.action.WebtopConnected");
        // Docking while in handwriting moves to Pinyin qwerty.
        assertEquals("PinyinIMEQwerty qwerty:zh:pinyin", SwitchingTest.mode(ime));
        broadcast("android.mot.PortalService.action.WebtopDisconnected");
        // Undocking returns to the handwriting state that docking left.
        assertEquals("PinyinIMEHandWriting fullscreenhandwriting:zh:stroke", SwitchingTest.mode(ime));
        // A second undock, with nothing to return to, must not fail before the teardown check.
        broadcast("android.mot.PortalService.action.WebtopDisconnected");
        ime.onDestroy();
        // onDestroy unregisters the webtop receiver.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent("android.mot.PortalService.action.WebtopConnected")));
    }
}
