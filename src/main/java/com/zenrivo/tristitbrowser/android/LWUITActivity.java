package com.zenrivo.tristitbrowser.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.sun.lwuit.Display;

import javax.microedition.midlet.MIDlet;

/**
 * Android activity that hosts the MIDlet: it hands the activity's life cycle and key releases on
 * to it.
 */
public abstract class LWUITActivity extends Activity {

    /**
     * Each activity's onCreate sets this, so the last one created wins; AndroidImplementation
     * reads it.
     */
    public static LWUITActivity currentActivity;
    public static MIDlet midlet;

    /**
     * The class name of the MIDlet to create.
     */
    public abstract String getFullApplicationPath();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
    }

    public void shootSelf() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Life cycle calls are skipped while no MIDlet is set.
        if (midlet != null) {
            midlet.startApp();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (midlet != null) {
            midlet.pauseApp();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a finishing activity destroys the MIDlet; one torn down and recreated, as on
        // rotation, keeps it.
        if (isFinishing() && midlet != null) {
            midlet.destroyApp(true);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only key releases reach LWUIT. Returning true keeps Activity's own handling of the key
        // from running.
        Display.getInstance().keyReleased(keyCode);
        return true;
    }
}
