/*
 * Event object carrying one key code, set by the constructor and changeable later through
 * setKeyCode.
 */
package com.braderio.t9ikandian.module.film.evenbus;

public class FocusStopEvent {
    private int keyCode;

    public FocusStopEvent(int keyCode) {
        this.setKeyCode(keyCode);
    }

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }
}
