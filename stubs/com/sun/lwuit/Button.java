/*
 * Stand-in for the LWUIT UI toolkit's Button, written for this project from its callers.
 * released() is the touch path: it fires the action listeners with the button as source.
 */
package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.plaf.Style;

import java.util.ArrayList;

public class Button extends Label {

    private final Style pressedStyle = new Style();
    private final ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();
    private Image pressedIcon;
    private Image rolloverIcon;

    public Button() {
    }

    public Button(String text) {
        super(text);
    }

    public Style getPressedStyle() {
        return pressedStyle;
    }

    public Image getPressedIcon() {
        return pressedIcon;
    }

    public void setPressedIcon(Image pressedIcon) {
        this.pressedIcon = pressedIcon;
    }

    public Image getRolloverIcon() {
        return rolloverIcon;
    }

    public void setRolloverIcon(Image rolloverIcon) {
        this.rolloverIcon = rolloverIcon;
    }

    public void addActionListener(ActionListener l) {
        listeners.add(l);
    }

    public void released() {
        ActionEvent ev = new ActionEvent(this);
        for (ActionListener l : new ArrayList<ActionListener>(listeners)) {
            l.actionPerformed(ev);
        }
    }
}
