package com.zenrivo.tristitbrowser.controller;

import com.sun.lwuit.Form;

/**
 * Base for welcome screens; back closes the whole app.
 */
public abstract class SplashAbstractScreen extends Form{

	public void keyReleased( int keyCode ) {
		// 4 is the back key
		if( keyCode == 4 ){
			Controller.getInstance().exit();
		}else
			super.keyReleased(keyCode);
	}
	
	/**
	 * Receives request errors while this screen is current.
	 */
	public abstract void showError(String msg);
}
