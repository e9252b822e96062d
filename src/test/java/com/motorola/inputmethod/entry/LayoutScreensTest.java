/*
 * Tests the handwriting setup, dictionary reset and input-method hint screens. The handwriting
 * screen marks one color and one brush by background alpha, and stores each choice, and the speed
 * and watermark, in settings as soon as it is made. The reset screen broadcasts the clear action
 * and finishes. The hint screen finishes at once on every launch after its checkbox was saved,
 * even when launched again from its own start.
 */
package com.motorola.inputmethod.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class LayoutScreensTest {
    /**
     * Ordered so that a button's index equals the value stored for it, for example button_color_3
     * at index 2 stores 2.
     */
    static final int[] COLORS = { R.id.button_color_1, R.id.button_color_2, R.id.button_color_3,
            R.id.button_color_4, R.id.button_color_5, R.id.button_color_6, R.id.button_color_7 };
    static final int[] BRUSHES = { R.id.button_brush_1, R.id.button_brush_2, R.id.button_brush_3,
            R.id.button_brush_4 };

    /** The index of the one marked button; fails when none or several are marked. */
    static int marked(HandWritingSetup a, int[] ids) {
        int marked = -1;
        for (int i = 0; i < ids.length; i++) {
            int alpha = a.findViewById(ids[i]).getBackground().getAlpha();
            // Alpha 200 marks a button and 0 leaves it plain; any other alpha fails the test.
            assertTrue(alpha == 0 || alpha == 200);
            if (alpha == 200) {
                // A second marked button fails here.
                assertEquals(-1, marked);
                marked = i;
            }
        }
        return marked;
    }

    static void touch(HandWritingSetup a, int id) {
        // Only a down event at 0,0 is sent; the speed labels act on it without an up.
        a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void handwritingSetupMarksAndStoresTheChoices() throws Exception {
        Host.installInputPackages();
        Host.freshProcess();
        SettingsScreensTest.put("ime_config_hw_brush", 3);
        // The setup screen is started first, before the handwriting screen reads its stored
        // values.
        Robolectric.buildActivity(IMESSetup.class).setup();
        HandWritingSetup hw = Robolectric.buildActivity(HandWritingSetup.class).setup().get();
        assertEquals(5, marked(hw, COLORS));
        // The brush stored as 3 before start is the one marked.
        assertEquals(3, marked(hw, BRUSHES));

        hw.findViewById(R.id.button_color_3).performClick();
        assertEquals(2, marked(hw, COLORS));
        assertEquals(2, SwitchingTest.stored("ime_config_hw_color"));
        // Enter on a brush button selects it just as a click does.
        hw.findViewById(R.id.button_brush_1).dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(0, marked(hw, BRUSHES));
        assertEquals(0, SwitchingTest.stored("ime_config_hw_brush"));

        SeekBar speed = (SeekBar) hw.findViewById(R.id.seekbar_hw_speed);
        speed.setProgress(3);
        // Moving the bar stores the speed at once.
        assertEquals(3, SwitchingTest.stored("ime_config_hw_speed"));
        touch(hw, R.id.textview_slow);
        assertEquals(0, SwitchingTest.stored("ime_config_hw_speed"));
        touch(hw, R.id.textview_fast);
        // The fast label stores the maximum and also moves the bar there.
        assertEquals(speed.getMax(), SwitchingTest.stored("ime_config_hw_speed"));
        assertEquals(speed.getMax(), speed.getProgress());

        CheckBox watermark = (CheckBox) hw.findViewById(R.id.checkbox_water_mark);
        assertTrue(watermark.isChecked());
        watermark.performClick();
        // The watermark starts checked; unchecking stores 0.
        assertEquals(0, SwitchingTest.stored("ime_config_hw_watermark"));
    }

    @Test
    public void dictionaryResetBroadcastsTheClearAndCloses() {
        DictionaryReset reset = Robolectric.buildActivity(DictionaryReset.class).setup().get();
        reset.findViewById(R.id.button_reset_dic).performClick();
        // The clear action is the first and only broadcast the click sends.
        assertEquals("com.motorola.inputmethod.settings.userdictionary.clear",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(reset.isFinishing());
    }

    @Test
    public void imeHintStoresTheFlagAndStaysAwayOnceSet() {
        ImeHintActivity hint = Robolectric.buildActivity(ImeHintActivity.class).setup().get();
        CheckBox box = (CheckBox) hint.findViewById(R.id.checkbox);
        assertFalse(box.isChecked());
        hint.onBackPressed();
        // Back is ignored while the flag is unset, so the hint cannot be skipped that way.
        assertFalse(hint.isFinishing());
        box.setChecked(true);
        hint.findViewById(R.id.button).performClick();
        assertTrue(hint.isFinishing());
        // Read from the same preferences file and key the activity wrote.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(
                ImeHintActivity.IME_HINT_OPTIONS, Context.MODE_PRIVATE)
                .getBoolean(ImeHintActivity.IME_HINT_NEED_NOT_SHOW, false));

        ActivityController<ImeHintActivity> again = Robolectric.buildActivity(ImeHintActivity.class).create();
        // With the flag saved, a fresh launch finishes during create.
        assertTrue(again.get().isFinishing());
        // The instance started to leave no history finishes without starting another.
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue(Robolectric.buildActivity(ImeHintActivity.class, relaunch).create().get().isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
