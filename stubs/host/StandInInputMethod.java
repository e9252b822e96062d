/*
 * Stand-in for the input methods of the other input packages (outside code, loaded by the entry
 * from packages.xml). It keeps the mode the entry gives it and commits the characters of the keys
 * it gets to the host's current input connection. Nothing else of the real input methods is here.
 */
package host;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;

import com.motorola.inputmethod.base.IMimsBase;
import com.motorola.inputmethod.base.ISwitcher;

public class StandInInputMethod extends InputMethodService {
    public InputMethodService host;
    public ISwitcher switcher;
    public String mode;

    private final IMimsBase.Stub mMimsBase = new IMimsBase.Stub() {
        public void iSetInputMode(String newMode) {
            mode = newMode;
        }

        public boolean iCanShowCandidateViewAtStartUp() {
            return false;
        }
    };

    public StandInInputMethod() {
    }

    public void attachSwitcher(InputMethodService host, Context context, IBinder switcher)
            throws RemoteException {
        attachBaseContext(context);
        this.host = host;
        this.switcher = ISwitcher.Stub.asInterface(switcher);
        this.switcher.setIMimsBase(mMimsBase);
    }

    /** A package context of another package has no application of its own in this process. */
    @Override
    public Context getApplicationContext() {
        return host.getApplicationContext();
    }

    @Override
    public View onCreateInputView() {
        return new View(host);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int c = event.getUnicodeChar(event.getMetaState());
        InputConnection ic = host.getCurrentInputConnection();
        if (c == 0 || ic == null) {
            return false;
        }
        ic.commitText(String.valueOf((char) c), 1);
        return true;
    }
}
