/*
 * Drives the IME's preference screens (IMESSetup, KeypadSetup, FuzzySetup) as Robolectric
 * activities and checks what each screen shows and what it writes to Settings.System. Before each
 * test the input packages are installed and the process is made fresh, so per-process singletons
 * such as Packages are rebuilt when a screen next asks for them. onlyPackageLayouts trims that
 * shared layout list before a screen opens, which is how a test stands for a device without some
 * layouts. The helpers find and click preferences by string-resource key, write settings, and read
 * which activity a click started.
 */
package com.motorola.inputmethod.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * freshProcess clears the singletons an earlier test's screens may have built, so each screen
     * reads packages and settings anew.
     */
    @Before
    public void device() throws Exception {
        Host.installInputPackages();
        Host.freshProcess();
    }

    static <T extends PreferenceActivity> T open(Class<T> screen) {
        // setup() takes the activity through creation and resume, so its preference screen is
        // built before the test looks at it.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** IMESSetup has run, as on a device, before its entries are opened. */
    static <T extends PreferenceActivity> T openFromSetup(Class<T> screen) {
        open(IMESSetup.class);
        return open(screen);
    }

    static Preference find(PreferenceActivity a, int keyId) {
        // Returns null when the screen has removed that preference, and the removal tests rely on
        // this.
        return a.findPreference(a.getString(keyId));
    }

    static void click(PreferenceActivity a, int keyId) {
        // Clicking a check box toggles it, and the tests then read the setting it stored.
        find(a, keyId).performClick(a.getPreferenceScreen());
    }

    static void put(String name, int value) {
        Settings.System.putInt(ImeStartTest.resolver(), name, value);
    }

    static String opened(Activity a) {
        // Takes the next started-activity intent not yet read, so each click pairs with one call.
        return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
    }

    static void onlyPackageLayouts(String... keep) {
        // mLayouts belongs to the process-wide Packages instance, so the trim lasts until the next
        // freshProcess. Any layout whose name is not in keep is dropped.
        Packages.getInstance(RuntimeEnvironment.getApplication()).mLayouts.removeIf(
                l -> !java.util.Arrays.asList(keep).contains(l.name));
    }

    @Test
    public void imeSetupStoresBoxesAndOpensTheEntries() throws Exception {
        IMESSetup setup = open(IMESSetup.class);
        // Opening the screen is enough to store the qwerty switch as 1.
        assertEquals(1, SwitchingTest.stored("ime_config_enable_qwerty"));
        CheckBoxPreference vibrate = (CheckBoxPreference) find(setup, R.string.pref_enable_vibrate);
        assertFalse(vibrate.isChecked());
        click(setup, R.string.pref_enable_vibrate);
        assertEquals(1, SwitchingTest.stored("ime_config_enable_vibrate"));
        // Two clicks turn sound on and back off, and the second write leaves 0 stored.
        click(setup, R.string.pref_enable_sound);
        click(setup, R.string.pref_enable_sound);
        assertEquals(0, SwitchingTest.stored("ime_config_enable_sound"));

        click(setup, R.string.hw_key);
        assertEquals(".HandWritingSetup", opened(setup));
        click(setup, R.string.kp_key);
        assertEquals(".KeypadSetup", opened(setup));
        // The dictionary reset entry is reached by its position, index 4 of the screen, not by a
        // key.
        setup.getPreferenceScreen().getPreference(4).performClick(setup.getPreferenceScreen());
        assertEquals(".DictionaryReset", opened(setup));
    }

    @Test
    @Config(qualifiers = "notouch")
    public void imeSetupRemovesWhatTheDeviceLacks() throws Exception {
        // Under the notouch qualifier with only qwerty left, vibrate, sound and handwriting are
        // absent while the keypad entry stays.
        onlyPackageLayouts("qwerty");
        IMESSetup setup = open(IMESSetup.class);
        assertNull(find(setup, R.string.pref_enable_vibrate));
        assertNull(find(setup, R.string.pref_enable_sound));
        assertNull(find(setup, R.string.hw_key));
        assertNotNull(find(setup, R.string.kp_key));

        // A fresh process rebuilds Packages, so the second trim starts from the full layout list.
        Host.freshProcess();
        onlyPackageLayouts("fullscreenhandwriting");
        setup = open(IMESSetup.class);
        assertNotNull(find(setup, R.string.hw_key));
        assertNull(find(setup, R.string.kp_key));
    }

    @Test
    public void keypadSetupClampsTheSelectedMethod() throws Exception {
        // 7 is past the four entries, and the screen clamps it to the last index: value "3",
        // summary Stroke.
        put("ime_config_selected_im", 7);
        KeypadSetup keypad = open(KeypadSetup.class);
        ListPreference list = (ListPreference) find(keypad, R.string.pref_selected_im);
        assertEquals("Pinyin, Zhuyin, Cangjie, Stroke", String.join(", ", list.getEntries()));
        assertEquals("3", list.getValue());
        assertEquals("Stroke", list.getSummary());
        assertTrue(list.isEnabled());
        // Calling the change listener directly acts as a user's choice: "1" is stored as int 1,
        // and the summary becomes entry 1, Zhuyin.
        list.getOnPreferenceChangeListener().onPreferenceChange(list, "1");
        assertEquals(1, SwitchingTest.stored("ime_config_selected_im"));
        assertEquals("Zhuyin", list.getSummary());

        Host.freshProcess();
        onlyPackageLayouts("fullscreenhandwriting");
        // With only full-screen handwriting the list holds one entry and is disabled, and opening
        // the screen alone rewrites the stored 2 to 0.
        put("ime_config_selected_im", 2);
        list = (ListPreference) find(open(KeypadSetup.class), R.string.pref_selected_im);
        assertEquals(1, list.getEntries().length);
        assertFalse(list.isEnabled());
        assertEquals(0, SwitchingTest.stored("ime_config_selected_im"));
    }

    @Test
    public void keypadSetupShowsHabitOrFuzzyByTheSelectedMethod() throws Exception {
        // With the method as setup leaves it, the habit list is absent and the fuzzy entry opens
        // FuzzySetup.
        KeypadSetup keypad = openFromSetup(KeypadSetup.class);
        assertNull(find(keypad, R.string.pref_traditional_chinese_habit));
        click(keypad, R.string.fuzzy_screen);
        assertEquals(".FuzzySetup", opened(keypad));

        // Method 1 (Zhuyin, by the list order above) swaps these: the fuzzy entry goes and the
        // habit list appears with summary Hong Kong.
        put("ime_config_selected_im", 1);
        keypad = open(KeypadSetup.class);
        assertNull(find(keypad, R.string.fuzzy_screen));
        ListPreference habit = (ListPreference) find(keypad, R.string.pref_traditional_chinese_habit);
        assertEquals("Hong Kong", habit.getSummary());
        // Choosing "TW" changes the summary and stores the string itself, not an index.
        habit.getOnPreferenceChangeListener().onPreferenceChange(habit, "TW");
        assertEquals("Taiwan", habit.getSummary());
        assertEquals("TW", Settings.System.getString(ImeStartTest.resolver(),
                "ime_config_traditional_chinese_habit"));
    }

    @Test
    public void keypadSetupChainsSuggestionsToQuickFixes() throws Exception {
        // Quick fixes is stored off before opening. That disables suggestions and auto complete,
        // and turning quick fixes on enables both. Then suggestions going off (stored 0) disables
        // auto complete again, so each depends on the one before.
        put("ime_config_enable_quick_fixes", 0);
        KeypadSetup keypad = openFromSetup(KeypadSetup.class);
        Preference suggestions = find(keypad, R.string.pref_enable_show_suggestions);
        Preference complete = find(keypad, R.string.pref_enable_auto_complete);
        assertFalse(suggestions.isEnabled());
        assertFalse(complete.isEnabled());
        click(keypad, R.string.pref_enable_quick_fixes);
        assertEquals(1, SwitchingTest.stored("ime_config_enable_quick_fixes"));
        assertTrue(suggestions.isEnabled());
        assertTrue(complete.isEnabled());
        click(keypad, R.string.pref_enable_show_suggestions);
        assertEquals(0, SwitchingTest.stored("ime_config_enable_show_suggestions"));
        assertFalse(complete.isEnabled());
        click(keypad, R.string.pref_enable_auto_cap);
        assertEquals(0, SwitchingTest.stored("ime_config_enable_auto_cap"));
    }

    @Test
    public void fuzzySetupStoresBoxesAndTheirMask() throws Exception {
        // With fuzzy_zh stored as 1 the Zh box opens checked, and clicking ang stores its own key
        // at once.
        put("ime_config_fuzzy_zh", 1);
        org.robolectric.android.controller.ActivityController<FuzzySetup> controller =
                Robolectric.buildActivity(FuzzySetup.class).setup();
        FuzzySetup fuzzy = controller.get();
        assertTrue(((CheckBoxPreference) find(fuzzy, R.string.pref_fuzzy_Zh)).isChecked());
        assertFalse(((CheckBoxPreference) find(fuzzy, R.string.pref_fuzzy_ang)).isChecked());
        click(fuzzy, R.string.pref_fuzzy_ang);
        assertEquals(1, SwitchingTest.stored("ime_config_fuzzy_ang"));
        // Pausing is what gets the combined mask written here. 129 has exactly two bits set, one
        // for each checked box.
        controller.pause();
        assertEquals(129, SwitchingTest.stored("ime_config_fuzzy"));
    }
}
