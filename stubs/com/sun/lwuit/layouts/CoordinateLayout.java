/*
 * Stand-in for the LWUIT UI toolkit's CoordinateLayout, written for this project from its
 * callers. Components keep the x and y set on them, in a space of the given size.
 */
package com.sun.lwuit.layouts;

public class CoordinateLayout extends Layout {

    private final int width;
    private final int height;

    public CoordinateLayout(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
