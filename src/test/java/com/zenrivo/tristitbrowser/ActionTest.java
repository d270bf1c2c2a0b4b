/*
 * Drives the generated UI through its buttons and commands against the test page server and checks
 * what each action does. startOnFirst serves a page titled One whose form submits user and ok to
 * sub. Its buttons submit in, submit out, make a platform request, minimize, raise a timed alert
 * and open a new page. The tests press them and check the platform request, task state, dialog
 * style, server requests and the current form.
 */
package com.zenrivo.tristitbrowser;

import com.sun.lwuit.Component;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.zenrivo.tristitbrowser.android.LWUITActivity;
import com.zenrivo.tristitbrowser.connection.Connection;
import com.zenrivo.tristitbrowser.engine.GeneratedDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActionTest extends AppTestBase {

    private Form startOnFirst() {
        // The form lists user and ok as its fields; the button actions carry each action kind the
        // tests exercise.
        return startOn("{'title':'One','formdata':{'submit':'sub','method':'POST','fields':['user','ok']},"
                + "'components':[['textfields',{'name':'user','text':['bob']}],['checkbox',{'name':'ok','sel':true}],"
                + "['buttons',{'text':['Send'],'action':{'submit':'in'}},{'text':['Out'],'action':{'submit':'out'}},"
                + "{'text':['Ext'],'action':{'plat_req':'tel:123'}},{'text':['Min'],'action':{'minimize':true}},"
                + "{'text':['Alert'],'action':{'alert':{'timeout':1000,'margin':[1,2,3,4],'style':{'bgColor':5},"
                + "'dialog':{'components':[['labels',{'text':['Hi']}]]}}}},"
                + "{'text':['Next'],'action':{'new_page':'" + root + "sub/two'}}]]}", "One");
    }

    @Test
    public void buttonsRunPlatformOutMinimizeAndAlertActions() {
        Form one = startOnFirst();
        press(one, "Ext");
        // A plat_req action hands its text to the midlet unchanged.
        assertEquals("tel:123", midlet().getLastPlatformRequest());
        press(one, "Out");
        // Submit "out" becomes a platform request of the submit target plus the fields as a query;
        // the order of the fields is not checked.
        String out = midlet().getLastPlatformRequest();
        assertTrue(out, out.startsWith("sub?"));
        assertTrue(out, out.contains("user=bob"));
        assertTrue(out, out.contains("ok=true"));
        press(one, "Min");
        // Minimize is checked through the Robolectric shadow's record that the activity's task
        // went to the back.
        assertTrue(shadowOf(LWUITActivity.currentActivity).isTaskMovedToBack());

        press(one, "Alert");
        GeneratedDialog alert = (GeneratedDialog) Display.getInstance().getCurrent();
        assertNotNull(find(alert, "Hi"));
        // The alert's style lands on the dialog style. The margin array maps in order to top,
        // right, bottom and left.
        assertEquals(5, alert.getDialogStyle().getBgColor());
        assertEquals(1, alert.getUnselectedStyle().getMargin(Component.TOP));
        assertEquals(2, alert.getUnselectedStyle().getMargin(Component.RIGHT));
        assertEquals(3, alert.getUnselectedStyle().getMargin(Component.BOTTOM));
        assertEquals(4, alert.getUnselectedStyle().getMargin(Component.LEFT));
        // the timeout disposes it
        waitForPage("One");
    }

    @Test
    public void submitByPostAndByGetShowTheReply() throws Exception {
        // /sub must be served before Send is pressed, since the POST reply becomes the next page.
        serve("/sub", page("{'title':'Sent','formdata':{'submit':'find'},"
                + "'components':[['textfields',{'name':'q','text':['x y']}]],"
                + "'commands':[{'text':'Find','action':{'submit':'in'}}]}"));
        serve("/find", page("{'title':'Found'}"));
        press(startOnFirst(), "Send");
        Form sent = waitForPage("Sent");
        command(sent, "Find");
        waitForPage("Found");

        // The first request is the start page at "/", so it is taken and dropped; the POST to /sub
        // and the GET to /find follow in that order.
        requests.take();
        Request post = requests.take();
        assertEquals("POST", post.method);
        assertTrue(post.body, post.body.contains("user=bob"));
        assertTrue(post.body, post.body.contains("ok=true"));
        Request get = requests.take();
        assertEquals("GET", get.method);
        // The space in "x y" arrives encoded as '+', since the query is kept raw.
        assertEquals("q=x+y", get.query);
    }

    @Test
    public void newPageDisposeAndBackRestoreThePreviousPage() throws Exception {
        serve("/sub/two", page("{'title':'Two','commands':[{'text':'Info'},{'text':'Back','action':{'back':true}},"
                + "{'text':'Pop','action':{'alert':{'dialog':{'components':"
                + "[['buttons',{'text':['Close'],'action':{'dispose':true}}]]}}}}]}"));
        Form one = startOnFirst();
        press(one, "Next");
        Form two = waitForPage("Two");
        // webRoot follows the new page's URL.
        assertEquals(root + "sub/two", Connection.getInstance().webRoot);
        // a command without an action does nothing and leaves the later ones their own
        command(two, "Info");
        // The check is made only after the event thread has run any action the command queued.
        flushEvents();
        assertSame(two, Display.getInstance().getCurrent());

        command(two, "Pop");
        GeneratedDialog pop = (GeneratedDialog) Display.getInstance().getCurrent();
        // The dispose action closes the dialog and returns to Two.
        press(pop, "Close");
        assertSame(two, Display.getInstance().getCurrent());

        // Back puts One back as the current form and restores webRoot to the server root.
        command(two, "Back");
        flushEvents();
        assertSame(one, Display.getInstance().getCurrent());
        assertEquals(root, Connection.getInstance().webRoot);
    }
}
