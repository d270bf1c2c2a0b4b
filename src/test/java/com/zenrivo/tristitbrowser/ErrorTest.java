/*
 * Checks that four failures each end with an error message that nextError returns: a status for an
 * unserved path, a body that is not JSON, a page missing a required key, and a lost network.
 */
package com.zenrivo.tristitbrowser;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenrivo.tristitbrowser.android.LWUITActivity;
import com.zenrivo.tristitbrowser.controller.Controller;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ErrorTest extends AppTestBase {

    @Test
    public void statusBadJsonMissingKeyAndNoNetworkReachWelcomeScreen() throws Exception {
        start();
        // Nothing is served at "/", so the first load fails with the status text.
        assertEquals("Not Found", nextError());

        serve("/bad", "{not json");
        Controller.getInstance().showFormFromURL("bad");
        String bad = nextError();
        assertTrue(bad, bad.contains("{not json"));

        serve("/border", page("{'title':'X','layout':14,'components':[['labels',{'text':['L']}]]}"));
        Controller.getInstance().showFormFromURL("border");
        String missing = nextError();
        // Layout 14 yields a BorderLayout (see PageTest), and the label gives no 'blyt_al'
        // placement, so the message names that key.
        assertTrue(missing, missing.contains("blyt_al"));

        ConnectivityManager manager = (ConnectivityManager) LWUITActivity.currentActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            // With every network marked disconnected, even the served "bad" path fails with
            // "no-network" instead of its JSON error.
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        Controller.getInstance().showFormFromURL("bad");
        assertEquals("no-network", nextError());
    }
}
