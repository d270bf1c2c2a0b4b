/*
 * Stand-in for the LWUIT UI toolkit's Container, written for this project from its callers.
 * It keeps its children in order, its layout and its scroll settings.
 */
package com.sun.lwuit;

import com.sun.lwuit.layouts.FlowLayout;
import com.sun.lwuit.layouts.Layout;

import java.util.ArrayList;

public class Container extends Component {

    private final ArrayList<Component> components = new ArrayList<Component>();
    private Layout layout = new FlowLayout();
    private boolean scrollableX;
    private boolean scrollableY;

    public void addComponent(Component cmp) {
        addComponent(null, cmp);
    }

    public void addComponent(Object constraint, Component cmp) {
        layout.addLayoutComponent(constraint, cmp, this);
        // A component that already has a parent is accepted here, unlike LWUIT, which throws.
        components.add(cmp);
    }

    public int getComponentCount() {
        return components.size();
    }

    public Component getComponentAt(int index) {
        return components.get(index);
    }

    public Layout getLayout() {
        return layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    public void setScrollable(boolean scrollable) {
        setScrollableX(scrollable);
        setScrollableY(scrollable);
    }

    public boolean isScrollableX() {
        return scrollableX;
    }

    public void setScrollableX(boolean scrollableX) {
        this.scrollableX = scrollableX;
    }

    public boolean isScrollableY() {
        return scrollableY;
    }

    public void setScrollableY(boolean scrollableY) {
        this.scrollableY = scrollableY;
    }

    /**
     * Nothing is laid out or painted here.
     */
    public void revalidate() {
    }
}
