/*
 * The start: MotoIMEEntry created under Robolectric on a listed device with the stand-in input
 * packages, started on a text field and fed the keys given in -Dkeys (letters, digits, and the
 * names shift, alt, space, del, enter, nextlanguage). Prints the field's text, the hosted input
 * method and its mode, and the decoder services bound and unbound. Run: mvn -q test -Dtest=ImeRun -Dkeys="shift h i space"
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;

import com.motorola.inputmethod.entry.MotoIMEEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { PhoneKeyboardShadow.class, ImplicitServiceShadow.class })
public class ImeRun {
    @Test
    public void run() throws Exception {
        MotoIMEEntry ime = Host.startIme();
        ime.onInitializeInterface();
        ShadowLooper.idleMainLooper();
        System.out.println("decoders bound=" + shadowOf(RuntimeEnvironment.getApplication())
                .getBoundServiceConnections().size());
        EditText field = Host.startInput(ime, InputType.TYPE_CLASS_TEXT);
        print(field, ime);
        for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
            if (key.isEmpty()) {
                continue;
            }
            if (key.equals("nextlanguage")) {
                ime.switchInputMethod(key);
            } else {
                // The full name: a bare "7" would be read as key code number 7.
                int code = KeyEvent.keyCodeFromString("KEYCODE_"
                        + key.toUpperCase().replace("SHIFT", "SHIFT_LEFT").replace("ALT", "ALT_LEFT"));
                Host.key(ime, code);
            }
            System.out.println("key " + key);
            print(field, ime);
        }
        ime.onDestroy();
        System.out.println("decoders unbound=" + shadowOf(RuntimeEnvironment.getApplication())
                .getUnboundServiceConnections().size());
    }

    private static void print(EditText field, MotoIMEEntry ime) throws Exception {
        StandInInputMethod hosted = Host.hosted(ime);
        System.out.println("text=\"" + field.getText() + "\" service="
                + (hosted == null ? null : hosted.getClass().getName())
                + " mode=" + (hosted == null ? null : hosted.mode));
    }
}
