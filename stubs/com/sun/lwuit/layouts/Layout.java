/*
 * Stand-in for the LWUIT UI toolkit's Layout, written for this project from its callers.
 * A layout remembers how it was made; nothing is measured or placed.
 */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;

public abstract class Layout {

    public void addLayoutComponent(Object value, Component comp, Container c) {
    }

    public Object getComponentConstraint(Component comp) {
        return null;
    }
}
