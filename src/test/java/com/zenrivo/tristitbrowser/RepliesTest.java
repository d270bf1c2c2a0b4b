/*
 * Checks how HTTP replies are handled. Redirects are followed, and a POST becomes a GET after a
 * 301. Full https URLs are used as given, not resolved against the web root. Gzip bodies are
 * unpacked. A type 2 reply hands its 'url' to the platform or fails when the 'url' key is absent.
 */
package com.zenrivo.tristitbrowser;

import com.sun.lwuit.Form;
import com.zenrivo.tristitbrowser.connection.Connection;
import com.zenrivo.tristitbrowser.controller.Controller;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RepliesTest extends AppTestBase {

    /**
     * The Location is absolute, under the served root.
     */
    private Reply moved(int status, String path) {
        Reply r = new Reply(null);
        r.status = status;
        r.headers.put("Location", root + path);
        return r;
    }

    @Test
    public void redirectsAreFollowedAndPostBecomesGet() throws Exception {
        serve("/", moved(302, "home"));
        // Pressing Send posts field a to "sub", which answers 301 to "done".
        serve("/home", page("{'title':'Home','formdata':{'submit':'sub','method':'POST'},"
                + "'components':[['textfields',{'name':'a','text':['1']}],['buttons',{'text':['Send'],'action':{'submit':'in'}}]]}"));
        serve("/sub", moved(301, "done"));
        serve("/done", page("{'title':'Done'}"));
        start();
        press(waitForPage("Home"), "Send");
        waitForPage("Done");
        Request last = null;
        // Drains the queue so that last is the final request sent.
        while (!requests.isEmpty()) {
            last = requests.take();
        }
        assertEquals("/done", last.path);
        // The request that follows the 301 from the POSTed form uses GET.
        assertEquals("GET", last.method);
    }

    @Test
    public void httpsUrlsAreUsedAsGiven() throws Exception {
        String https = "https://127.0.0.1:1/";
        Form home = startOn("{'title':'Home','formdata':{'submit':'" + https + "sub'},"
                + "'components':[['textfields',{'name':'a','text':['1']}],['buttons',{'text':['Send'],'action':{'submit':'in'}}]]}", "Home");
        // Earlier requests are cleared so the final poll sees only what Send and the https page
        // request reached.
        requests.clear();
        press(home, "Send");
        Controller.getInstance().showFormFromURL(https + "app/");
        // Showing a page by a full https URL makes that URL the new web root.
        assertEquals(https + "app/", Connection.getInstance().webRoot);
        // neither request reached the page server under the web root
        assertNull(requests.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void gzipRepliesAreUnpacked() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream zip = new GZIPOutputStream(bytes);
        // json turns the page text into the body, which is sent compressed with only a
        // Content-Encoding header.
        zip.write(json(page("{'title':'Zipped'}")).getBytes(StandardCharsets.UTF_8));
        zip.close();
        Reply r = new Reply(null);
        r.body = bytes.toByteArray();
        r.headers.put("Content-Encoding", "gzip");
        serve("/", r);
        start();
        waitForPage("Zipped");
    }

    @Test
    public void webLinkHandsItsUrlToThePlatform() throws Exception {
        serve("/", "{'type':2,'url':'tel:555'}");
        start();
        // The null for a mismatch keeps waitFor polling until the platform request equals the
        // page's 'url'.
        waitFor(() -> "tel:555".equals(midlet().getLastPlatformRequest()) ? true : null);
        serve("/nourl", "{'type':2}");
        Controller.getInstance().showFormFromURL("nourl");
        String error = nextError();
        // A type 2 reply without 'url' fails with a message naming that key.
        assertTrue(error, error.contains("url"));
    }
}
