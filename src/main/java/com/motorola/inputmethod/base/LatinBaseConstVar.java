/*
 * Shared values: the intent action used to bind the decoder service, the engine type-mode codes
 * sent through setTypeMode, and size constants.
 */
package com.motorola.inputmethod.base;

public class LatinBaseConstVar {
	public static final String LATIN_SERVICE_NAME =
		"com.motorola.inputmethod.latin.MainDecoder_Service";
	
	public static final int LATINIME_ENG_ERROR = -1;
	public static final int LATINIME_ENG_ITAP = 0;
	public static final int LATINIME_ENG_TAP = 1;
	public static final int LATINIME_ENG_QWERTY = 2;
	public static final int LATINIME_ENG_INITIAL = 0xFF; // not set mode
	
	public static final int MAX_WORDS = 0x30;
	public static final int MAX_WORD_LENGTH = 0x30;
	public static final int MAX_ALTERNATIVES = 0x10;
}
