/*
 * Decodes a GIF stream into full-screen ARGB frames and plays them back by time. createAnimatedGIF
 * reads the header and optional global colour table, then walks blocks until the trailer. A
 * graphic control extension sets delay, disposal and transparency for the next image. Each image
 * is LZW-decoded, placed row by row, painted onto a shared screen buffer and snapshotted as a
 * Frame. animate and getCurrent share current and shownAt under the object's lock, and a Frame
 * builds its Bitmap only on the first getImage.
 */
package com.zenrivo.tristitbrowser.engine;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A decoded GIF: every frame composed onto the logical screen as ARGB pixels, with its delay.
 * animate() steps through the frames as their delays pass.
 */
public class AnimatedGIF {

    /**
     * One composed frame and how long it stays, in milliseconds.
     */
    public static class Frame {
        /**
         * The frame's own snapshot of the screen, width*height ARGB values row by row.
         */
        private final int[] rgb;
        private final int delay;
        private final int width;
        private final int height;
        private Bitmap image;

        Frame(int[] rgb, int delay, int width, int height) {
            this.rgb = rgb;
            this.delay = delay;
            this.width = width;
            this.height = height;
        }

        /**
         * Synchronized so that two threads asking at once create the bitmap only once.
         */
        public synchronized Bitmap getImage() {
            if (image == null) {
                image = Bitmap.createBitmap(rgb, width, height, Bitmap.Config.ARGB_8888);
            }
            return image;
        }
    }

    private final int width;
    private final int height;
    private final ArrayList<Frame> frames = new ArrayList<Frame>();
    private int current;
    /**
     * Set when the object is built, so the first frame's delay counts from the start of decoding.
     */
    private long shownAt = System.currentTimeMillis();

