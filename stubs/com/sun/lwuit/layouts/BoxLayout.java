/*
 * Stand-in for the LWUIT UI toolkit's BoxLayout, written for this project from its callers.
 */
package com.sun.lwuit.layouts;

public class BoxLayout extends Layout {

    public static final int X_AXIS = 1;
    public static final int Y_AXIS = 2;

    private final int axis;

    public BoxLayout(int axis) {
        this.axis = axis;
    }

    public int getAxis() {
        return axis;
    }
}
