/*
 * A contract for objects that supply their own JSON text.
 */
package com.zenrivo.tristitbrowser.util;

public interface JSONString {

    public String toJSONString();
}
