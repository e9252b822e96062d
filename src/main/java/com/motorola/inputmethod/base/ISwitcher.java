/*
 * Declares the callbacks that the entry offers to the input methods it hosts: configuration
 * lookups by name, the vibrate pattern, key and platform queries, requests for the mode dialog and
 * a layout, meta-state conversion, and handing back an IMimsBase. The nested Stub is only a local
 * binder. It registers itself under its descriptor, so asInterface on that same binder returns the
 * object itself. It builds no proxy, so a binder from another process yields null.
 */
package com.motorola.inputmethod.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The entry's callbacks for the input methods that it hosts; handed to them as the IBinder of
 * attachSwitcher(InputMethodService, Context, IBinder).
 */
public interface ISwitcher extends IInterface {
    public void printClassName() throws RemoteException;

    public boolean iGetInputMethodCfgBool(String cfgName) throws RemoteException;

    public int iGetInputMethodCfgInt(String cfgName) throws RemoteException;

    public String iGetInputMethodCfgString(String cfgName) throws RemoteException;

    public long[] iGetVibratePattern() throws RemoteException;

    public boolean iSupportCandybar() throws RemoteException;

    public boolean iIsKeyEnabled(int KeyID) throws RemoteException;

    public boolean iIsOMSPlatform() throws RemoteException;

    public void iImplPopupInputModeDlg(String ii) throws RemoteException;

    public void iSelectLayout(String param) throws RemoteException;

    public int iGetMetaState(int metaState) throws RemoteException;

    public void setIMimsBase(IMimsBase ib) throws RemoteException;

    public boolean iSupportHapticFeedback() throws RemoteException;

    /** Local-side implementation stub class; the hosted methods run in the entry's process. */
    public static abstract class Stub extends Binder implements ISwitcher {
        /**
         * The key that attachInterface and queryLocalInterface must share for asInterface to find
         * the stub.
         */
        private static final String DESCRIPTOR = "com.motorola.inputmethod.base.ISwitcher";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISwitcher asInterface(IBinder obj) {
            if (obj == null)
                return null;
            // queryLocalInterface returns only what attachInterface registered in this process, so
            // a binder of another process gives null here.
            IInterface iin = (IInterface)obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ISwitcher)
                return (ISwitcher)iin;
            // A local interface of another type also gives null rather than a cast failure.
            return null;
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
