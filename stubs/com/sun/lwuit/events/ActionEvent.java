/*
 * Stand-in for the LWUIT UI toolkit's ActionEvent, written for this project from its callers.
 */
package com.sun.lwuit.events;

import com.sun.lwuit.Command;

public class ActionEvent {

    private final Object source;

    public ActionEvent(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }

    /**
     * The source, when it is a command; otherwise null.
     */
    public Command getCommand() {
        return source instanceof Command ? (Command) source : null;
    }
}
