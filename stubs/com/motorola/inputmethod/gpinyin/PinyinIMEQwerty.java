/* Stand-in for the Pinyin input package's keyboard input method (outside code): see host.StandInInputMethod. */
package com.motorola.inputmethod.gpinyin;

public class PinyinIMEQwerty extends host.StandInInputMethod {
}
