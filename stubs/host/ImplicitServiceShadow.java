/*
 * Host stand-in: a device of this input method's era binds services by implicit intent (an action
 * alone), which Robolectric refuses; this relaxes that check, and binding goes on as Robolectric
 * does it.
 */
package host;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ImplicitServiceShadow extends ShadowContextImpl {
    @Override
    @Implementation
    protected void validateServiceIntent(Intent service) {
    }
}
