/*
 * Stand-in for the LWUIT UI toolkit's Image, written for this project from its callers.
 * It wraps the implementation's native image and asks the implementation for everything.
 */
package com.sun.lwuit;

import com.sun.lwuit.impl.LWUITImplementation;

import java.io.IOException;

public class Image {

    private final Object image;

    private Image(Object image) {
        this.image = image;
    }

    private static LWUITImplementation impl() {
        return Display.getInstance().getImplementation();
    }

    public static Image createImage(byte[] bytes, int offset, int len) {
        return new Image(impl().createImage(bytes, offset, len));
    }

    public static Image createImage(String path) throws IOException {
        return new Image(impl().createImage(path));
    }

    public Object getImage() {
        return image;
    }

    public int getWidth() {
        return impl().getImageWidth(image);
    }

    public int getHeight() {
        return impl().getImageHeight(image);
    }

    /**
     * Scales to the given width, keeping the aspect ratio.
     */
    public Image scaledWidth(int width) {
        return new Image(impl().scale(image, width, getHeight() * width / getWidth()));
    }

    /**
     * Scales to the given height, keeping the aspect ratio.
     */
    public Image scaledHeight(int height) {
        return new Image(impl().scale(image, getWidth() * height / getHeight(), height));
    }

    public boolean isAnimation() {
        return impl().isAnimation(image);
    }

    public boolean animate() {
        return impl().animateImage(image, System.currentTimeMillis());
    }
}
