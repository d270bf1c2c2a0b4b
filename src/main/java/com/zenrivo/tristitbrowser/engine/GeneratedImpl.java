/*
 * A shared contract that lets containers, dialogs and forms store a layout code and accept
 * generated components.
 */
package com.zenrivo.tristitbrowser.engine;

import com.sun.lwuit.Component;

public interface GeneratedImpl {
    public int getLayoutType();
    public void setLayoutType(int layout);
    public void addGenComponent(Component com);
    public void addGenComponent(Component com, String align);
}
