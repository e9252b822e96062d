package com.motorola.inputmethod.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What a hosted input method hands to the entry through ISwitcher.setIMimsBase, so that the entry
 * can set its mode ("layout:language:mode") and ask whether it shows candidates at start-up.
 */
public interface IMimsBase extends IInterface {
    public void iSetInputMode(String mode) throws RemoteException;

    public boolean iCanShowCandidateViewAtStartUp() throws RemoteException;

    /** Local-side implementation stub class; the hosted methods run in the entry's process. */
    public static abstract class Stub extends Binder implements IMimsBase {
        private static final String DESCRIPTOR = "com.motorola.inputmethod.base.IMimsBase";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMimsBase asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iin = (IInterface)obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IMimsBase)
                return (IMimsBase)iin;
            return null;
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
