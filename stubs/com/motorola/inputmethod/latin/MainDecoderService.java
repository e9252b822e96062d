/*
 * Stand-in for the Latin input package's decoder service (outside code), which the entry binds by
 * LatinBaseConstVar.LATIN_SERVICE_NAME. It keeps the type mode and word length it is given; it has
 * no dictionary, so it finds no words.
 */
package com.motorola.inputmethod.latin;

import com.motorola.inputmethod.base.ILatinMainDecoderService;
import com.motorola.inputmethod.base.LatinBaseConstVar;

public class MainDecoderService extends ILatinMainDecoderService.Stub {
    private int mTypeMode = LatinBaseConstVar.LATINIME_ENG_INITIAL;
    private int mMaxWordLength = LatinBaseConstVar.MAX_WORD_LENGTH;

    public int getPredictions(int codesSize, int[] typedWord, int[] frequenciesList,
            char[] outputChars) {
        return 0;
    }

    public int getWords(int codesSize, int[] codes, int[] frequenciesList, char[] outputChars) {
        return 0;
    }

    public boolean isValidWord(CharSequence word) {
        return false;
    }

    public int getWordFrequency(CharSequence word) {
        return 0;
    }

    public void setTypeMode(int mode, boolean reset) {
        mTypeMode = mode;
    }

    public int getTypeMode() {
        return mTypeMode;
    }

    public void setMAXWordsLength(int wordLength) {
        mMaxWordLength = wordLength;
    }

    public void resetEngine() {
    }

    public void setNativeDict(int dictNumber) {
    }
}
