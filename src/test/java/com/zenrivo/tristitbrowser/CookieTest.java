/*
 * Runs two page loads to check cookies end to end. The home reply sets two cookies, one of them
 * already expired. Only the live cookie should be sent with the next request and saved in SQLite.
 * It must also be reloaded once the store singleton is cleared, stay out of every log message, and
 * be deletable.
 */
package com.zenrivo.tristitbrowser;

import com.zenrivo.tristitbrowser.connection.Cookie;
import com.zenrivo.tristitbrowser.connection.CookieSQLiteAdapter;
import com.zenrivo.tristitbrowser.connection.CookieStore;
import com.zenrivo.tristitbrowser.controller.Controller;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CookieTest extends AppTestBase {

    @Test
    public void cookiesAreSentBackStoredRestoredAndDeleted() throws Exception {
        Reply home = new Reply(page("{'title':'Home'}"));
        // a value with '=' and an attribute after the name/value pair, as servers send them
        home.headers.put("Set-Cookie", "sid=abc=; expires=Thu, 06-Feb-2036 20:21:01 GMT; path=/; SameSite=Lax\n"
                + "old=1; expires=Mon, 01-Jan-2001 00:00:00 GMT");
        serve("/", home);
        serve("/two", page("{'title':'Two'}"));
        start();
        waitForPage("Home");
        Controller.getInstance().showFormFromURL("two");
        waitForPage("Two");
        // The first request taken is the one for the home page, made before any cookie existed, so
        // it is dropped to reach the request for "two".
        requests.take();
        // The expired "old" cookie is not sent, and the trailing '=' stays in the value, so the
        // pair is split only at its first '='.
        assertEquals("sid=abc=", requests.take().headers.get("cookie"));

        ArrayList<String> raw = CookieSQLiteAdapter.getInstance().getAllRawCookies();
        assertEquals(1, raw.size());
        assertTrue(raw.get(0).startsWith("sid=abc=;"));
        // Clearing the singleton makes getInstance build a new store, so the cookie read next must
        // come from the database.
        setStatic(CookieStore.class, "INSTANCE", null);
        ArrayList<Cookie> restored = CookieStore.getInstance().getValidCookies(null);
        assertEquals("abc=", restored.get(0).getValue());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, String.valueOf(item.msg).contains("abc="));
        }

        CookieSQLiteAdapter.getInstance().deleteCookie(restored.get(0));
        assertTrue(CookieSQLiteAdapter.getInstance().getAllRawCookies().isEmpty());
    }
}
