/*
 * A plain holder for one style's id, background and foreground colours as ints, and border. Fields
 * that are never set stay 0, and the border stays null.
 */
package com.zenrivo.tristitbrowser.engine;

import com.sun.lwuit.plaf.Border;

public class UIStyle {

    private int id;
    private int bgColor;
    private int fgColor;
    private Border border;

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    public int getFgColor() {
        return fgColor;
    }

    public void setFgColor(int fgColor) {
        this.fgColor = fgColor;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
