/*
 * Stand-in for the LWUIT UI toolkit's UIManager, written for this project from its callers.
 * Theme entries are keyed "id.attribute"; the attributes read are fgColor and bgColor (hex),
 * transparency (a number) and font ("face style size").
 */
package com.sun.lwuit.plaf;

import com.sun.lwuit.Font;

import java.util.Hashtable;

public class UIManager {

    private static final UIManager INSTANCE = new UIManager();

    private final LookAndFeel lookAndFeel = new LookAndFeel();
    private Hashtable theme = new Hashtable();

    public static UIManager getInstance() {
        return INSTANCE;
    }

    public LookAndFeel getLookAndFeel() {
        return lookAndFeel;
    }

    public void setThemeProps(Hashtable themeProps) {
        theme = themeProps == null ? new Hashtable() : themeProps;
    }

    /**
     * A new style from the theme's entries for the id; attributes it lacks keep their defaults.
     */
    public Style getComponentStyle(String id) {
        Style style = new Style();
        Object fg = theme.get(id + ".fgColor");
        if (fg != null) {
            style.setFgColor(Integer.parseInt(fg.toString(), 16));
        }
        Object bg = theme.get(id + ".bgColor");
        if (bg != null) {
            style.setBgColor(Integer.parseInt(bg.toString(), 16));
        }
        Object transparency = theme.get(id + ".transparency");
        if (transparency != null) {
            style.setBgTransparency(Integer.parseInt(transparency.toString()));
        }
        Object font = theme.get(id + ".font");
        if (font != null) {
            String[] f = font.toString().trim().split("\\s+");
            style.setFont(Font.createSystemFont(Integer.parseInt(f[0]), Integer.parseInt(f[1]),
                    Integer.parseInt(f[2])));
        }
        return style;
    }
}
