/*
 * Stand-in for the LWUIT UI toolkit's Font, written for this project from its callers.
 * A system font is its face, style and size.
 */
package com.sun.lwuit;

public class Font {

    private static final Font DEFAULT = new Font(0, 0, 0);

    private final int face;
    private final int style;
    private final int size;

    private Font(int face, int style, int size) {
        this.face = face;
        this.style = style;
        this.size = size;
    }

    public static Font createSystemFont(int face, int style, int size) {
        return new Font(face, style, size);
    }

    public static Font getDefaultFont() {
        return DEFAULT;
    }

    public int getFace() {
        return face;
    }

    public int getStyle() {
        return style;
    }

    public int getSize() {
        return size;
    }
}
