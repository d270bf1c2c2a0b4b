/*
 * Android entry point that a concrete app subclasses. onCreate reads each setting from the
 * abstract getters into static fields that Controller and other code read later, checks the
 * required ones, then creates the BrowserMidlet by reflection. The connection URL, the User-Agent
 * name and the welcome screen are required. Loading text and version fall back to defaults, and
 * the explicit headers may be null.
 */
package com.zenrivo.tristitbrowser.controller;

import android.os.Bundle;
import android.util.Log;

import com.zenrivo.tristitbrowser.android.LWUITActivity;

import java.util.HashMap;

import javax.microedition.midlet.MIDlet;

public abstract class ZenrivoApplication extends LWUITActivity {
	
	public static String connectionURL;
	public static String userAgentName;
	public static HashMap<String, String> explicitHeaders;
	public static String applicationVersion;
	public static String loadingText;
	public static String welcomeScreen;
	public static String appId;
	
	public abstract String getConnectionURL();
	public abstract String getUserAgentName();
	public abstract String getApplicationVersion();
	public abstract HashMap<String, String> getExplicitHttpHeaders();
	public abstract String getLoadingText();
	public abstract String getWelcomeScreen();
	
	/**
	 * Names the MIDlet class that onCreate instantiates.
	 */
	@Override
	public String getFullApplicationPath() {
		return "com.zenrivo.tristitbrowser.controller.BrowserMidlet";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The parent's onCreate runs before any setting is read or checked.
		super.onCreate(savedInstanceState);
		connectionURL = getConnectionURL();
		
		if( connectionURL == null ){
			throw new NullPointerException("Connection URL MUST not be null!");
		}
		
		userAgentName = getUserAgentName();
		
		if( userAgentName == null ){
			throw new NullPointerException("There is no application name for User-Agent, you should provide a name!");
		}
		
		loadingText = getLoadingText();
		
		if( loadingText == null ){
			loadingText = "Loading";
		}
	
		// Not checked, so it may stay null.
		explicitHeaders = getExplicitHttpHeaders();
		
		applicationVersion = getApplicationVersion();
		
		if( applicationVersion == null ){
			Log.w("ZenrivoApplication", "You haven't provide the version of app, Zenrivo Browser Core will assign the version as 1.0 instead of you");
			applicationVersion = "1.0";
		}
		
		welcomeScreen = getWelcomeScreen();
		
		if( welcomeScreen == null ){
			throw new NullPointerException("You MUST provide a welcome screen!");
		}
		
		try {
			// Any subclass of SplashAbstractScreen passes, however deep. A class that cannot be
			// found is only printed.
			if( !SplashAbstractScreen.class.isAssignableFrom(Class.forName(welcomeScreen)) ){
				throw new IllegalArgumentException("Your class MUST be extended from SplashAbstractScreen!");
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		 // Runs only when no MIDlet exists yet; currentActivity is assigned before the
		 // BrowserMidlet constructor runs.
		 if(midlet == null) {
			 try { 
				 currentActivity = this;
				 midlet = (MIDlet)Class.forName(getFullApplicationPath()).newInstance();
			 } catch(Throwable e) {
				 Log.e("LWUIT",  "FAILED TO CREATE MIDLET " + e.toString());
				 shootSelf(); // something is wrong
			 }
		 }
	}
			
	
	
}
