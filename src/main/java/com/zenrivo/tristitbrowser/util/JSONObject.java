/*
 * Wraps an org.json.JSONObject. The String constructor parses, and typed reads go through read,
 * which turns org.json's exception into this package's checked JSONException with the same
 * message. JSONArray reuses read and the package-private constructor to wrap nested values.
 */
package com.zenrivo.tristitbrowser.util;

/**
 * An unordered set of name/value pairs parsed from JSON text, read through the platform's
 * org.json parser.
 */
public class JSONObject {

    /** A read from the platform's parser, whose exception becomes this package's. */
    interface Read<T> {
        T get() throws org.json.JSONException;
    }

    /**
     * Only org.json's JSONException is translated; any other exception from the lambda passes
     * through unchanged.
     */
    static <T> T read(Read<T> read) throws JSONException {
        try {
            return read.get();
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    private final org.json.JSONObject object;

    public JSONObject(String source) throws JSONException {
        object = read(() -> new org.json.JSONObject(source));
    }

    JSONObject(org.json.JSONObject object) {
        this.object = object;
    }

    /**
     * has throws nothing, so it needs no translation and returns false for an absent key.
     */
    public boolean has(String key) {
        return object.has(key);
    }

    public int getInt(String key) throws JSONException {
        return read(() -> object.getInt(key));
    }

    public String getString(String key) throws JSONException {
        return read(() -> object.getString(key));
    }

    public boolean getBoolean(String key) throws JSONException {
        return read(() -> object.getBoolean(key));
    }

    public JSONObject getJSONObject(String key) throws JSONException {
        return new JSONObject(read(() -> object.getJSONObject(key)));
    }

    public JSONArray getJSONArray(String key) throws JSONException {
        return new JSONArray(read(() -> object.getJSONArray(key)));
    }
}
