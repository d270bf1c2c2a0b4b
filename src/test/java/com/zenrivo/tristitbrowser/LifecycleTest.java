/*
 * Drives the activity through its lifecycle. Pause and resume keep the same form and send no new
 * request. Destroying the activity clears the current form, and startApp then builds a new page
 * with a second request.
 */
package com.zenrivo.tristitbrowser;

import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.zenrivo.tristitbrowser.android.LWUITActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class LifecycleTest extends AppTestBase {

    @Test
    public void pauseResumeKeepLwuitAndDestroyTearsItDown() throws Exception {
        serve("/", page("{'title':'Home'}"));
        ActivityController<TestApp> app = Robolectric.buildActivity(TestApp.class).setup();
        Form home = waitForPage("Home");
        app.pause().resume();
        // Lets events queued by resume run before the current form is checked.
        flushEvents();
        assertSame(home, Display.getInstance().getCurrent());
        // The single request is from the first load, so resume did not fetch the page again.
        assertEquals(1, requests.size());

        app.get().finish();
        app.pause().stop().destroy();
        // Destroying the activity leaves the display with no current form.
        assertNull(Display.getInstance().getCurrent());
        LWUITActivity.midlet.startApp();
        assertNotSame(home, waitForPage("Home"));
        assertEquals(2, requests.size());
    }
}
