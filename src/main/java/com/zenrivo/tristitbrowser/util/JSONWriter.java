package com.zenrivo.tristitbrowser.util;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Writes JSON text into a Writer, one call a token. mode tells what may come next: 'i' nothing
 * yet, 'o' a key or the end of an object, 'k' the value for a key, 'a' a value or the end of an
 * array, 'd' nothing, since the document is done.
 */
public class JSONWriter {

    /**
     * Starts at 'i', so a document is exactly one value, object or array.
     */
    protected char mode = 'i';
    protected Writer writer;
    private final ArrayList<Character> open = new ArrayList<Character>();
    private boolean comma;

    public JSONWriter(Writer w) {
        writer = w;
    }

    /**
     * A value is allowed only at the top, after a key, or inside an array. In 'o' without a key,
     * or in 'd', it throws.
     */
    private JSONWriter append(String text) throws JSONException {
        if (mode != 'i' && mode != 'k' && mode != 'a') {
            throw new JSONException("Value out of sequence.");
        }
        try {
            // Inside an object, key() writes the comma, not this.
            if (comma && mode == 'a') {
                writer.write(',');
            }
            writer.write(text);
        } catch (IOException e) {
            throw new JSONException(e.getMessage());
        }
        // After a key's value the object waits for the next key; after a top-level value the
        // document is done.
        if (mode == 'k') {
            mode = 'o';
        } else if (mode == 'i') {
            mode = 'd';
        }
        comma = true;
        return this;
    }

    private JSONWriter push(char kind, String text) throws JSONException {
        append(text);
        open.add(kind);
        // Set after append, so append saw the parent's mode and wrote the comma or used up the
        // key.
        mode = kind;
        comma = false;
        return this;
    }

    private JSONWriter pop(char kind, char close) throws JSONException {
        if (mode != kind) {
            throw new JSONException(kind == 'o' ? "Misplaced endObject." : "Misplaced endArray.");
        }
        try {
            writer.write(close);
        } catch (IOException e) {
            throw new JSONException(e.getMessage());
        }
        open.remove(open.size() - 1);
        // Closing the outermost container ends the document. Otherwise the parent's mode comes
        // back; for an object that means its next key.
        mode = open.isEmpty() ? 'd' : open.get(open.size() - 1);
        comma = true;
        return this;
    }

    public JSONWriter object() throws JSONException {
        return push('o', "{");
    }

    public JSONWriter endObject() throws JSONException {
        return pop('o', '}');
    }

    public JSONWriter array() throws JSONException {
        return push('a', "[");
    }

    public JSONWriter endArray() throws JSONException {
        return pop('a', ']');
    }

    public JSONWriter key(String key) throws JSONException {
        if (key == null) {
            throw new JSONException("Null key.");
        }
        if (mode != 'o') {
            throw new JSONException("Misplaced key.");
        }
        try {
            if (comma) {
                writer.write(',');
            }
            writer.write(org.json.JSONObject.quote(key));
            writer.write(':');
        } catch (IOException e) {
            throw new JSONException(e.getMessage());
        }
        mode = 'k';
        return this;
    }

    /**
     * Writes a string, number, boolean or null; a JSONString writes its own text.
     */
    public JSONWriter value(Object value) throws JSONException {
        // null writes the literal null, and a Boolean writes true or false.
        if (value == null || value instanceof Boolean) {
            return append(String.valueOf(value));
        }
        if (value instanceof JSONString) {
            return append(((JSONString) value).toJSONString());
        }
        if (value instanceof Number) {
            return append(JSONObject.read(() -> org.json.JSONObject.numberToString((Number) value)));
        }
        // Any other object is written as its quoted toString().
        return append(org.json.JSONObject.quote(value.toString()));
    }
}
