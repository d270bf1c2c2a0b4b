/*
 * Stand-in for the LWUIT UI toolkit's LookAndFeel, written for this project from its callers.
 * It names the MenuBar class that new forms are given.
 */
package com.sun.lwuit.plaf;

import com.sun.lwuit.MenuBar;

public class LookAndFeel {

    private Class menuBarClass = MenuBar.class;

    public Class getMenuBarClass() {
        return menuBarClass;
    }

    public void setMenuBarClass(Class menuBarClass) {
        this.menuBarClass = menuBarClass;
    }
}
