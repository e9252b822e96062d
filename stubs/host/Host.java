/*
 * Host stand-in: Android's part in a run of the input method under Robolectric. It gives the
 * device its identity, installs the other input packages, starts the IME in a fresh process,
 * gives it an editor and sends it keys.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.motorola.inputmethod.base.LatinBaseConstVar;
import com.motorola.inputmethod.base.PinyinServiceControler;
import com.motorola.inputmethod.entry.IMStateMap;
import com.motorola.inputmethod.entry.MotoIMEEntry;
import com.motorola.inputmethod.entry.Packages;
import com.motorola.inputmethod.entry.Products;
import com.motorola.inputmethod.gpinyin.PinyinDecoderService;
import com.motorola.inputmethod.latin.MainDecoderService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

public final class Host {
    /** A model that products.xml lists. */
    public static final String MANUFACTURER = "motorola";
    public static final String MODEL = "MT710";

    /** The other input packages and their input methods, as installed on the device. */
    static final String[][] INPUT_PACKAGES = {
        { "com.motorola.inputmethod.latin", "com.motorola.inputmethod.latin.LatinIMEQwerty" },
        { "com.motorola.inputmethod.gpinyin", "com.motorola.inputmethod.gpinyin.PinyinIMEQwerty",
          "com.motorola.inputmethod.gpinyin.PinyinIMEHandWriting" },
    };

    /** The field that the IME was last given: keys that the IME leaves go on to it. */
    private static EditText field;

    private Host() {
    }

    public static void device(String manufacturer, String model) {
        ShadowSystemProperties.override("ro.product.manufacturer", manufacturer);
        ShadowSystemProperties.override("ro.product.model", model);
    }

    public static void installInputPackages() {
        Context app = RuntimeEnvironment.getApplication();
        for (String[] pkg : INPUT_PACKAGES) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg[0];
            info.services = new ServiceInfo[pkg.length - 1];
            for (int i = 1; i < pkg.length; i++) {
                info.services[i - 1] = new ServiceInfo();
                info.services[i - 1].packageName = pkg[0];
                info.services[i - 1].name = pkg[i];
            }
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /** The decoder services of the input packages answer bindService for their actions. */
    public static void installDecoderServices() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(LatinBaseConstVar.LATIN_SERVICE_NAME),
                new ComponentName(INPUT_PACKAGES[0][0], MainDecoderService.class.getName()),
                new MainDecoderService());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(PinyinServiceControler.PINYIN_SERVICE_NAME),
                new ComponentName(INPUT_PACKAGES[1][0], PinyinDecoderService.class.getName()),
                new PinyinDecoderService());
    }

    /** A new process: the IME's per-process state starts empty, as after a reboot. */
    public static void freshProcess() throws Exception {
        setStatic(Packages.class, "mInstance", null);
        setStatic(Products.class, "mInstance", null);
        setStatic(IMStateMap.class, "mInstance", null);
        setStatic(Products.class, "candybarShowIMEState", Products.CANDYBAR_NOT_SUPPORTED);
        setStatic(Products.class, "langSwitchKeyCode", Products.CANDYBAR_PHONE_KEY_SWITCH_INPUT);
        for (String name : new String[] { "mServiceClass", "mAttachSwitcherMethods", "mPackageContexts" }) {
            Field f = MotoIMEEntry.class.getDeclaredField(name);
            f.setAccessible(true);
            ((Vector<?>) f.get(null)).clear();
        }
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** A listed device with the input packages installed, and the IME started on it. */
    public static MotoIMEEntry startIme() throws Exception {
        return startIme(MANUFACTURER, MODEL);
    }

    public static MotoIMEEntry startIme(String manufacturer, String model) throws Exception {
        prepare(manufacturer, model);
        return Robolectric.buildService(MotoIMEEntry.class).create().get();
    }

    /** The device with its input packages and decoders, in a fresh process, before the IME starts. */
    public static void prepare(String manufacturer, String model) throws Exception {
        field = null;
        device(manufacturer, model);
        installInputPackages();
        installDecoderServices();
        freshProcess();
    }

    /** Rotates the device or slides its keyboard ("+land", "+keysexposed", ...) and tells the IME. */
    public static void configure(InputMethodService ime, String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        ime.onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
    }

    /** Slides the device's qwerty keyboard out (open) or in, and tells the IME. */
    public static void slideKeyboard(InputMethodService ime, boolean open) {
        Configuration config = new Configuration(ime.getResources().getConfiguration());
        config.keyboard = Configuration.KEYBOARD_QWERTY;
        config.hardKeyboardHidden = open ? Configuration.HARDKEYBOARDHIDDEN_NO
                : Configuration.HARDKEYBOARDHIDDEN_YES;
        config.keyboardHidden = open ? Configuration.KEYBOARDHIDDEN_NO
                : Configuration.KEYBOARDHIDDEN_YES;
        ime.getResources().updateConfiguration(config, ime.getResources().getDisplayMetrics());
        ime.onConfigurationChanged(config);
    }

    /** Gives the IME a text field of the given input type; returns the field. */
    public static EditText startInput(InputMethodService ime, int inputType) throws Exception {
        EditText et = new EditText(RuntimeEnvironment.getApplication());
        et.setInputType(inputType);
        EditorInfo ei = new EditorInfo();
        InputConnection ic = et.onCreateInputConnection(ei);
        Method m = InputMethodService.class.getDeclaredMethod("doStartInput",
                InputConnection.class, EditorInfo.class, boolean.class);
        m.setAccessible(true);
        m.invoke(ime, ic, ei, false);
        return field = et;
    }

    /** Presses and releases a key of the device's keyboard; what the IME leaves goes on to the field. */
    public static void key(InputMethodService ime, int keyCode) {
        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0);
        KeyEvent up = new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0);
        if (!ime.onKeyDown(keyCode, down) && field != null) {
            field.dispatchKeyEvent(down);
        }
        if (!ime.onKeyUp(keyCode, up) && field != null) {
            field.dispatchKeyEvent(up);
        }
    }

    /** The input method that the IME hosts now, or null. */
    public static StandInInputMethod hosted(MotoIMEEntry ime) throws Exception {
        Field f = MotoIMEEntry.class.getDeclaredField("m_inputService");
        f.setAccessible(true);
        return (StandInInputMethod) f.get(ime);
    }
}
