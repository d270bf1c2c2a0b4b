/*
 * Extends the Android backend so that images starting with the bytes "GIF" are decoded into
 * AnimatedGIF objects, while other images become Bitmaps through BitmapFactory. Each image query,
 * such as size, pixels, drawing and animation, checks whether it has an AnimatedGIF. If not, it
 * treats the object as a Bitmap or hands it to the parent class. Pixel reads always use frame 0.
 * Drawing uses whatever frame is current, and animateImage is the call that moves an AnimatedGIF
 * forward.
 */
package com.zenrivo.tristitbrowser.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenrivo.tristitbrowser.android.AndroidGraphics;
import com.zenrivo.tristitbrowser.android.AndroidImplementation;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AnimatedGIFImplementation extends AndroidImplementation {
    
    @Override
    public void getRGB(Object nativeImage, int[] arr, int offset, int x, int y, int width, int height) {
        // For a GIF, the pixels come only from frame 0. Any other image object uses the parent's
        // pixel read.
        if(nativeImage instanceof AnimatedGIF) {
            int[] frame = ((AnimatedGIF)nativeImage).getFrameRGB(0);
            int stride = ((AnimatedGIF)nativeImage).getWidth();
            // The source is read with the GIF width as its row stride, and the target is packed at
            // the requested width. With x=2, y=1, width=3 and stride 10, row 0 copies from index
            // 12 to offset, and row 1 copies from index 22 to offset+3.
            for(int row = 0; row < height; row++) {
                System.arraycopy(frame, (y + row) * stride + x, arr, offset + row * width, width);
            }
        } else {
            super.getRGB(nativeImage, arr, offset, x, y, width, height);
        }
    }

    @Override
    public Object createImage(String path) throws IOException {
        InputStream is = getResourceAsStream(getClass(), path);
        // The stream is closed whether decoding succeeds or throws. The null check avoids a
        // NullPointerException when no stream was returned.
        try {
            return createImage(is);
        } finally {
            if(is != null) {
                is.close();
            }
        }
    }

    @Override
    public Object createImage(InputStream i) throws IOException {
        BufferedInputStream input = new BufferedInputStream(i);
        // The mark lets the three signature bytes be read and then rewound, so the chosen decoder
        // sees the stream from its first byte. The caller's stream is not closed here.
        input.mark(10);
        byte[] arr = new byte[3];
        // A short read leaves the unread slots at 0, so the signature test fails and the data goes
        // to BitmapFactory.
        input.read(arr);
        input.reset();
        if(arr[0] == 'G' && arr[1] == 'I' && arr[2] == 'F') {
            return AnimatedGIF.createAnimatedGIF(input);
        }
        // the buffered stream already holds the header bytes
        return BitmapFactory.decodeStream(input);
    }

    @Override
    public Object createImage(byte[] bytes, int offset, int len) {
        // Both the signature check and the GIF decode read only the len bytes from offset.
        if(bytes[offset] == 'G' && bytes[offset + 1] == 'I' && bytes[offset + 2] == 'F') {
            try {
                return AnimatedGIF.createAnimatedGIF(new ByteArrayInputStream(bytes, offset, len));
            } catch(IOException err) {
                err.printStackTrace();
            }
        }
        return BitmapFactory.decodeByteArray(bytes, offset, len);
    }
    
    @Override
    public int getImageWidth(Object image) {
        // Anything that is not an AnimatedGIF is cast to Bitmap, so other image types would throw
        // ClassCastException.
        if(image instanceof AnimatedGIF) {
            return ((AnimatedGIF)image).getWidth();
        }
        return ((Bitmap)image).getWidth();
    }
    
    @Override
    public int getImageHeight(Object image) {
        if(image instanceof AnimatedGIF) {
            return ((AnimatedGIF)image).getHeight();
        }
        return ((Bitmap)image).getHeight();
    }
    
    @Override
    public void drawImage(Object graphics, Object img, int x, int y) {
        Object image = img;
        // A GIF is drawn as the bitmap of its current frame, so repeated draws show the animation
        // as animateImage advances it. No Paint is used.
        if(img instanceof AnimatedGIF) {
            image = ((AnimatedGIF)img).getCurrent().getImage();
        }
        ((AndroidGraphics)graphics).getCanvas().drawBitmap((Bitmap)image, x, y, null);
    }

    @Override
    public boolean isAnimation(Object nativeImage) {
        return nativeImage instanceof AnimatedGIF;
    }

    @Override
    public boolean animateImage(Object nativeImage, long lastFrame) {
        // lastFrame is not used. The result is whatever the GIF's animate() returns, and non-GIF
        // images always report false.
        if(nativeImage instanceof AnimatedGIF) {
            return ((AnimatedGIF)nativeImage).animate();
        }
        return false;
    }
}
