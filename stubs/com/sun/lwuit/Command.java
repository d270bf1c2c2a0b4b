/*
 * Stand-in for the LWUIT UI toolkit's Command, written for this project from its callers.
 */
package com.sun.lwuit;

/**
 * No equals here, so commands compare by identity; LWUIT's compare name and id.
 */
public class Command {

    private String commandName;
    private final int id;
    private Image icon;

    public Command(String commandName, int id) {
        this.commandName = commandName;
        this.id = id;
    }

    public String getCommandName() {
        return commandName;
    }

    public void setCommandName(String commandName) {
        this.commandName = commandName;
    }

    public int getId() {
        return id;
    }

    public Image getIcon() {
        return icon;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }
}
