/*
 * Stand-in for the LWUIT UI toolkit's Border, written for this project from its callers.
 * A border remembers how it was made; nothing is painted.
 */
package com.sun.lwuit.plaf;

/**
 * Records only the factory arguments and exposes them through getters, with no insets or painting
 * behaviour that LWUIT's Border gives components.
 */
public class Border {

    private final String type;
    private final int thickness;
    private final int arcWidth;
    private final int arcHeight;
    private final int color;
    private final boolean outline;

    private Border(String type, int thickness, int arcWidth, int arcHeight, int color, boolean outline) {
        this.type = type;
        this.thickness = thickness;
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
        this.color = color;
        this.outline = outline;
    }

    public static Border createEmpty() {
        return new Border("empty", 0, 0, 0, 0, false);
    }

    public static Border createLineBorder(int thickness, int color) {
        return new Border("line", thickness, 0, 0, color, false);
    }

    public static Border createRoundBorder(int arcWidth, int arcHeight, int color) {
        return createRoundBorder(arcWidth, arcHeight, color, false);
    }

    public static Border createRoundBorder(int arcWidth, int arcHeight, int color, boolean outline) {
        return new Border("round", 0, arcWidth, arcHeight, color, outline);
    }

    public String getType() {
        return type;
    }

    public int getThickness() {
        return thickness;
    }

    public int getArcWidth() {
        return arcWidth;
    }

    public int getArcHeight() {
        return arcHeight;
    }

    public int getColor() {
        return color;
    }

    public boolean isOutline() {
        return outline;
    }
}
