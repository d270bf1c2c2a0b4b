/*
 * Stand-in for the LWUIT UI toolkit's BorderLayout, written for this project from its callers.
 * It remembers the region each component was added to.
 */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;

import java.util.HashMap;

public class BorderLayout extends Layout {

    public static final String NORTH = "North";
    public static final String SOUTH = "South";
    public static final String EAST = "East";
    public static final String WEST = "West";
    public static final String CENTER = "Center";

    private final HashMap<Component, Object> regions = new HashMap<Component, Object>();

    public void addLayoutComponent(Object value, Component comp, Container c) {
        regions.put(comp, value);
    }

    public Object getComponentConstraint(Component comp) {
        return regions.get(comp);
    }
}
