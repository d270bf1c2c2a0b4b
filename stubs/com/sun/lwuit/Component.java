/*
 * Stand-in for the LWUIT UI toolkit's Component, written for this project from its callers.
 * It keeps position, size, styles and state; it paints nothing.
 */
package com.sun.lwuit;

import com.sun.lwuit.plaf.Style;

public class Component {

    public static final int TOP = 0;
    public static final int LEFT = 1;
    public static final int BOTTOM = 2;
    public static final int RIGHT = 3;
    public static final int CENTER = 4;

    private final Style unselectedStyle = new Style();
    private final Style selectedStyle = new Style();
    private final Style disabledStyle = new Style();
    private int x;
    private int y;
    private int preferredW;
    private int preferredH;
    private boolean enabled = true;
    private boolean focused;

    public Style getStyle() {
        return unselectedStyle;
    }

    public Style getUnselectedStyle() {
        return unselectedStyle;
    }

    public Style getSelectedStyle() {
        return selectedStyle;
    }

    public Style getDisabledStyle() {
        return disabledStyle;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getPreferredW() {
        return preferredW;
    }

    public void setPreferredW(int preferredW) {
        this.preferredW = preferredW;
    }

    public int getPreferredH() {
        return preferredH;
    }

    public void setPreferredH(int preferredH) {
        this.preferredH = preferredH;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void requestFocus() {
        // Only this component's flag is set, and nothing here clears it; in LWUIT the form moves
        // focus, so the component that had it loses it.
        focused = true;
    }

    public boolean hasFocus() {
        return focused;
    }

    public void keyReleased(int keyCode) {
    }
}
