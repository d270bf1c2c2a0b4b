package com.zenrivo.tristitbrowser.util;

/**
 * The in-memory writer JSONStringer writes into; toString gives the text written so far.
 */
public class StringWriter extends java.io.StringWriter {
}
