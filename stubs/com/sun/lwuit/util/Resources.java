/*
 * Stand-in for the LWUIT UI toolkit's Resources, written for this project from its callers.
 * Its file format is its own and plain text, UTF-8, a line at a time:
 *   # a comment
 *   theme NAME           starts a theme; the "key=value" lines after it are its entries
 *   image NAME PATH      an image read from PATH on the class path
 */
package com.sun.lwuit.util;

import com.sun.lwuit.Display;
import com.sun.lwuit.Image;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Unlike LWUIT's Resources, which loads the toolkit's binary resource files, open only parses the
 * text format described above, and any line that fits none of its forms (including key=value
 * before any theme line) ends loading with an IOException.
 */
public class Resources {

    private final HashMap<String, Hashtable> themes = new HashMap<String, Hashtable>();
    private final HashMap<String, Image> images = new HashMap<String, Image>();

    private Resources() {
    }

    public static Resources open(String resource) throws IOException {
        InputStream in = Display.getInstance().getResourceAsStream(Resources.class, resource);
        if (in == null) {
            throw new IOException("Resource not found: " + resource);
        }
        Resources res = new Resources();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            Hashtable theme = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] words = line.split("\\s+");
                if (words[0].equals("theme") && words.length == 2) {
                    theme = new Hashtable();
                    res.themes.put(words[1], theme);
                } else if (words[0].equals("image") && words.length == 3) {
                    theme = null;
                    res.images.put(words[1], readImage(words[2]));
                } else if (theme != null && line.indexOf('=') > 0) {
                    int eq = line.indexOf('=');
                    theme.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                } else {
                    throw new IOException("Bad line in " + resource + ": " + line);
                }
            }
        } finally {
            reader.close();
        }
        return res;
    }

    private static Image readImage(String path) throws IOException {
        InputStream in = Display.getInstance().getResourceAsStream(Resources.class, path);
        if (in == null) {
            throw new IOException("Image not found: " + path);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[2048];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            byte[] data = out.toByteArray();
            return Image.createImage(data, 0, data.length);
        } finally {
            in.close();
        }
    }

    public Hashtable getTheme(String name) {
        return themes.get(name);
    }

    public Image getImage(String name) {
        return images.get(name);
    }
}
