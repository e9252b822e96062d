/*
 * Receives the layout code picked when a touch lifts on the switch menu.
 */
package com.motorola.inputmethod.entry;

interface SwitchMenuSelectedCallBack {
    void onSelect(int layoutCode);
}
