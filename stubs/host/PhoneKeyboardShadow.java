/*
 * Host stand-in: the device's hard keyboard under Robolectric. The handsets that this input
 * method runs on have a phone (ALPHA) keyboard, whose meta keys are chorded or toggled, so a
 * SHIFT pressed and released applies to the next key. Robolectric's own map is a FULL keyboard.
 */
package host;

import android.view.KeyCharacterMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowKeyCharacterMap;

@Implements(KeyCharacterMap.class)
public class PhoneKeyboardShadow extends ShadowKeyCharacterMap {
    @Implementation
    protected static int nativeGetKeyboardType(long ptr) {
        return KeyCharacterMap.ALPHA;
    }
}
