/*
 * Uses gated replies, which are held until their latch opens, to catch the loading dialog while it
 * is up. The dialog shows an animated "Loading" bar and stays until the next page is built.
 * Pressing the bar cancels and restores the shown page. A cancelled reply that arrives late, or an
 * older reply let through after a newer page, must not replace the current page.
 */
package com.zenrivo.tristitbrowser;

import com.sun.lwuit.Button;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.zenrivo.tristitbrowser.controller.Controller;
import com.zenrivo.tristitbrowser.engine.UIGenerator;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LoadingTest extends AppTestBase {

    private Reply gated(String title) {
        // The server holds this page reply until the test counts its gate down.
        Reply r = new Reply(page("{'title':'" + title + "'}"));
        r.gate = new CountDownLatch(1);
        return r;
    }

    @Test
    public void loadingCoversPageUntilNextIsBuiltAndItsBarCancels() throws Exception {
        Reply two = gated("Two");
        serve("/two", two);
        Reply three = gated("Three");
        serve("/three", three);
        Reply four = gated("Four");
        serve("/four", four);
        serve("/five", page("{'title':'Five'}"));
        Form one = startOn("{'title':'One','components':[['buttons',{'text':['Next'],'action':{'new_page':'two'}}]]}", "One");
        press(one, "Next");
        Dialog loading = (Dialog) Display.getInstance().getCurrent();
        // The dialog's first child is the loading bar.
        Button bar = (Button) loading.getComponentAt(0);
        assertEquals("Loading", bar.getText());
        assertTrue(bar.getIcon().isAnimation());
        two.gate.countDown();
        Form shown = waitForPage("Two");
        assertFalse(loading.isVisible());

        Controller.getInstance().showFormFromURL("three");
        assertSame(loading, Display.getInstance().getCurrent());
        // The thread is read before cancelling so the test can later wait on the exact thread that
        // handled "three".
        Thread cancelled = pageThread();
        // Releasing the bar is the cancel action.
        bar.released();
        assertFalse(loading.isVisible());
        assertSame(shown, Display.getInstance().getCurrent());
        // the cancelled reply arrives late and builds nothing
        letThrough(three, cancelled);
        assertSame(shown, Display.getInstance().getCurrent());

        // an older reply let through after a newer page is shown leaves the newer one current
        Controller.getInstance().showFormFromURL("four");
        // The thread for "four" is captured before "five" is requested, while it still waits on
        // the closed gate.
        Thread superseded = pageThread();
        Controller.getInstance().showFormFromURL("five");
        Form five = waitForPage("Five");
        letThrough(four, superseded);
        assertSame(five, Display.getInstance().getCurrent());
    }

    /**
     * Reads the private "main" field of the UIGenerator singleton by reflection, giving the thread
     * of the page request most recently started.
     */
    private static Thread pageThread() throws Exception {
        java.lang.reflect.Field f = UIGenerator.class.getDeclaredField("main");
        f.setAccessible(true);
        return (Thread) f.get(UIGenerator.getInstance());
    }

    /** Opens the reply's gate and waits until its page thread and the events it queued are done. */
    private static void letThrough(Reply reply, Thread pageThread) throws Exception {
        reply.gate.countDown();
        pageThread.join(10000);
        // A thread still alive after the 10 second join fails the test instead of leaving a later
        // assertion to race it.
        assertFalse(pageThread.isAlive());
        flushEvents();
    }
}
