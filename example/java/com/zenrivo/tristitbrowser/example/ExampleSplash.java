/*
 * Welcome screen for the example app: the constructor shows a "Welcome" label, and showError adds
 * an "Error:" label and also prints the message to standard output.
 */
package com.zenrivo.tristitbrowser.example;

import com.sun.lwuit.Label;
import com.zenrivo.tristitbrowser.controller.SplashAbstractScreen;

/**
 * The welcome screen, shown while the first page loads.
 */
public class ExampleSplash extends SplashAbstractScreen {

    public ExampleSplash() {
        addComponent(new Label("Welcome"));
    }

    @Override
    public void showError(String msg) {
        addComponent(new Label("Error: " + msg));
        System.out.println("Error: " + msg);
    }
}