    private AnimatedGIF(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AnimatedGIF createAnimatedGIF(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        byte[] signature = new byte[6];
        // readFully throws EOFException on a stream shorter than six bytes; only the first three
        // bytes are checked.
        in.readFully(signature);
        if (signature[0] != 'G' || signature[1] != 'I' || signature[2] != 'F') {
            throw new IOException("Not a GIF");
        }
        // Arguments are evaluated left to right, so width is read before height, both
        // little-endian.
        AnimatedGIF gif = new AnimatedGIF(readShort(in), readShort(in));
        int packed = in.readUnsignedByte();
        in.readUnsignedByte(); // background colour index
        in.readUnsignedByte(); // pixel aspect ratio
        // The top bit of packed flags a global table, and its low three bits give the table's
        // size.
        int[] globalTable = (packed & 0x80) != 0 ? readColorTable(in, packed) : null;

        // The screen buffer carries over from image to image, so each frame builds on the ones
        // before. Pixels start at 0, which is transparent.
        int[] screen = new int[gif.width * gif.height];
        // These three values apply only to the next image and are reset once it has been painted.
        int delay = 0;
        int disposal = 0;
        int transparent = -1;
        while (true) {
            int block = in.readUnsignedByte();
            // 0x3B ends the stream, and 0x21 starts an extension whose label and sub-blocks are
            // read whole.
            if (block == 0x3B) {
                break;
            } else if (block == 0x21) {
                int label = in.readUnsignedByte();
                byte[] data = readSubBlocks(in);
                // Only a graphic control extension (label 0xF9) with at least four bytes changes
                // state; other extensions are skipped. Delay is in hundredths of a second, so
                // bytes 0x0A,0x00 give 100 ms.
                if (label == 0xF9 && data.length >= 4) {
                    disposal = (data[0] >> 2) & 7;
                    delay = ((data[1] & 0xff) | (data[2] & 0xff) << 8) * 10;
                    transparent = (data[0] & 1) != 0 ? data[3] & 0xff : -1;
                }
            } else if (block == 0x2C) {
                int left = readShort(in);
                int top = readShort(in);
                int w = readShort(in);
                int h = readShort(in);
                int imagePacked = in.readUnsignedByte();
                // The 0x80 bit means the image brings its own table, used in place of the global
                // one.
                int[] table = (imagePacked & 0x80) != 0 ? readColorTable(in, imagePacked) : globalTable;
                if (table == null) {
                    throw new IOException("GIF frame without a colour table");
                }
                int minCodeSize = in.readUnsignedByte();
                // If the data runs short, decodeLzw returns early and the undecoded pixels stay at
                // index 0.
                byte[] indices = decodeLzw(readSubBlocks(in), minCodeSize, w * h);
                // For disposal 3 the screen is copied before painting so that it can be put back
                // afterwards.
                int[] before = disposal == 3 ? screen.clone() : null;
                int[] rows = rowOrder(h, (imagePacked & 0x40) != 0);
                for (int i = 0; i < h; i++) {
                    int y = top + rows[i];
                    for (int x = 0; x < w; x++) {
                        int index = indices[i * w + x] & 0xff;
                        // The check skips transparent indexes, pixels beyond the logical screen's
                        // right or bottom edge, and indexes past the table's end.
                        if (index != transparent && y < gif.height && left + x < gif.width
                                && index < table.length) {
                            screen[y * gif.width + left + x] = table[index];
                        }
                    }
                }
                // The snapshot is taken after painting and before disposal, so this frame shows
                // the image; disposal only shapes what the next image paints onto.
                gif.frames.add(new Frame(screen.clone(), delay, gif.width, gif.height));
                // Disposal 2 clears the image's rectangle, clipped to the screen, back to
                // transparent 0.
                if (disposal == 2) {
                    for (int y = top; y < Math.min(top + h, gif.height); y++) {
                        for (int x = left; x < Math.min(left + w, gif.width); x++) {
                            screen[y * gif.width + x] = 0;
                        }
                    }
                } else if (disposal == 3) {
                    screen = before;
                }
                delay = 0;
                disposal = 0;
                transparent = -1;
            } else {
                throw new IOException("Bad GIF block " + block);
            }
        }
        // A stream holding only extensions ends here with an exception rather than an empty
        // animation.
        if (gif.frames.isEmpty()) {
            throw new IOException("GIF without frames");
        }
        return gif;
    }

    private static int readShort(DataInputStream in) throws IOException {
        // Little-endian: the bytes 0x40 0x01 give 320.
        return in.readUnsignedByte() | in.readUnsignedByte() << 8;
    }

    private static int[] readColorTable(DataInputStream in, int packed) throws IOException {
        // The table has 2 << n entries, so size bits 7 give 256 and 0 gives 2. Each entry is three
        // RGB bytes made opaque with alpha 0xff.
        int[] table = new int[2 << (packed & 7)];
        for (int i = 0; i < table.length; i++) {
            table[i] = 0xff000000 | in.readUnsignedByte() << 16 | in.readUnsignedByte() << 8
                    | in.readUnsignedByte();
        }
        return table;
    }

    private static byte[] readSubBlocks(DataInputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int size;
        // Each sub-block is prefixed by its length, and a zero length ends the run; the payloads
        // are joined in order.
        while ((size = in.readUnsignedByte()) != 0) {
            byte[] block = new byte[size];
            in.readFully(block);
            out.write(block);
        }
        return out.toByteArray();
    }

    /**
     * The image row that each stored row belongs to: in order, or in the four interlace passes.
     */
    private static int[] rowOrder(int h, boolean interlaced) {
        // For h=5 with interlacing, the passes give rows [0,4,2,1,3]; without it the order is
        // [0,1,2,3,4].
        int[] rows = new int[h];
        int n = 0;
        if (interlaced) {
            int[][] passes = {{0, 8}, {4, 8}, {2, 4}, {1, 2}};
            for (int[] pass : passes) {
                for (int y = pass[0]; y < h; y += pass[1]) {
                    rows[n++] = y;
                }
            }
        } else {
            for (int y = 0; y < h; y++) {
                rows[y] = y;
            }
        }
        return rows;
    }

    /**
     * Variable-length LZW, as GIF uses it: codes start at minCodeSize + 1 bits and grow to 12.
     */
    private static byte[] decodeLzw(byte[] data, int minCodeSize, int count) {
        byte[] out = new byte[count];
        // clear is 2^minCodeSize, end is clear+1, and the first free code is clear+2. For example,
        // minCodeSize 2 gives clear 4, end 5, next 6 and 3-bit codes.
        int clear = 1 << minCodeSize;
        int[] prefix = new int[4096];
        byte[] suffix = new byte[4096];
        // The stack holds one code's whole string, reversed, and one more byte for the
        // not-yet-defined case.
        byte[] stack = new byte[4097];
        for (int i = 0; i < clear; i++) {
            suffix[i] = (byte) i;
        }
        int codeSize = minCodeSize + 1;
        int next = clear + 2;
        int prev = -1;
        byte first = 0;
        int buffer = 0;
        int bits = 0;
        int pos = 0;
        int n = 0;
        while (n < count) {
            // Bits are taken least significant first. When the data runs out, the bytes decoded so
            // far are returned.
            while (bits < codeSize) {
                if (pos >= data.length) {
                    return out;
                }
                buffer |= (data[pos++] & 0xff) << bits;
                bits += 8;
            }
            int code = buffer & ((1 << codeSize) - 1);
            buffer >>>= codeSize;
            bits -= codeSize;
            // A clear code resets the code width and the table size, and makes the next code a
            // literal.
            if (code == clear) {
                codeSize = minCodeSize + 1;
                next = clear + 2;
                prev = -1;
                continue;
            }
            if (code == clear + 1) {
                break;
            }
            // The first code after a clear is emitted directly and adds no table entry.
            if (prev == -1) {
                first = suffix[code];
                out[n++] = first;
                prev = code;
                continue;
            }
            int top = 0;
            int c = code;
            // The code is not yet in the table: its string is prev's string plus prev's first
            // byte, so that byte is pushed first and prev is expanded.
            if (code >= next) {
                stack[top++] = first;
                c = prev;
            }
            // The prefix chain is walked back to a root code, pushing suffixes so that the string
            // comes out reversed.
            while (c > clear) {
                stack[top++] = suffix[c];
                c = prefix[c];
            }
            first = suffix[c];
            stack[top++] = first;
            // The new entry is prev's string plus this string's first byte. After 4096 entries
            // none are added and the width stays at 12.
            if (next < 4096) {
                prefix[next] = prev;
                suffix[next] = first;
                next++;
                // The width grows when next reaches 2^codeSize; for example, 3-bit codes become
                // 4-bit when next hits 8.
                if (next == 1 << codeSize && codeSize < 12) {
                    codeSize++;
                }
            }
            // Popping reverses the stack into forward order, and output stops at count even in
            // mid-string.
            while (top > 0 && n < count) {
                out[n++] = stack[--top];
            }
            prev = code;
        }
        return out;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The ARGB pixels of frame i, row by row; transparent pixels are 0.
     */
    public int[] getFrameRGB(int i) {
        // A copy is returned, so the caller cannot change the stored frame.
        return frames.get(i).rgb.clone();
    }

    public synchronized Frame getCurrent() {
        return frames.get(current);
    }

    /**
     * Moves to the next frame once the current one's delay has passed; true when it moved.
     */
    public synchronized boolean animate() {
        long now = System.currentTimeMillis();
        // A single frame never advances. A delay of 0 lets every call advance.
        if (frames.size() < 2 || now - shownAt < frames.get(current).delay) {
            return false;
        }
        // After the last frame the index wraps back to 0.
        current = (current + 1) % frames.size();
        shownAt = now;
        return true;
    }
}
