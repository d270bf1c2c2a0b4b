/*
 * A JSONWriter backed by a StringWriter. toString returns the text only while mode is 'd', and
 * null otherwise.
 */
package com.zenrivo.tristitbrowser.util;

public class JSONStringer extends JSONWriter {

    public JSONStringer() {
        super(new StringWriter());
    }

    @Override
    public String toString() {
        return mode == 'd' ? writer.toString() : null;
    }
}
