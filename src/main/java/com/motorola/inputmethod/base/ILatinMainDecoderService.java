/*
 * Defines a Binder interface through which a client process drives a word decoding service: it
 * sends key codes and words, and gets back predictions, frequencies, validity checks and engine
 * mode changes. Stub runs in the service: onTransact reads each call's arguments from the incoming
 * Parcel, calls the abstract method and writes the result. Proxy runs in the client: it writes the
 * arguments in the same order, makes a blocking transact and reads the reply. asInterface picks
 * between the two. Both sides must agree on DESCRIPTOR, the transaction codes and the field order
 * of every call; a mismatch misreads the parcel.
 */
package com.motorola.inputmethod.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

/**
 * Every method declares RemoteException because, when called through Proxy, it crosses a process
 * boundary and the remote side may fail or die.
 */
public interface ILatinMainDecoderService extends IInterface {
    /**
     * frequenciesList and outputChars act as output buffers. Only their lengths travel to the
     * service, which fills fresh arrays of those lengths; the filled contents are then copied back
     * into the caller's arrays.
     */
    public int getPredictions(int codesSize, int[] typedWord, int[] frequenciesList,
            char[] outputChars) throws RemoteException;

    /**
     * Uses the same argument and reply layout as getPredictions, with codes sent in place of
     * typedWord.
     */
    public int getWords(int codesSize, int[] codes, int[] frequenciesList, char[] outputChars)
            throws RemoteException;

    public boolean isValidWord(CharSequence word) throws RemoteException;

    public int getWordFrequency(CharSequence word) throws RemoteException;

    public void setTypeMode(int mode, boolean reset) throws RemoteException;

    public int getTypeMode() throws RemoteException;
    
    public void setMAXWordsLength(int wordLength) throws RemoteException;
    
    public void resetEngine() throws RemoteException;
    
    public void setNativeDict(int dictNumber) throws RemoteException;
    
/** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements ILatinMainDecoderService {
        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface in
         * every Stub case, so both sides must hold the same string.
         */
        private static final String DESCRIPTOR = "com.motorola.inputmethod.base.ILatinMainDecoderService"; 
        
