package com.zenrivo.tristitbrowser;

import com.sun.lwuit.Button;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.zenrivo.tristitbrowser.controller.Controller;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LoadingTest extends AppTestBase {

    private Reply gated(String title) {
        Reply r = new Reply(page("{'title':'" + title + "'}"));
        r.gate = new CountDownLatch(1);
        return r;
    }

    @Test
    public void loadingCoversPageUntilNextIsBuiltAndItsBarCancels() throws Exception {
        Reply two = gated("Two");
        serve("/two", two);
        serve("/three", gated("Three"));
        Form one = startOn("{'title':'One','components':[['buttons',{'text':['Next'],'action':{'new_page':'two'}}]]}", "One");
        press(one, "Next");
        Dialog loading = (Dialog) Display.getInstance().getCurrent();
        Button bar = (Button) loading.getComponentAt(0);
        assertEquals("Loading", bar.getText());
        assertTrue(bar.getIcon().isAnimation());
        two.gate.countDown();
        Form shown = waitForPage("Two");
        assertFalse(loading.isVisible());

        Controller.getInstance().showFormFromURL("three");
        assertSame(loading, Display.getInstance().getCurrent());
        bar.released();
        assertFalse(loading.isVisible());
        assertSame(shown, Display.getInstance().getCurrent());
    }
}
