/*
 * Checks start-up. The welcome screen is shown while the first reply is held, and then the page
 * appears with a CustomMenuBar. The first request carries the agent, version, display size, locale
 * and default font headers. Missing or wrong settings make start fail with a cause of the expected
 * type. A missing version and loading text take defaults.
 */
package com.zenrivo.tristitbrowser;

import com.sun.lwuit.Display;
import com.zenrivo.tristitbrowser.controller.CustomMenuBar;
import com.zenrivo.tristitbrowser.controller.ZenrivoApplication;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class StartTest extends AppTestBase {

    /**
     * Adds one level of inheritance over TestSplash and changes nothing else.
     */
    public static class IndirectSplash extends TestSplash {
    }

    @Test
    public void startShowsWelcomeScreenThenFirstPageWithHeaders() throws Exception {
        // A header put here before start is sent with the page request, where it is read back
        // lower-cased.
        headers.put("Locale", "XX");
        Reply home = new Reply(page("{'title':'Home'}"));
        home.gate = new CountDownLatch(1);
        serve("/", home);
        TestApp app = start();
        // The gate is still closed, so the welcome screen is current.
        assertTrue(Display.getInstance().getCurrent() instanceof TestSplash);
        home.gate.countDown();
        assertTrue(waitForPage("Home").getMenuBar() instanceof CustomMenuBar);

        Request r = requests.take();
        assertTrue(r.headers.get("user-agent").startsWith("TestAgent"));
        assertEquals("2.5", r.headers.get("tb-version"));
        // The display size headers carry the pixel width and height from the app's display
        // metrics.
        assertEquals("" + app.getResources().getDisplayMetrics().widthPixels, r.headers.get("display-width"));
        assertEquals("" + app.getResources().getDisplayMetrics().heightPixels, r.headers.get("display-height"));
        assertEquals("XX", r.headers.get("locale"));
        // the TextArea font of the theme in font_lucida.res
        assertEquals("8", r.headers.get("default-font"));
    }

    @Test
    public void settingsAreRequiredOrDefaulted() {
        // A class that is not a welcome screen fails with IllegalArgumentException.
        welcome = String.class.getName();
        assertStartFails(IllegalArgumentException.class);
        welcome = null;
        assertStartFails(NullPointerException.class);
        welcome = TestSplash.class.getName();
        userAgent = null;
        assertStartFails(NullPointerException.class);
        userAgent = "TestAgent";
        url = null;
        assertStartFails(NullPointerException.class);

        url = root;
        // Without a version the application reports "1.0", and the loading text falls back to
        // "Loading".
        version = null;
        // a welcome screen two levels below SplashAbstractScreen starts
        welcome = IndirectSplash.class.getName();
        start();
        assertEquals("1.0", ZenrivoApplication.applicationVersion);
        assertEquals("Loading", ZenrivoApplication.loadingText);
    }

    /**
     * Passes when start throws and some cause in the chain has the expected type. Any other
     * failure is rethrown in an AssertionError, and a start that returns fails with "started".
     */
    private void assertStartFails(Class<? extends Throwable> expected) {
        try {
            start();
        } catch (Throwable t) {
            // The cause chain is walked because the expected exception may arrive wrapped in
            // another.
            for (Throwable c = t; c != null; c = c.getCause()) {
                if (expected.isInstance(c)) {
                    return;
                }
            }
            throw new AssertionError(t);
        }
        fail("started");
    }
}
