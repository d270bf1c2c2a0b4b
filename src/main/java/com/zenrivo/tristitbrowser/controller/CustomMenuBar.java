/*
 * Adds nothing to LWUIT's MenuBar; BrowserMidlet registers it as the menu bar class.
 */
package com.zenrivo.tristitbrowser.controller;

import com.sun.lwuit.MenuBar;

public class CustomMenuBar extends MenuBar {
}
