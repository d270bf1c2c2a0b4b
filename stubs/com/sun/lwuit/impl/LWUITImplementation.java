/*
 * Stand-in for the LWUIT UI toolkit's LWUITImplementation, written for this project from its
 * callers: the platform side that Display, Image and Resources hand their work to.
 */
package com.sun.lwuit.impl;

import java.io.IOException;
import java.io.InputStream;

public abstract class LWUITImplementation {

    public abstract Object createImage(byte[] bytes, int offset, int len);

    public abstract Object createImage(InputStream i) throws IOException;

    public abstract Object createImage(String path) throws IOException;

    public abstract int getImageWidth(Object image);

    public abstract int getImageHeight(Object image);

    public abstract Object scale(Object nativeImage, int width, int height);

    public abstract void getRGB(Object nativeImage, int[] arr, int offset, int x, int y, int width, int height);

    public abstract void drawImage(Object graphics, Object img, int x, int y);

    public boolean isAnimation(Object nativeImage) {
        return false;
    }

    public boolean animateImage(Object nativeImage, long lastFrame) {
        return false;
    }

    public abstract InputStream getResourceAsStream(Class cls, String resource);

    public abstract int getDisplayWidth();

    public abstract int getDisplayHeight();

    public abstract void minimizeApplication();
}
