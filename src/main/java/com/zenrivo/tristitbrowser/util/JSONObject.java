package com.zenrivo.tristitbrowser.util;

/**
 * An unordered set of name/value pairs parsed from JSON text, read through the platform's
 * org.json parser.
 */
public class JSONObject {

    private final org.json.JSONObject object;

    public JSONObject(String source) throws JSONException {
        try {
            object = new org.json.JSONObject(source);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    JSONObject(org.json.JSONObject object) {
        this.object = object;
    }

    public boolean has(String key) {
        return object.has(key);
    }

    public int getInt(String key) throws JSONException {
        try {
            return object.getInt(key);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public String getString(String key) throws JSONException {
        try {
            return object.getString(key);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public boolean getBoolean(String key) throws JSONException {
        try {
            return object.getBoolean(key);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public JSONObject getJSONObject(String key) throws JSONException {
        try {
            return new JSONObject(object.getJSONObject(key));
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public JSONArray getJSONArray(String key) throws JSONException {
        try {
            return new JSONArray(object.getJSONArray(key));
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
