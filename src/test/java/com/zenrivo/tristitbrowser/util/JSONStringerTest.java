/*
 * Checks JSONStringer: its text stays null until the outermost object is closed, quotes in strings
 * are escaped, a JSONString is written as its raw text, and an end that does not match the open
 * container throws JSONException.
 */
package com.zenrivo.tristitbrowser.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class JSONStringerTest {

    @Test
    public void stringerGivesTheDocumentOnlyOnceFinished() throws Exception {
        JSONStringer s = new JSONStringer();
        s.object().key("a").value("x\"y").key("n").value(3).key("list").array().value(true).value(null)
                .value((JSONString) () -> "{\"raw\":1}").endArray();
        assertNull(s.toString());
        s.endObject();
        assertEquals("{\"a\":\"x\\\"y\",\"n\":3,\"list\":[true,null,{\"raw\":1}]}", s.toString());
    }

    @Test(expected = JSONException.class)
    public void misplacedEndIsRefused() throws Exception {
        new JSONStringer().object().endArray();
    }
}
