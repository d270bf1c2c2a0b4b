/*
 * Stand-in for the LWUIT UI toolkit's ImplementationFactory, written for this project from its
 * callers. Display.init asks the installed factory for its implementation.
 */
package com.sun.lwuit.impl;

public class ImplementationFactory {

    private static ImplementationFactory instance = new ImplementationFactory();

    public static ImplementationFactory getInstance() {
        return instance;
    }

    protected static void setInstance(ImplementationFactory factory) {
        instance = factory;
    }

    /**
     * The plain factory knows no platform; a port installs its own.
     */
    public LWUITImplementation createImplementation() {
        return null;
    }
}
