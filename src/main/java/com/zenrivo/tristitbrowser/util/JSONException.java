package com.zenrivo.tristitbrowser.util;

/**
 * Thrown for JSON text that cannot be parsed, and for a key or index that is missing or holds a
 * value of another type.
 */
public class JSONException extends Exception {

    /**
     * Carries only a message; no cause is attached.
     */
    public JSONException(String message) {
        super(message);
    }
}
