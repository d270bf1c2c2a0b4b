/*
 * Stand-in for the LWUIT UI toolkit's Form, written for this project from its callers.
 * show() makes it the current form; its commands live on a MenuBar of the installed class.
 */
package com.sun.lwuit;

import com.sun.lwuit.animations.Transition;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

import java.util.ArrayList;

public class Form extends Container {

    private final Label title = new Label();
    private final MenuBar menuBar;
    private final ArrayList<ActionListener> commandListeners = new ArrayList<ActionListener>();
    private Command backCommand;
    private Transition transitionIn;
    private Transition transitionOut;

    public Form() {
        try {
            menuBar = (MenuBar) UIManager.getInstance().getLookAndFeel().getMenuBarClass().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * This only makes the form current; unlike LWUIT, no layout is done and no transition plays.
     */
    public void show() {
        Display.getInstance().setCurrent(this);
    }

    public String getTitle() {
        return title.getText();
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public Label getTitleComponent() {
        return title;
    }

    public Style getTitleStyle() {
        return title.getStyle();
    }

    public MenuBar getMenuBar() {
        return menuBar;
    }

    public void addCommand(Command cmd) {
        menuBar.addCommand(cmd);
    }

    public int getCommandCount() {
        return menuBar.getCommandCount();
    }

    public Command getCommand(int index) {
        return menuBar.getCommand(index);
    }

    public Command getBackCommand() {
        return backCommand;
    }

    public void setBackCommand(Command backCommand) {
        this.backCommand = backCommand;
    }

    public void addCommandListener(ActionListener l) {
        commandListeners.add(l);
    }

    /**
     * Hands the event to every command listener, in the order they were added.
     */
    public void dispatchCommand(Command cmd, ActionEvent ev) {
        // The command argument is ignored here, whereas LWUIT's Form also passes the event to the
        // command's own actionPerformed.
        for (ActionListener l : new ArrayList<ActionListener>(commandListeners)) {
            l.actionPerformed(ev);
        }
    }

    public Transition getTransitionInAnimator() {
        return transitionIn;
    }

    public void setTransitionInAnimator(Transition transitionIn) {
        this.transitionIn = transitionIn;
    }

    public Transition getTransitionOutAnimator() {
        return transitionOut;
    }

    public void setTransitionOutAnimator(Transition transitionOut) {
        this.transitionOut = transitionOut;
    }
}
