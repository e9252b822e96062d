/* Stand-in for the Pinyin input package's handwriting input method (outside code): see host.StandInInputMethod. */
package com.motorola.inputmethod.gpinyin;

public class PinyinIMEHandWriting extends host.StandInInputMethod {
}
