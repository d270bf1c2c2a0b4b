/*
 * Wraps an org.json.JSONArray with typed reads by index. Each read goes through JSONObject.read,
 * so a bad index or a wrong type throws this package's checked JSONException instead of
 * org.json's. Nested objects and arrays come back wrapped in this package's types.
 */
package com.zenrivo.tristitbrowser.util;

import static com.zenrivo.tristitbrowser.util.JSONObject.read;

/**
 * An ordered sequence of values from parsed JSON text.
 */
public class JSONArray {

    private final org.json.JSONArray array;

    JSONArray(org.json.JSONArray array) {
        this.array = array;
    }

    public int length() {
        return array.length();
    }

    public int getInt(int index) throws JSONException {
        return read(() -> array.getInt(index));
    }

    public String getString(int index) throws JSONException {
        return read(() -> array.getString(index));
    }

    public boolean getBoolean(int index) throws JSONException {
        return read(() -> array.getBoolean(index));
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        return new JSONObject(read(() -> array.getJSONObject(index)));
    }

    public JSONArray getJSONArray(int index) throws JSONException {
        return new JSONArray(read(() -> array.getJSONArray(index)));
    }
}
