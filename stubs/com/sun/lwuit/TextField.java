/*
 * Stand-in for the LWUIT UI toolkit's TextField, written for this project from its callers.
 */
package com.sun.lwuit;

public class TextField extends TextArea {

    private int cursorPosition;

    public int getCursorPosition() {
        return cursorPosition;
    }

    public void setCursorPosition(int cursorPosition) {
        this.cursorPosition = cursorPosition;
    }
}
