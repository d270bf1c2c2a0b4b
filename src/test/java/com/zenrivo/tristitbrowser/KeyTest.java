/*
 * Sends Android back key-ups to the activity and checks three cases. On a page, back fires the
 * page's command. On the welcome screen, back exits. Over the loading dialog, back closes the
 * dialog and returns to the previous page without exiting.
 */
package com.zenrivo.tristitbrowser;

import android.view.KeyEvent;

import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.zenrivo.tristitbrowser.android.LWUITActivity;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class KeyTest extends AppTestBase {

    /**
     * Only the key-up is delivered, straight to the activity's onKeyUp.
     */
    private static void backKey() {
        LWUITActivity.currentActivity.onKeyUp(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backOnPageFiresItsBackCommand() throws Exception {
        startOn("{'title':'One','commands':[{'text':'Quit','action':{'exit':true}}]}", "One");
        backKey();
        // The page's only command is Quit with an exit action, so back runs it and exit code 0 is
        // recorded.
        assertEquals(Integer.valueOf(0), EXITS.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void backOnWelcomeScreenExits() throws Exception {
        start();
        // Waiting for the error means the failed load of the unserved "/" has already left the
        // welcome screen showing.
        nextError();
        backKey();
        assertEquals(Integer.valueOf(0), EXITS.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void backOnLoadingClosesIt() throws Exception {
        Reply two = new Reply(page("{'title':'Two'}"));
        // The closed gate holds the reply back, so the loading dialog is still up when back is
        // sent.
        two.gate = new CountDownLatch(1);
        serve("/two", two);
        Form one = startOn("{'title':'One','components':[['buttons',{'text':['Next'],'action':{'new_page':'two'}}]]}", "One");
        press(one, "Next");
        assertTrue(Display.getInstance().getCurrent() instanceof Dialog);
        backKey();
        waitForPage("One");
        assertTrue(EXITS.isEmpty());
    }
}
