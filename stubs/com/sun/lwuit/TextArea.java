/*
 * Stand-in for the LWUIT UI toolkit's TextArea, written for this project from its callers.
 */
package com.sun.lwuit;

public class TextArea extends Component {

    private String text = "";
    private int columns;
    private int rows;
    private boolean growByContent = true;
    private boolean editable = true;
    private int alignment = LEFT;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // A null text is stored as null here, whereas LWUIT's TextArea stores an empty string
        // instead.
        this.text = text;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public boolean isGrowByContent() {
        return growByContent;
    }

    public void setGrowByContent(boolean growByContent) {
        this.growByContent = growByContent;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }
}
