/*
 * Tests the Latin decoder controller and the ILatinMainDecoderService binder under Robolectric,
 * with implicit service intents resolved by ImplicitServiceShadow. Binding is asserted right away,
 * but each connection reaches the controller only after the main looper idles, so mode checks come
 * after idleMainLooper. The last test pushes each call through a non-local binder, so that
 * arguments and results cross a proxy and the stub's unmarshalling.
 */
package com.motorola.inputmethod.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.motorola.inputmethod.entry.MotoIMEEntry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import host.Host;
import host.ImplicitServiceShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImplicitServiceShadow.class)
public class DecoderServiceTest {
    @Test
    public void decodersAreBoundOnInitializeAndUnboundOnDestroy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MotoIMEEntry ime = Host.startIme();
        ime.onInitializeInterface();
        // Both decoder bindings are requested in onInitializeInterface, before any connection has
        // been delivered.
        assertEquals(2, shadowOf(app).getBoundServiceConnections().size());
        ShadowLooper.idleMainLooper();
        // The controller is a private field of the IME, so it is read by reflection.
        Field f = MotoIMEEntry.class.getDeclaredField("mLatinServiceControler");
        f.setAccessible(true);
        LatinServiceControler latin = (LatinServiceControler) f.get(ime);
        // Without modifyInitMode, the connection applies the initial mode.
        assertEquals(LatinBaseConstVar.LATINIME_ENG_INITIAL, latin.getService().getTypeMode());
        latin.modifyInitMode(LatinBaseConstVar.LATINIME_ENG_QWERTY);
        assertEquals(LatinBaseConstVar.LATINIME_ENG_QWERTY, latin.getService().getTypeMode());
        ime.onDestroy();
        assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void initModeIsSetOnConnection() throws Exception {
        Host.installDecoderServices();
        LatinServiceControler started = new LatinServiceControler();
        started.start(RuntimeEnvironment.getApplication(), LatinBaseConstVar.LATINIME_ENG_ITAP);
        ShadowLooper.idleMainLooper();
        assertEquals(LatinBaseConstVar.LATINIME_ENG_ITAP, started.getService().getTypeMode());
        started.stop();
        // stop drops the held service at once, without waiting for a disconnect callback.
        assertNull(started.getService());
        started.start(RuntimeEnvironment.getApplication(), LatinBaseConstVar.LATINIME_ENG_ITAP);
        // After stop and a second start, the shadow shows one live binding, not two.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());

        LatinServiceControler modified = new LatinServiceControler();
        modified.start(RuntimeEnvironment.getApplication(), LatinBaseConstVar.LATINIME_ENG_INITIAL);
        // Called before the looper runs, so the service is not yet connected. The TAP seen after
        // connecting shows that the mode applied on connection is the latest one asked for.
        modified.modifyInitMode(LatinBaseConstVar.LATINIME_ENG_TAP);
        ShadowLooper.idleMainLooper();
        assertEquals(LatinBaseConstVar.LATINIME_ENG_TAP, modified.getService().getTypeMode());
    }

    /** A decoder of the test's own that records what reaches it. */
    static class RecordingDecoder extends ILatinMainDecoderService.Stub {
        /**
         * The calls in arrival order, each with the sizes and values that crossed the binder, so
         * that the last test can check the marshalling in one string.
         */
        final List<String> calls = new ArrayList<String>();
        int mode;

        public int getPredictions(int codesSize, int[] typedWord, int[] frequenciesList,
                char[] outputChars) {
            // Records array lengths rather than contents, because those lengths are what the proxy
            // must preserve.
            calls.add("getPredictions " + codesSize + " " + typedWord.length + " " + outputChars.length);
            frequenciesList[0] = 7;
            outputChars[0] = 'h';
            return 1;
        }

        public int getWords(int codesSize, int[] codes, int[] frequenciesList, char[] outputChars) {
            // codes[1] proves that contents of an input array arrive; the frequencies length
            // proves that an output array arrives sized but not filled.
            calls.add("getWords " + codesSize + " " + codes[1] + " " + frequenciesList.length);
            frequenciesList[1] = 9;
            outputChars[1] = 'i';
            return 2;
        }

        public boolean isValidWord(CharSequence word) {
            calls.add("isValidWord " + word);
            return "hi".equals(word.toString());
        }

        public int getWordFrequency(CharSequence word) {
            calls.add("getWordFrequency " + word);
            // A null word yields -1, so the test can tell that null survives the trip through the
            // proxy.
            return word == null ? -1 : word.length();
        }

        public void setTypeMode(int mode, boolean reset) {
            calls.add("setTypeMode " + mode + " " + reset);
            this.mode = mode;
        }

        public int getTypeMode() {
            return mode;
        }

        public void setMAXWordsLength(int wordLength) {
            calls.add("setMAXWordsLength " + wordLength);
        }

        public void resetEngine() {
            calls.add("resetEngine");
        }

        public void setNativeDict(int dictNumber) {
            calls.add("setNativeDict " + dictNumber);
        }
    }

    @Test
    public void callsThroughAnotherProcessCrossProxyAndStub() throws RemoteException {
        final RecordingDecoder decoder = new RecordingDecoder();
        // A binder of another process: not local, its transactions reach the decoder's stub.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws RemoteException {
                return decoder.transact(code, data, reply, flags);
            }
        };
        ILatinMainDecoderService service = ILatinMainDecoderService.Stub.asInterface(remote);
        // A proxy, not the decoder itself, proves the call path crosses a transaction.
        assertNotSame(decoder, service);

        int[] freqs = new int[3];
        char[] chars = new char[4];
        assertEquals(1, service.getPredictions(2, new int[] { 104, 105 }, freqs, chars));
        // Only index 0 was written by the decoder. The other slots come back zero.
        assertArrayEquals(new int[] { 7, 0, 0 }, freqs);
        assertEquals('h', chars[0]);
        assertEquals(2, service.getWords(2, new int[] { 104, 105 }, freqs, chars));
        // Only the lengths go out: the arrays come back as the decoder filled them.
        assertArrayEquals(new int[] { 0, 9, 0 }, freqs);
        assertEquals('i', chars[1]);
        assertTrue(service.isValidWord("hi"));
        assertFalse(service.isValidWord("xq"));
        assertEquals(5, service.getWordFrequency("hello"));
        // A null CharSequence crosses and reaches the decoder as null, giving -1.
        assertEquals(-1, service.getWordFrequency(null));
        service.setTypeMode(LatinBaseConstVar.LATINIME_ENG_TAP, true);
        assertEquals(LatinBaseConstVar.LATINIME_ENG_TAP, service.getTypeMode());
        service.setMAXWordsLength(20);
        service.resetEngine();
        service.setNativeDict(3);
        // "getPredictions 2 2 4": codesSize 2, typedWord length 2, outputChars length 4. "getWords
        // 2 105 3": codes[1] is 105 and freqs still has length 3.
        assertEquals("[getPredictions 2 2 4, getWords 2 105 3, isValidWord hi, isValidWord xq, "
                + "getWordFrequency hello, getWordFrequency null, setTypeMode 1 true, "
                + "setMAXWordsLength 20, resetEngine, setNativeDict 3]", decoder.calls.toString());
    }
}
