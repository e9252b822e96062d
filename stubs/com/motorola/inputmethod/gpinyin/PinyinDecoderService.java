/*
 * Stand-in for the Pinyin input package's decoder service (outside code), which the entry binds by
 * PinyinServiceControler.PINYIN_SERVICE_NAME and only keeps bound: a plain binder.
 */
package com.motorola.inputmethod.gpinyin;

import android.os.Binder;

public class PinyinDecoderService extends Binder {
}
