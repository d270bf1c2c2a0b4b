/*
 * Ties the UI together through one shared instance. It loads the theme, shows the welcome screen
 * by class name, asks UIGenerator to build forms from a URL or text, and manages a reused loading
 * overlay whose button cancels the running request. Errors are shown only while a welcome screen
 * is current; elsewhere they are only logged. BrowserMidlet sets midlet and then calls start after
 * Display.init.
 */
package com.zenrivo.tristitbrowser.controller;

import android.util.Log;
import android.view.KeyEvent;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.CoordinateLayout;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.UIManager;
import com.sun.lwuit.util.Resources;
import com.zenrivo.tristitbrowser.connection.Connection;
import com.zenrivo.tristitbrowser.engine.UIGenerator;

import java.io.IOException;

public class Controller {

    /**
     * Created on the first getInstance call, which BrowserMidlet makes after Display.init.
     */
    private static Controller INSTANCE;
    private Dialog loading;
    BrowserMidlet midlet;
    /**
     * Static, so the theme file is read once; showLoading also takes its loading image from it.
     */
    public static Resources resource;
    private Image loadingImg; 

    public static Controller getInstance(){
        if( INSTANCE == null ){
        	INSTANCE = new Controller();
        }
        return INSTANCE;
    }

    private Controller(){
    	try {
			resource = Resources.open("/font_lucida.res");
			UIManager.getInstance().setThemeProps(resource.getTheme("theme"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * The loading overlay is closed first so it doesn't cover the error; on a form that isn't a
     * SplashAbstractScreen the message only goes to the log.
     */
    public void showErrorDialog( String data ){
        closeLoading();
        Log.d("Error Dialog", "" + data );

        if( Display.getInstance().getCurrent() instanceof SplashAbstractScreen ){
        	SplashAbstractScreen cur = (SplashAbstractScreen)Display.getInstance().getCurrent();
			cur.showError(data);
        }
    }

    public void showFormFromURL( String url ){
    	UIGenerator.getInstance().generate( url );
    }
    
    public void showFormFromText( String text ){
    	UIGenerator.getInstance().generateUIFromText(text);
	}
    
    public void showLoading(){
        // The dialog and its button are built once and reused on every later call.
        if( loading == null ){
        	
            loading = new Dialog(){
			
			// Back on the splash screen exits the app; elsewhere it only hides the loading dialog.
			// Other keys go to the dialog, so the select key fires the bar's cancel action.
			public void keyReleased(int keyCode){
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					
					if( Display.getInstance().getCurrent() instanceof SplashAbstractScreen ){
						Controller.this.exit();
					}else
						Controller.this.closeLoading();
			        } else {
			        	super.keyReleased(keyCode);
			        }
			    }
            };
            Button btn = new Button(ZenrivoApplication.loadingText); 
            
            
            // The same black background, white text, zero margins, round border and 10-pixel left
            // padding go on all three states, so pressing or selecting the button doesn't change
            // its look.
            btn.getUnselectedStyle().setBgColor(0);
            btn.getPressedStyle().setBgColor(0);
            btn.getSelectedStyle().setBgColor(0);
            
            btn.getUnselectedStyle().setFgColor(0xffffff);
            btn.getPressedStyle().setFgColor(0xffffff);
            btn.getSelectedStyle().setFgColor(0xffffff);
            
            btn.getUnselectedStyle().setMargin(0, 0, 0, 0);
            btn.getPressedStyle().setMargin(0, 0, 0, 0);
            btn.getSelectedStyle().setMargin(0, 0, 0, 0);
            
            btn.getUnselectedStyle().setBorder( Border.createRoundBorder(8, 8, 0) );
            btn.getPressedStyle().setBorder( Border.createRoundBorder(8, 8, 0) );
            btn.getSelectedStyle().setBorder( Border.createRoundBorder(8, 8, 0) );
            
            btn.getUnselectedStyle().setPadding(Component.LEFT, 10);
            btn.getPressedStyle().setPadding(Component.LEFT, 10);
            btn.getSelectedStyle().setPadding(Component.LEFT, 10);
            
           
            loadingImg = resource.getImage("loading");
            btn.setIcon( loadingImg );
            btn.setTextPosition(Label.RIGHT);            
            
            int dW = Display.getInstance().getDisplayWidth();
            int dH = Display.getInstance().getDisplayHeight();
            
            // The button spans the display and sits on its bottom edge: on a 480-pixel-high
            // display with a 40-pixel preferred height, y is 440.
            btn.setPreferredW(dW);
            btn.setY( dH - btn.getPreferredH() );
            
            btn.addActionListener(new ActionListener() {
 				
 				
 				public void actionPerformed(ActionEvent evt) {
 					//Cancel current request
 					UIGenerator.getInstance().killMainThread();
 					
 				}
 			});
       
            loading.getDialogStyle().setBgColor(0);
            // A transparency of 50 out of 255 leaves the form behind clearly visible through the
            // dark backdrop.
            loading.getDialogStyle().setBgTransparency(50);
            loading.getDialogStyle().setMargin(0, 0, 0, 0);
            
            // The layout is sized to the display, so the button's y works in screen pixels.
            loading.setLayout(new CoordinateLayout(dW, dH));
            loading.addComponent(btn);
            
        }
        
        // Skipped over a welcome screen or when already visible; zero insets cover the whole
        // screen, and modal false lets show return at once.
        if( !(Display.getInstance().getCurrent() instanceof SplashAbstractScreen) && !loading.isVisible() ){
   			loading.show(0, 0, 0, 0,false, false);
   		}
    }

    public void closeLoading(){
        // Does nothing if the dialog was never built or is already hidden.
        if( loading != null && loading.isVisible() ){
            loading.dispose();
        }
    }

    /**
     * @see javax.microedition.midlet.MIDlet#platformRequest(java.lang.String)
     */
    public void platformRequest( String str ){
    	// Any Throwable, including one from a null midlet, is swallowed, so a failed request gives
    	// no feedback.
    	try{
        	midlet.platformRequest( str );
    	}catch(Throwable t){
    		
    	}
    }

    public void exit(){
    	// The running request is stopped before the display is torn down and the process ends.
    	UIGenerator.getInstance().killMainThread();
    	Display.deinitialize();
        System.exit(0);
    }

    public void minimize(){
        Display.getInstance().minimizeApplication();
    }
    
	void start() {
		try{
			// The welcome screen class is created by name through its no-argument constructor; any
			// failure exits, so the web root is never requested.
			SplashAbstractScreen welcomeScreen = (SplashAbstractScreen) Class.forName(ZenrivoApplication.welcomeScreen).newInstance();
			welcomeScreen.show();
		}catch( Throwable t){
			Log.d("THROWABLE", "" + t.getMessage());
			exit();
		}
		// The first page is requested after the splash is current, so a network error reaches its
		// showError.
		showFormFromURL(Connection.getInstance().webRoot);
        	
	}
	
	
}
