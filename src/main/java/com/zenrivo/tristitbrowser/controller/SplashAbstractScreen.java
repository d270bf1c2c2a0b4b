/*
 * Base for welcome screens: Back exits the app, other keys go to the Form, and subclasses display
 * the errors Controller passes on.
 */
package com.zenrivo.tristitbrowser.controller;

import android.view.KeyEvent;

import com.sun.lwuit.Form;

public abstract class SplashAbstractScreen extends Form{

	public void keyReleased( int keyCode ) {
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			Controller.getInstance().exit();
		}else
			super.keyReleased(keyCode);
	}
	
	public abstract void showError(String msg);
}
