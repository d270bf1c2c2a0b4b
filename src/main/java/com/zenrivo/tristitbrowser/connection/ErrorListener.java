package com.zenrivo.tristitbrowser.connection;

/**
 * Listener to listen for an error
 */
public interface ErrorListener {
	
	/**
	 * Receives a message text describing the failure.
	 */
	public void errorOccured(String errorMessage);

}
