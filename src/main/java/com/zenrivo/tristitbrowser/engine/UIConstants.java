/*
 * Holds the shared constants for generated UI. The String constants are short key names, and the
 * int constants are codes, each group in its own range. Element types use 1 to 3 and positions use
 * 1 to 5. Layout kinds use 11 to 16, border regions 18 to 22, background modes 21 to 33 and fonts
 * 44 to 47. The ranges overlap, so a code's meaning depends on which group it is read from.
 */
package com.zenrivo.tristitbrowser.engine;

public class UIConstants {

    /**
     * Key names for the element type and its title.
     */
    public static final String TYPE = "type";
    public static final String TITLE = "title";
    /**
     * Element type codes.
     */
    public static final int FORM = 1;
    public static final int CONTAINER = 3;
    public static final int WEB_LINK = 2;
    /**
     * Key names for layout size, grid column and row, and border-layout alignment.
     */
    public static final String LAYOUT_WIDTH = "lay_w";
    public static final String LAYOUT_HEIGHT = "lay_h";
    public static final String LAYOUT_COL = "lay_c";
    public static final String LAYOUT_ROW = "lay_r";
    public static final String BORDERLYT_ALIGN = "blyt_al";
    /**
     * Position codes.
     */
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 3;
    public static final int BOTTOM = 4;
    public static final int CENTER = 5;
    /**
     * Layout kind codes.
     */
    public static final int FLOWLAYOUT = 11;
    public static final int BOXLAYOUT_X = 12;
    public static final int BOXLAYOUT_Y = 13;
    public static final int BORDERLAYOUT = 14;
    public static final int GRIDLAYOUT = 15;
    public static final int COORDINATELAYOUT = 16;
    /**
     * Region codes inside a border layout.
     */
    public static final int BNORTH = 18;
    public static final int BCENTER = 19;
    public static final int BSOUTH = 20;
    public static final int BWEST = 21;
    public static final int BEAST = 22;
    /**
     * Codes for how background images and gradients are applied.
     */
    public static final int BACKGROUND_IMAGE_ALIGNED = 21;
    public static final int BACKGROUND_IMAGE_ALIGN_BOTTOM = 22;
    public static final int BACKGROUND_IMAGE_ALIGN_TOP = 23;
    public static final int BACKGROUND_IMAGE_ALIGN_CENTER = 24;
    public static final int BACKGROUND_IMAGE_ALIGN_LEFT = 25;
    public static final int BACKGROUND_IMAGE_ALIGN_RIGHT = 26;
    public static final int BACKGROUND_IMAGE_SCALED = 27;
    public static final int BACKGROUND_IMAGE_TILE_BOTH = 28;
    public static final int BACKGROUND_IMAGE_TILE_VERTICAL = 29;
    public static final int BACKGROUND_IMAGE_TILE_HORIZONTAL = 30;
    public static final int BACKGROUND_GRADIENT_LINEAR_HORIZONTAL = 31;
    public static final int BACKGROUND_GRADIENT_LINEAR_VERTICAL = 32;
    public static final int BACKGROUND_GRADIENT_RADIAL = 33;
    /**
     * Font size and weight codes.
     */
    public static final int FONT_SMALL = 44;
    public static final int FONT_NORMAL = 45;
    public static final int FONT_LARGE = 46;
    public static final int FONT_BOLD = 47;
}
