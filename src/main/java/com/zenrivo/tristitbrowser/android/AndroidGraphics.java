package com.zenrivo.tristitbrowser.android;

import android.graphics.Canvas;

/**
 * The graphics object LWUIT draws with on Android: a Canvas.
 */
public class AndroidGraphics {

    private final Canvas canvas;

    /**
     * Wraps the canvas given; every draw call goes straight onto it.
     */
    public AndroidGraphics(Canvas canvas) {
        this.canvas = canvas;
    }

    public Canvas getCanvas() {
        return canvas;
    }
}
