/*
 * Stand-in for the LWUIT UI toolkit's ActionListener, written for this project from its callers.
 */
package com.sun.lwuit.events;

public interface ActionListener {

    void actionPerformed(ActionEvent evt);
}
