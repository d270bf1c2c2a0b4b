/*
 * Stand-in for the LWUIT UI toolkit's Style, written for this project from its callers.
 * It keeps every value set on it; margins and padding are indexed by Component.TOP, LEFT,
 * BOTTOM and RIGHT.
 */
package com.sun.lwuit.plaf;

import com.sun.lwuit.Component;
import com.sun.lwuit.Font;
import com.sun.lwuit.Image;

/**
 * Holds the values set and nothing more: setters just store them, unlike LWUIT's Style, which also
 * marks the style modified and notifies its registered style listeners of each change, so a
 * component here is never told its style changed.
 */
public class Style {

    private int bgColor = 0xffffff;
    private int fgColor;
    private int bgTransparency = 0xff;
    private Font font;
    private final int[] margin = new int[4];
    private final int[] padding = new int[4];
    private Border border;
    private int alignment = Component.LEFT;
    private Image bgImage;
    private byte backgroundType;
    private byte backgroundAlignment;
    private int gradientStartColor;
    private int gradientEndColor;

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getFgColor() {
        return fgColor;
    }

    public void setFgColor(int fgColor) {
        this.fgColor = fgColor;
    }

    public int getBgTransparency() {
        return bgTransparency;
    }

    public void setBgTransparency(int bgTransparency) {
        this.bgTransparency = bgTransparency;
    }

    /**
     * The default font until one is set.
     */
    public Font getFont() {
        return font == null ? Font.getDefaultFont() : font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public int getMargin(int side) {
        return margin[side];
    }

    public void setMargin(int side, int value) {
        margin[side] = value;
    }

    public void setMargin(int top, int bottom, int left, int right) {
        margin[Component.TOP] = top;
        margin[Component.BOTTOM] = bottom;
        margin[Component.LEFT] = left;
        margin[Component.RIGHT] = right;
    }

    public int getPadding(int side) {
        return padding[side];
    }

    public void setPadding(int side, int value) {
        padding[side] = value;
    }

    public void setPadding(int top, int bottom, int left, int right) {
        padding[Component.TOP] = top;
        padding[Component.BOTTOM] = bottom;
        padding[Component.LEFT] = left;
        padding[Component.RIGHT] = right;
    }

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public Image getBgImage() {
        return bgImage;
    }

    public void setBgImage(Image bgImage) {
        this.bgImage = bgImage;
    }

    public byte getBackgroundType() {
        return backgroundType;
    }

    public void setBackgroundType(byte backgroundType) {
        this.backgroundType = backgroundType;
    }

    public byte getBackgroundAlignment() {
        return backgroundAlignment;
    }

    public void setBackgroundAlignment(byte backgroundAlignment) {
        this.backgroundAlignment = backgroundAlignment;
    }

    public int getBackgroundGradientStartColor() {
        return gradientStartColor;
    }

    public void setBackgroundGradientStartColor(int color) {
        this.gradientStartColor = color;
    }

    public int getBackgroundGradientEndColor() {
        return gradientEndColor;
    }

    public void setBackgroundGradientEndColor(int color) {
        this.gradientEndColor = color;
    }
}
