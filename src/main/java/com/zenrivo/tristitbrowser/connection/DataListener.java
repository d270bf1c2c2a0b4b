package com.zenrivo.tristitbrowser.connection;

/**
 * Listener to listen for data download 
 */
public interface DataListener {
	
	/**
	 * Called with the downloaded bytes, or synchronously with the cached bytes on a cache hit.
	 */
	public void loadData(byte[] data);

}
