/* Stand-in for the Latin input package's keyboard input method (outside code): see host.StandInInputMethod. */
package com.motorola.inputmethod.latin;

public class LatinIMEQwerty extends host.StandInInputMethod {
}
