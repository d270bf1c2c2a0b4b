/*
 * Stand-in for the LWUIT UI toolkit's GridLayout, written for this project from its callers.
 */
package com.sun.lwuit.layouts;

public class GridLayout extends Layout {

    private final int rows;
    private final int columns;

    public GridLayout(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }
}
