/*
 * Maps LWUIT's native image and display calls onto Android. Native images are Bitmaps decoded by
 * BitmapFactory from bytes, streams or class resources, and drawing goes to the Canvas held in an
 * AndroidGraphics. Display size and minimizing read the static LWUITActivity.currentActivity,
 * which must be set before those calls.
 */
package com.zenrivo.tristitbrowser.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sun.lwuit.impl.LWUITImplementation;

import java.io.IOException;
import java.io.InputStream;

/**
 * LWUIT on Android: images are Bitmaps and the display is the current activity's.
 */
public class AndroidImplementation extends LWUITImplementation {

    @Override
    public Object createImage(byte[] bytes, int offset, int len) {
        return BitmapFactory.decodeByteArray(bytes, offset, len);
    }

    @Override
    public Object createImage(InputStream i) throws IOException {
        return BitmapFactory.decodeStream(i);
    }

    @Override
    public Object createImage(String path) throws IOException {
        // getResourceAsStream resolves the path through Class.getResourceAsStream, so a path
        // without a leading '/' is relative to the runtime class's package.
        return createImage(getResourceAsStream(getClass(), path));
    }

    @Override
    public int getImageWidth(Object image) {
        return ((Bitmap) image).getWidth();
    }

    @Override
    public int getImageHeight(Object image) {
        return ((Bitmap) image).getHeight();
    }

    @Override
    public Object scale(Object nativeImage, int width, int height) {
        // The whole image is copied into an int array, rebuilt as an ARGB_8888 bitmap and then
        // scaled with filtering. For example, a 100x50 image uses a 5000-int buffer whatever the
        // target size.
        int w = getImageWidth(nativeImage);
        int h = getImageHeight(nativeImage);
        int[] rgb = new int[w * h];
        getRGB(nativeImage, rgb, 0, 0, 0, w, h);
        Bitmap pixels = Bitmap.createBitmap(rgb, w, h, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(pixels, width, height, true);
    }

    /**
     * The stride equals width, so rows are packed one after another from offset with no gaps.
     */
    @Override
    public void getRGB(Object nativeImage, int[] arr, int offset, int x, int y, int width, int height) {
        ((Bitmap) nativeImage).getPixels(arr, offset, width, x, y, width, height);
    }

    @Override
    public void drawImage(Object graphics, Object img, int x, int y) {
        ((AndroidGraphics) graphics).getCanvas().drawBitmap((Bitmap) img, x, y, null);
    }

    @Override
    public InputStream getResourceAsStream(Class cls, String resource) {
        return cls.getResourceAsStream(resource);
    }

    @Override
    public int getDisplayWidth() {
        return LWUITActivity.currentActivity.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getDisplayHeight() {
        return LWUITActivity.currentActivity.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void minimizeApplication() {
        // moveTaskToBack(true) sends the activity's whole task to the background without finishing
        // it.
        LWUITActivity.currentActivity.moveTaskToBack(true);
    }
}
