/*
 * Stand-in for the LWUIT UI toolkit's Label, written for this project from its callers.
 */
package com.sun.lwuit;

public class Label extends Component {

    private String text = "";
    private Image icon;
    private int textPosition = RIGHT;
    /**
     * Gap starts at 0 here, while LWUIT's Label starts it at 2.
     */
    private int gap;

    public Label() {
    }

    public Label(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Image getIcon() {
        return icon;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    public int getTextPosition() {
        return textPosition;
    }

    public void setTextPosition(int textPosition) {
        this.textPosition = textPosition;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }
}
