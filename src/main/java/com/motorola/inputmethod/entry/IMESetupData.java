/*
 * Holds only a private static tag string and declares no other members.
 */
package com.motorola.inputmethod.entry;

public class IMESetupData {
	private static String TAG = new String("IMESetupData");
	
}
