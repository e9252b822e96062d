/*
 * Covers what MotoIMEEntry does at start and while typing. The manufacturer and model decide
 * whether configuration is written to Settings.System and whether any method is hosted. The input
 * type picks the state, and one unloadable service class leaves the others usable. Meta keys reach
 * the field, and state saved on destroy is restored by the next start. mode reads the hosted
 * object's class name and mode field, so each check names both the method and its
 * "layout:language:mode".
 */
package com.motorola.inputmethod.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.Host;
import host.ImplicitServiceShadow;
import host.PhoneKeyboardShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { PhoneKeyboardShadow.class, ImplicitServiceShadow.class })
public class ImeStartTest {
    static final int TEXT = InputType.TYPE_CLASS_TEXT;

    static String mode(MotoIMEEntry ime) throws Exception {
        return Host.hosted(ime).getClass().getSimpleName() + " " + Host.hosted(ime).mode;
    }

    static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void listedDevicesSetUpAndWriteTheConfig() throws Exception {
        MotoIMEEntry ime = Host.startIme();
        // The default test device writes its values at start: handwriting color 5, qwerty enabled,
        // vibrate 40.
        assertEquals(5, Settings.System.getInt(resolver(), "ime_config_hw_color"));
        assertEquals(1, Settings.System.getInt(resolver(), "ime_config_enable_qwerty"));
        assertEquals(40, Settings.System.getInt(resolver(), "ime_config_vibrate_duration"));
        Host.startInput(ime, TEXT);
        assertEquals("LatinIMEQwerty qwerty:en:itap", mode(ime));
    }

    @Test
    public void listedModelOfAnotherManufacturerGetsItsVibrator() throws Exception {
        // A listed model of another manufacturer gets its own vibrate duration, 60.
        Host.startIme("FIH", "FX100");
        assertEquals(60, Settings.System.getInt(resolver(), "ime_config_vibrate_duration"));
    }

    @Test
    public void unlistedDeviceStaysInert() throws Exception {
        // An unlisted model hosts nothing and writes no configuration, and onKeyDown returns
        // false, leaving the key to the host.
        MotoIMEEntry ime = Host.startIme("FIH", "FX999");
        Host.startInput(ime, TEXT);
        assertNull(Host.hosted(ime));
        assertNull(Settings.System.getString(resolver(), "ime_config_hw_color"));
        long now = SystemClock.uptimeMillis();
        assertFalse(ime.onKeyDown(KeyEvent.KEYCODE_A,
                new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0)));
    }

    @Test
    public void inputTypeChoosesTheState() throws Exception {
        MotoIMEEntry ime = Host.startIme();
        Host.startInput(ime, TEXT);
        assertEquals("LatinIMEQwerty qwerty:en:itap", mode(ime));
        Host.startInput(ime, TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // An email field gets tap rather than itap.
        assertEquals("LatinIMEQwerty qwerty:en:tap", mode(ime));
        Host.startInput(ime, InputType.TYPE_CLASS_PHONE);
        assertEquals("LatinIMEQwerty bellpad:en:phonenumber", mode(ime));
        Host.startInput(ime, TEXT);
        // Plain text after a phone field returns to qwerty itap, so the phone state does not
        // linger.
        assertEquals("LatinIMEQwerty qwerty:en:itap", mode(ime));
    }

    @Test
    public void unloadableServiceClassLeavesTheOthersInPlace() throws Exception {
        Host.prepare(Host.MANUFACTURER, Host.MODEL);
        // Renames the first listed service class, so the English method cannot load at start.
        Packages.getInstance(RuntimeEnvironment.getApplication()).mServices.get(0).name =
                "com.motorola.inputmethod.latin.Gone";
        MotoIMEEntry ime = Robolectric.buildService(MotoIMEEntry.class).create().get();
        Host.startInput(ime, TEXT);
        assertNull(Host.hosted(ime));
        // The Pinyin method still loads after the English one failed.
        ime.switchInputMethod("zh");
        assertEquals("PinyinIMEQwerty qwerty:zh:pinyin", mode(ime));
        ime.switchInputMethod("fullscreenhandwriting");
        assertEquals("PinyinIMEHandWriting fullscreenhandwriting:zh:stroke", mode(ime));
    }

    @Test
    public void typedKeysReachTheFieldWithStickyShift() throws Exception {
        MotoIMEEntry ime = Host.startIme();
        EditText field = Host.startInput(ime, TEXT);
        // Shift pressed and released alone applies to the next key only: "Hi", not "HI".
        Host.key(ime, KeyEvent.KEYCODE_SHIFT_LEFT);
        Host.key(ime, KeyEvent.KEYCODE_H);
        Host.key(ime, KeyEvent.KEYCODE_I);
        assertEquals("Hi", field.getText().toString());
    }

    @Test
    public void menuShortcutsDoNotReachTheHostedMethod() throws Exception {
        MotoIMEEntry ime = Host.startIme();
        EditText field = Host.startInput(ime, TEXT);
        long now = SystemClock.uptimeMillis();
        // A menu press first, so that the following letter counts as a shortcut.
        ime.onKeyDown(KeyEvent.KEYCODE_MENU,
                new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU, 0));
        // Straight to the IME: the host would hand a key that the IME leaves on to the field.
        ime.onKeyDown(KeyEvent.KEYCODE_C,
                new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C, 0));
        assertEquals("", field.getText().toString());
    }

    @Test
    public void clearMetaStateCommandDropsPendingShift() throws Exception {
        MotoIMEEntry ime = Host.startIme();
        EditText field = Host.startInput(ime, TEXT);
        Host.key(ime, KeyEvent.KEYCODE_SHIFT_LEFT);
        // The private command drops the shift still pending from the earlier press, so the letter
        // stays lower case.
        ime.onAppPrivateCommand(MotoIMEEntry.AppPrivateCmd.CLEAR_META_STATE, null);
        Host.key(ime, KeyEvent.KEYCODE_A);
        assertEquals("a", field.getText().toString());
    }

    @Test
    public void savedStateIsRestoredOnTheNextStart() throws Exception {
        MotoIMEEntry ime = Host.startIme();
        Host.startInput(ime, TEXT);
        ime.switchInputMethod("nextlanguage");
        ime.onDestroy();
        // Polls up to 100 rounds of 20 ms for the state that onDestroy saves.
        for (int i = 0; i < 100 && !"qwerty_zh".equals(
                Settings.System.getString(resolver(), IMStateConstant.SETTINGS.IMSTATE)); i++) {
            Thread.sleep(20);
        }
        ime = Host.startIme();
        Host.startInput(ime, TEXT);
        // The new start restores Chinese instead of the default Latin state.
        assertEquals("PinyinIMEQwerty qwerty:zh:pinyin", mode(ime));
    }
}
