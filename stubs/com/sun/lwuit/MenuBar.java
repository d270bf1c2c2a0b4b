/*
 * Stand-in for the LWUIT UI toolkit's MenuBar, written for this project from its callers.
 * It holds a form's commands in the order they were added.
 */
package com.sun.lwuit;

import java.util.ArrayList;

public class MenuBar extends Container {

    private final ArrayList<Command> commands = new ArrayList<Command>();

    public void addCommand(Command cmd) {
        commands.add(cmd);
    }

    public int getCommandCount() {
        return commands.size();
    }

    public Command getCommand(int index) {
        return commands.get(index);
    }
}