        public Stub()
        {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it, so
            // callers in the same process call the implementation directly instead of going
            // through parcels.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from the same process gives back the Stub itself. Any
         * other binder is wrapped in a Proxy that marshals each call.
         */
        public static ILatinMainDecoderService asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iin = (IInterface)obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ILatinMainDecoderService)
                return (ILatinMainDecoderService)iin;
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case must read fields in exactly the order the matching Proxy method writes them,
         * and write its reply in the order that method reads it.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            switch (code) {
                // Generic binder queries for the interface name are answered with DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getPredictions: {
                    data.enforceInterface(DESCRIPTOR);
                    int _codesSize = data.readInt();
                    int[] _typedWord = data.createIntArray();
                    // A length of -1 means the caller passed a null array, and the argument stays
                    // null. Otherwise a zero-filled array of that length is handed to the
                    // implementation to fill. For example, a caller's char[48] becomes a new
                    // char[48] here, is filled, and is written back.
                    int _count = data.readInt();
                    int[] _frequenciesList = null;
                    if (_count >= 0) {
                        _frequenciesList = new int[_count];
                    }
                    // The second length sizes outputChars, so it must be read after the
                    // frequencies length, matching the Proxy's write order.
                    _count = data.readInt();         
                    char[] _outputChars = null;
                    if (_count >= 0) {
                        _outputChars = new char[_count];
                    }
                    int _prediction = getPredictions(_codesSize, _typedWord, _frequenciesList, _outputChars);
                    // The no-exception header must come before the results, because Proxy calls
                    // readException before reading anything else.
                    reply.writeNoException();
                    reply.writeInt(_prediction);
                    // Both arrays are sent back whole, at the length the caller sent, so the Proxy
                    // can copy them into the caller's arrays of the same size.
                    reply.writeIntArray(_frequenciesList);
                    reply.writeCharArray(_outputChars);
                    return true;
                }
                case TRANSACTION_getWords: {
                    data.enforceInterface(DESCRIPTOR);
                    int _codesSize = data.readInt();
                    int[] _codes = data.createIntArray();
                    // Same buffer handling as getPredictions: negative lengths leave the array
                    // null, other lengths allocate an array for the implementation to fill.
                    int _count = data.readInt();
                    int[] _frequenciesList = null;
                    if (_count >= 0) {
                        _frequenciesList = new int[_count];
                    }
                    _count = data.readInt();         
                    char[] _outputChars = null;
                    if (_count >= 0) {
                        _outputChars = new char[_count];
                    }
                    int _prediction = getWords(_codesSize, _codes, _frequenciesList, _outputChars);
                    reply.writeNoException();
                    reply.writeInt(_prediction);
                    reply.writeIntArray(_frequenciesList);
                    reply.writeCharArray(_outputChars);
                    return true;
                }
                case TRANSACTION_isValidWord: {
                    data.enforceInterface(DESCRIPTOR);
                    CharSequence _word = null;
                    // A leading presence flag of 0 means the caller passed null, so the
                    // implementation can receive a null word.
                    int _wordPresent = data.readInt();
                    if (_wordPresent != 0) {
                        _word = TextUtils.CHAR_SEQUENCE_CREATOR
                                .createFromParcel(data);
                    }
                    boolean _isValid = isValidWord(_word);
                    reply.writeNoException();
                    // The boolean travels as 1 or 0; Proxy treats any nonzero value as true.
                    reply.writeInt(_isValid? 1 : 0);
                    return true;
                }
                case TRANSACTION_getWordFrequency: {
                    data.enforceInterface(DESCRIPTOR);
                    CharSequence _word = null;
                    int _wordPresent = data.readInt();
                    // Reads the word with the same presence-flag scheme as isValidWord.
                    if (_wordPresent != 0) {
                        _word = TextUtils.CHAR_SEQUENCE_CREATOR
                                .createFromParcel(data);
                    }
                    int _frequency = getWordFrequency(_word);
                    reply.writeNoException();
                    reply.writeInt(_frequency);
                    return true;
                }
                case TRANSACTION_setTypeMode: {
                    data.enforceInterface(DESCRIPTOR);
                    int _mode = data.readInt();
                    // The reset flag arrives as an int, and any nonzero value counts as true.
                    boolean _reSet = (0 != data.readInt());
                    setTypeMode(_mode, _reSet);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTypeMode: {
                    data.enforceInterface(DESCRIPTOR);
                    int _mode = getTypeMode();
                    reply.writeNoException();
                    reply.writeInt(_mode);
                    return true;
                }
                case TRANSACTION_setMAXWordsLength: {
                    data.enforceInterface(DESCRIPTOR);
                    int _wordLength = data.readInt();
                    setMAXWordsLength(_wordLength);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resetEngine: {
                    data.enforceInterface(DESCRIPTOR);
                    resetEngine();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setNativeDict: {
                    data.enforceInterface(DESCRIPTOR);
                    int _dictNumber = data.readInt();
                    setNativeDict(_dictNumber);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
      
        /**
         * Each method gets two parcels, writes the token and arguments, and makes a blocking
         * transact with flags 0. It reads the exception header before any result and recycles both
         * parcels in finally, even if transact or readException throws.
         */
        private static class Proxy implements ILatinMainDecoderService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                // Holds the remote binder that every call is sent through; asBinder returns it.
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public int getPredictions(int codesSize, int[] typedWord, int[] frequenciesList,
                    char[] outputChars) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(codesSize);
                    _data.writeIntArray(typedWord);
                    // only the lengths of frequenciesList and outputChars are sent (-1 for null);
                    // the arrays are filled from the reply
                    if (frequenciesList == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(frequenciesList.length);
                    }
                    if (outputChars == null) {
                        _data.writeInt(-1); 
                    } else {
                        _data.writeInt(outputChars.length);
                    }
                    mRemote.transact(Stub.TRANSACTION_getPredictions, _data, _reply, 0);
                    // Rethrows any exception the service reported in its reply header before the
                    // results are read.
                    _reply.readException();
                    _result = _reply.readInt();
                    // Copies the service's filled arrays into the caller's arrays. The lengths
                    // match because the Stub sized its arrays from the lengths sent above.
                    _reply.readIntArray(frequenciesList);
                    _reply.readCharArray(outputChars);    
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public int getWords(int codesSize, int[] codes, int[] frequenciesList, char[] outputChars) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(codesSize);
                    _data.writeIntArray(codes);
                    // only the lengths of frequenciesList and outputChars are sent (-1 for null);
                    // the arrays are filled from the reply
                    if (frequenciesList == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(frequenciesList.length);
                    }
                    if (outputChars == null) {
                        _data.writeInt(-1); 
                    } else {
                        _data.writeInt(outputChars.length);
                    }
                    mRemote.transact(Stub.TRANSACTION_getWords, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readIntArray(frequenciesList);
                    _reply.readCharArray(outputChars);  
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean isValidWord(CharSequence word) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 1 followed by the text, or flag 0 alone for null, matching the presence
                    // check in the Stub.
                    if (word != null) {
                        _data.writeInt(1);
                        TextUtils.writeToParcel(word, _data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_isValidWord, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero reply counts as true, mirroring the 1/0 written by the Stub.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public int getWordFrequency(CharSequence word) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Uses the same presence-flag encoding as isValidWord.
                    if (word != null) {
                        _data.writeInt(1);
                        TextUtils.writeToParcel(word, _data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getWordFrequency, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public void setTypeMode(int mode, boolean reSet) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    // The boolean is encoded as 1 or 0, which the Stub reads back with a nonzero
                    // test.
                    _data.writeInt(reSet? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setTypeMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int getTypeMode() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments follow the token; the reply carries a single int.
                    mRemote.transact(Stub.TRANSACTION_getTypeMode, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public void setMAXWordsLength(int wordLength) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The word length is sent as a single int with nothing else after the token.
                    _data.writeInt(wordLength);
                    mRemote.transact(Stub.TRANSACTION_setMAXWordsLength, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void resetEngine() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is sent, and only the exception header is read
                    // back.
                    mRemote.transact(Stub.TRANSACTION_resetEngine, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public void setNativeDict(int dictNumber) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The dictionary number is sent as a single int after the token.
                    _data.writeInt(dictNumber);
                    mRemote.transact(Stub.TRANSACTION_setNativeDict, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
      
        /**
         * Codes count up from FIRST_CALL_TRANSACTION in method order. Stub and Proxy share these
         * constants, so renumbering one changes the wire protocol for any peer built with the old
         * values.
         */
        static final int TRANSACTION_getPredictions = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getWords = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isValidWord = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getWordFrequency = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_setTypeMode = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getTypeMode = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_setMAXWordsLength = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_resetEngine = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_setNativeDict = (IBinder.FIRST_CALL_TRANSACTION + 8);
    }
}
