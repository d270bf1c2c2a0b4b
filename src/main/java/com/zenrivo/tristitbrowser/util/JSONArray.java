package com.zenrivo.tristitbrowser.util;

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
        try {
            return array.getInt(index);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public String getString(int index) throws JSONException {
        try {
            return array.getString(index);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public boolean getBoolean(int index) throws JSONException {
        try {
            return array.getBoolean(index);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        try {
            return new JSONObject(array.getJSONObject(index));
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public JSONArray getJSONArray(int index) throws JSONException {
        try {
            return new JSONArray(array.getJSONArray(index));
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
