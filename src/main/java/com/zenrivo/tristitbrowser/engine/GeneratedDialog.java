/*
 * A LWUIT Dialog that stores a generated layout code without applying it. It forwards generated
 * components to addComponent, and in the two-argument form the align string is the layout
 * constraint.
 */
package com.zenrivo.tristitbrowser.engine;

import com.sun.lwuit.Component;
import com.sun.lwuit.Dialog;

public class GeneratedDialog extends Dialog implements GeneratedImpl{
    private int layoutType;

    @Override
    public int getLayoutType() {
        return layoutType;
    }

    @Override
    public void setLayoutType(int layout) {
        this.layoutType = layout;
    }

    @Override
    public void addGenComponent(Component com) {
        this.addComponent(com);
    }

    @Override
    public void addGenComponent(Component com, String align) {
        this.addComponent(align,com);
    }

}
