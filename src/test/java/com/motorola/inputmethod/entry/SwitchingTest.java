package com.motorola.inputmethod.entry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;

import com.motorola.inputmethod.base.ISwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import host.Host;
import host.ImplicitServiceShadow;
import host.PhoneKeyboardShadow;
import host.StandInInputMethod;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { PhoneKeyboardShadow.class, ImplicitServiceShadow.class })
public class SwitchingTest {
    static MotoIMEEntry start() throws Exception {
        // startIme prepares the device, the packages and decoders, and a fresh process. startInput
        // then gives the entry a text field, which is when it picks a layout.
        MotoIMEEntry ime = Host.startIme();
        Host.startInput(ime, InputType.TYPE_CLASS_TEXT);
        return ime;
    }

    static String mode(MotoIMEEntry ime) throws Exception {
        return ImeStartTest.mode(ime);
    }

    static String[] items(AlertDialog dialog) {
        // Copies the dialog's list items as strings so assertArrayEquals can compare them.
        CharSequence[] items = shadowOf(dialog).getItems();
        String[] ret = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            ret[i] = items[i].toString();
        }
        return ret;
    }

    static int stored(String name) throws Exception {
        // Settings.System.getInt without a default throws SettingNotFoundException for an unset
        // name, hence the throws clause.
        return Settings.System.getInt(ImeStartTest.resolver(), name);
    }

    @Test
    public void shiftSpaceSwitchesLanguageOncePerPress() throws Exception {
        MotoIMEEntry ime = start();
        StandInInputMethod latin = Host.hosted(ime);
        long now = SystemClock.uptimeMillis();
        KeyEvent shiftSpace = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE, 0,
                KeyEvent.META_SHIFT_ON);
        // Shift+Space with repeat count 0 switches from Latin to Chinese Pinyin.
        assertTrue(ime.onKeyDown(KeyEvent.KEYCODE_SPACE, shiftSpace));
        assertEquals("PinyinIMEQwerty qwerty:zh:pinyin", mode(ime));
        // The same event with repeat count 1, as from a held key, is still consumed but leaves the
        // mode unchanged, so one press switches once.
        assertTrue(ime.onKeyDown(KeyEvent.KEYCODE_SPACE, KeyEvent.changeTimeRepeat(shiftSpace, now, 1)));
        assertEquals("PinyinIMEQwerty qwerty:zh:pinyin", mode(ime));
    }

    @Test
    public void switchIdsMoveTheStateMap() throws Exception {
        MotoIMEEntry ime = start();
        StandInInputMethod latin = Host.hosted(ime);
        // "tap" keeps the same hosted object: the Latin method only gets a new mode.
        ime.switchInputMethod("tap");
        assertSame(latin, Host.hosted(ime));
        assertEquals("qwerty:en:tap", latin.mode);
        // Each pair is a switch id and the mode it reaches from the step before, so the order
        // matters. "zh" keeps the bellpad layout from earlier, handwriting forces stroke, and
        // after number, symbol and emotion, "symbol_return" comes back to qwerty:zh:pinyin.
        String[][] steps = {
            { "bellpad", "LatinIMEQwerty bellpad:en:tap" },
            { "itap", "LatinIMEQwerty bellpad:en:itap" },
            { "zh", "PinyinIMEQwerty bellpad:zh:pinyin" },
            { "fullscreenhandwriting", "PinyinIMEHandWriting fullscreenhandwriting:zh:stroke" },
            { "standardhandwriting", "PinyinIMEHandWriting standardhandwriting:zh:stroke" },
            { "qwerty", "PinyinIMEQwerty qwerty:zh:pinyin" },
            { "number", "LatinIMEQwerty qwerty:en:number" },
            { "symbol", "LatinIMEQwerty qwerty:en:symbol" },
            { "emotion", "LatinIMEQwerty qwerty:en:emotion" },
            { "symbol_return", "PinyinIMEQwerty qwerty:zh:pinyin" },
        };
        for (String[] step : steps) {
            ime.switchInputMethod(step[0]);
            // step[0] is the assertion message, so a failure names its step.
            assertEquals(step[0], step[1], mode(ime));
        }
    }

    @Test
    public void layoutSwitchedOffFallsThroughNotAvailable() throws Exception {
        MotoIMEEntry ime = Host.startIme();
        // Written after startIme but before startInput, this is read when input starts: with
        // qwerty off the entry lands on the bell pad.
        Settings.System.putInt(ImeStartTest.resolver(), "ime_config_enable_qwerty", 0);
        Host.startInput(ime, InputType.TYPE_CLASS_TEXT);
        assertEquals("LatinIMEQwerty bellpad:en:itap", mode(ime));

        // With bell and full-screen handwriting off as well, standard handwriting is what remains.
        for (String name : new String[] { "ime_config_enable_bell", "ime_config_enable_fshw" }) {
            Settings.System.putInt(ImeStartTest.resolver(), name, 0);
        }
        Host.startInput(ime, InputType.TYPE_CLASS_TEXT);
        assertEquals("PinyinIMEHandWriting standardhandwriting:zh:stroke", mode(ime));

        // Standard handwriting has no switch: without it every layout is off, and the configured
        // packages decide.
        Packages.getInstance(ime).mLayouts.removeIf(l -> "standardhandwriting".equals(l.name));
        Host.startInput(ime, InputType.TYPE_CLASS_TEXT);
        assertEquals("PinyinIMEQwerty qwerty:zh:pinyin", mode(ime));
    }

    @Test
    public void fallbackStateLastsOneEventAndNoFallbackKeepsTheState() throws Exception {
        MotoIMEEntry ime = Host.startIme();
        Settings.System.putInt(ImeStartTest.resolver(), "ime_config_enable_bell", 0);
        Host.startInput(ime, InputType.TYPE_CLASS_TEXT);
        ime.switchInputMethod("number");
        // The switched-off bell pad falls back to qwerty's number state, which lasts this one event.
        ime.switchInputMethod("bellpad");
        assertEquals("LatinIMEQwerty qwerty:en:itap", mode(ime));
        // Reached again on its own, the number state stays.
        ime.switchInputMethod("number");
        ime.switchInputMethod("nextlanguage");
        assertEquals("LatinIMEQwerty qwerty:en:number", mode(ime));

        // A state with no fallback keeps its switched-off layout.
        ime.switchInputMethod("return");
        // It is the shared IMStateMap's working state that loses its "notavailable" transitions,
        // so turning qwerty off afterwards finds no fallback.
        IMStateMap.getInstance(ime).getWorkingState().mChildren
                .removeIf(transition -> "notavailable".equals(transition.type));
        Settings.System.putInt(ImeStartTest.resolver(), "ime_config_enable_qwerty", 0);
        Host.startInput(ime, InputType.TYPE_CLASS_TEXT);
        assertEquals("LatinIMEQwerty qwerty:en:itap", mode(ime));
    }

    @Test
    public void layoutChooserListsHandwritingThenChineseModes() throws Exception {
        MotoIMEEntry ime = start();
        // From the Latin start, "nextlayout" opens a chooser with handwriting layouts followed by
        // the Chinese methods, and item 0 picks full-screen handwriting.
        ime.switchInputMethod("nextlayout");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new String[] { "Full screen handwriting", "Standard handwriting",
                "Pinyin", "Zhuyin", "Cangjie", "Stroke" }, items(dialog));
        shadowOf(dialog).clickOnItem(0);
        assertEquals("PinyinIMEHandWriting fullscreenhandwriting:zh:stroke", mode(ime));

        // Item 3 is Zhuyin (0 and 1 are handwriting, 2 is Pinyin). Choosing it stores method 1 and
        // writes "zhuyin" as the default for both the qwerty and the bell layouts.
        Host.hosted(ime).switcher.iSelectLayout(null);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(3);
        assertEquals("PinyinIMEQwerty qwerty:zh:zhuyin", mode(ime));
        assertEquals(1, stored("ime_config_selected_im"));
        assertEquals("zhuyin", Settings.System.getString(ImeStartTest.resolver(),
                "ime_config_layout_default_qwerty"));
        assertEquals("zhuyin", Settings.System.getString(ImeStartTest.resolver(),
                "ime_config_layout_default_bell"));
    }

    @Test
    public void plainLayoutChooserListsEnabledLayouts() throws Exception {
        MotoIMEEntry ime = start();
        ime.selectLayout(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Input method", shadowOf(dialog).getTitle().toString());
        assertArrayEquals(new String[] { "Full screen handwriting", "Standard handwriting",
                "QWERTY keyboard", "Phone keypad" }, items(dialog));
        // Position 2, QWERTY keyboard, is checked because it is the current layout.
        assertEquals(2, dialog.getListView().getCheckedItemPosition());
        dialog.cancel();
        // Idling the main looper lets the cancel finish before the chooser is asked for again, and
        // the new dialog is checked to be showing.
        ShadowLooper.idleMainLooper();
        ime.selectLayout(null);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        shadowOf(dialog).clickOnItem(3);
        assertEquals("LatinIMEQwerty bellpad:en:itap", mode(ime));

        // With the handwriting layouts gone only qwerty and the keypad remain. reset clears the
        // last dialog, so a null proves none was made, and selectLayout switches straight from the
        // keypad to qwerty.
        Packages.getInstance(ime).mLayouts.removeIf(layout -> layout.name.endsWith("handwriting"));
        ShadowAlertDialog.reset();
        ime.selectLayout(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("LatinIMEQwerty qwerty:en:itap", mode(ime));
    }

    @Test
    public void twoChoicesToggleWithoutDialog() throws Exception {
        MotoIMEEntry ime = start();
        // && binds tighter than ||. This drops the layouts under a Qwerty parent inside the
        // gpinyin package, plus standard handwriting, so two choices are left to toggle between.
        Packages.getInstance(ime).mLayouts.removeIf(layout -> layout.parent.name.endsWith("Qwerty")
                && layout.parent.parent.name.endsWith("gpinyin")
                || "standardhandwriting".equals(layout.name));
        ShadowAlertDialog.reset();
        ime.switchInputMethod("switchbutton");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("PinyinIMEHandWriting fullscreenhandwriting:zh:stroke", mode(ime));
        // Past the first two layouts there is no other one to toggle to.
        ime.switchInputMethod("itap");
        ime.switchInputMethod("bellpad");
        ime.switchInputMethod("switchbutton");
        assertEquals("LatinIMEQwerty bellpad:en:itap", mode(ime));
    }

    @Test
    public void chineseModeDialogStoresAndSwitches() throws Exception {
        MotoIMEEntry ime = start();
        // Stored before the dialog opens, method 1 is shown checked.
        Settings.System.putInt(ImeStartTest.resolver(), "ime_config_selected_im", 1);
        Host.hosted(ime).switcher.iImplPopupInputModeDlg(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new String[] { "Pinyin", "Zhuyin", "Cangjie", "Stroke" }, items(dialog));
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        // Choosing Stroke stores 3 and moves to bellpad:zh:stroke, with "stroke" written as the
        // bell layout's default.
        shadowOf(dialog).clickOnItem(3);
        assertEquals(3, stored("ime_config_selected_im"));
        assertEquals("PinyinIMEQwerty bellpad:zh:stroke", mode(ime));
        assertEquals("stroke", Settings.System.getString(ImeStartTest.resolver(),
                "ime_config_layout_default_bell"));
    }

    @Test
    public void switcherCallbacksAnswerFromSettings() throws Exception {
        MotoIMEEntry ime = start();
        ISwitcher switcher = Host.hosted(ime).switcher;
        Settings.System.putInt(ImeStartTest.resolver(), "ime_config_hw_color", 3);
        // The int callback reads the stored value. Once the value is set to null it answers 5 for
        // this name, and 0 for an unknown name.
        assertEquals(3, switcher.iGetInputMethodCfgInt("ime_config_hw_color"));
        Settings.System.putString(ImeStartTest.resolver(), "ime_config_hw_color", null);
        assertEquals(5, switcher.iGetInputMethodCfgInt("ime_config_hw_color"));
        assertEquals(0, switcher.iGetInputMethodCfgInt("no_such_setting"));
        // Unknown names give false and null. The habit answers "HK" though this test stores none.
        assertTrue(switcher.iGetInputMethodCfgBool("ime_config_enable_qwerty"));
        assertFalse(switcher.iGetInputMethodCfgBool("no_such_setting"));
        assertEquals("HK", switcher.iGetInputMethodCfgString("ime_config_traditional_chinese_habit"));
        assertNull(switcher.iGetInputMethodCfgString("no_such_setting"));
    }

    @Test
    public void switcherCallbacksAnswerFromTheDevice() throws Exception {
        MotoIMEEntry ime = start();
        ISwitcher switcher = Host.hosted(ime).switcher;
        // freshProcess sets candybarShowIMEState to CANDYBAR_NOT_SUPPORTED, which this callback
        // reports.
        assertFalse(switcher.iSupportCandybar());
        assertTrue(switcher.iIsKeyEnabled(KeyEvent.KEYCODE_A));
        // The OMS answer follows the system property "apps.setting.platformversion": it is false
        // until the property is overridden.
        assertFalse(switcher.iIsOMSPlatform());
        ShadowSystemProperties.override("apps.setting.platformversion", "OMS1.5");
        assertTrue(switcher.iIsOMSPlatform());
        assertTrue(switcher.iSupportHapticFeedback());
        long[] pattern = switcher.iGetVibratePattern();
        assertTrue(pattern.length >= 2);
        // Host.key presses and releases Shift, which leaves Shift pending, so the meta state goes
        // from 0 to non-zero.
        assertEquals(0, switcher.iGetMetaState(KeyEvent.META_SHIFT_ON));
        Host.key(ime, KeyEvent.KEYCODE_SHIFT_LEFT);
        assertTrue(switcher.iGetMetaState(KeyEvent.META_SHIFT_ON) != 0);
    }
}
