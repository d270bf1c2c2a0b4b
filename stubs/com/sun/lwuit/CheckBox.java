/*
 * Stand-in for the LWUIT UI toolkit's CheckBox, written for this project from its callers.
 * A release toggles the selection before the listeners hear of it.
 */
package com.sun.lwuit;

public class CheckBox extends Button {

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void released() {
        selected = !selected;
        super.released();
    }
}
