/*
 * Checks how MotoIMEEntry reacts to configuration changes. A hardware keyboard slide and
 * orientation move the hosted state between bellpad and qwerty layouts. A locale change dismisses
 * dialogs and rewrites stored settings. Landscape decides on the extract view by language.
 */
package com.motorola.inputmethod.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.inputmethodservice.InputMethodService;
import android.provider.Settings;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import host.Host;
import host.ImplicitServiceShadow;
import host.PhoneKeyboardShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { PhoneKeyboardShadow.class, ImplicitServiceShadow.class })
public class ConfigurationTest {
    @Test
    public void hardKeyboardMovesTheStateAndHidesTheInputView() throws Exception {
        MotoIMEEntry ime = SwitchingTest.start();
        ime.switchInputMethod("bellpad");
        assertTrue(ime.onEvaluateInputViewShown());
        // Opening the keyboard moves bellpad:en:itap to qwerty:en:tap and hides the soft input.
        // Closing it restores the exact earlier state, itap included.
        Host.slideKeyboard(ime, true);
        assertEquals("LatinIMEQwerty qwerty:en:tap", SwitchingTest.mode(ime));
        assertFalse(ime.onEvaluateInputViewShown());
        Host.slideKeyboard(ime, false);
        assertEquals("LatinIMEQwerty bellpad:en:itap", SwitchingTest.mode(ime));
    }

    @Test
    public void orientationMovesTheHybridStateMap() throws Exception {
        Host.prepare(Host.MANUFACTURER, Host.MODEL);
        // Set on the shared Packages instance before the service is created, so the IME sees the
        // hybrid flag from its first start.
        Packages.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).mHybridSoftkeyboard = true;
        MotoIMEEntry ime = org.robolectric.Robolectric.buildService(MotoIMEEntry.class).create().get();
        Host.startInput(ime, InputType.TYPE_CLASS_TEXT);
        assertEquals("LatinIMEQwerty bellpad:en:itap", SwitchingTest.mode(ime));
        Host.configure(ime, "+land");
        // On a hybrid device, orientation alone swaps bellpad and qwerty and keeps language and
        // mode.
        assertEquals("LatinIMEQwerty qwerty:en:itap", SwitchingTest.mode(ime));
        Host.configure(ime, "+port");
        assertEquals("LatinIMEQwerty bellpad:en:itap", SwitchingTest.mode(ime));
    }

    @Test
    public void newLocaleDismissesDialogsAndReloadsTheSavedState() throws Exception {
        MotoIMEEntry ime = SwitchingTest.start();
        ime.switchInputMethod("nextlanguage");
        ime.implPopupInputModeDlg(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The selected-IM setting is cleared first, so the value read after the locale change can
        // only have been written by it.
        Settings.System.putString(ImeStartTest.resolver(), "ime_config_selected_im", null);
        Host.configure(ime, "zh-rTW");
        assertFalse(dialog.isShowing());
        // The locale change reloads the saved state, undoing the earlier switch to the next
        // language.
        assertEquals("LatinIMEQwerty qwerty:en:itap", SwitchingTest.mode(ime));
        assertEquals(2, SwitchingTest.stored("ime_config_selected_im"));
        // The locale zh-rTW gives the qwerty layout default "cantonesejie".
        assertEquals("cantonesejie", Settings.System.getString(ImeStartTest.resolver(),
                "ime_config_layout_default_qwerty"));
    }

    /** The IME's own choice; the host shows the extract view only when the window is fullscreen. */
    static boolean extractViewHidden(MotoIMEEntry ime) throws Exception {
        // The field is private to InputMethodService and is read by reflection.
        Field f = InputMethodService.class.getDeclaredField("mExtractViewHidden");
        f.setAccessible(true);
        return f.getBoolean(ime);
    }

    @Test
    public void landscapeShowsTheExtractViewForChineseInput() throws Exception {
        MotoIMEEntry ime = SwitchingTest.start();
        Host.configure(ime, "+land");
        Host.startInput(ime, InputType.TYPE_CLASS_TEXT);
        EditorInfo ei = new EditorInfo();
        ei.inputType = InputType.TYPE_CLASS_TEXT;
        ei.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        ime.onUpdateExtractingVisibility(ei);
        // In landscape, Latin input keeps the extract view hidden.
        assertTrue(extractViewHidden(ime));
        ime.switchInputMethod("nextlanguage");
        ime.onUpdateExtractingVisibility(ei);
        // Chinese input shows the extract view even though the editor asked for none.
        assertFalse(extractViewHidden(ime));
        // The editor's IME_FLAG_NO_EXTRACT_UI is left in place, not cleared.
        assertEquals(EditorInfo.IME_FLAG_NO_EXTRACT_UI, ei.imeOptions);
    }
}
