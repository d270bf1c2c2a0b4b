/*
 * Starts the LWUIT app. The first startApp installs animated GIF support, initializes the display,
 * registers CustomMenuBar, and hands itself to Controller before starting it; a startApp after
 * pauseApp skips all of this.
 */
package com.zenrivo.tristitbrowser.controller;

import com.sun.lwuit.Display;
import com.sun.lwuit.plaf.UIManager;
import com.zenrivo.tristitbrowser.engine.AnimatedGifFactory;

import javax.microedition.midlet.MIDlet;

public class BrowserMidlet extends MIDlet {

    /**
     * Start the LWUIT application...
     */
    public void startApp() {
    	if (!paused) {
			AnimatedGifFactory.install();
	        //Initialize the LWUIT Display
	        Display.init(this);
	        UIManager.getInstance().getLookAndFeel().setMenuBarClass(CustomMenuBar.class);
	        Controller.getInstance().midlet = this;
	        
	        Controller.getInstance().start();
        }
    }
    /**
     * It is static, and destroyApp clears it so that a new start runs the setup again.
     */
    static boolean paused = false;
	public void pauseApp() {
		paused = true;
	}

    public void destroyApp(boolean unconditional) {
         Display.deinitialize();
         notifyDestroyed();
         paused = false;
    }
}
