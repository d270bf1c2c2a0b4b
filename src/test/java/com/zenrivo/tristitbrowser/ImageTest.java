/*
 * Checks image loading for label icons. A PNG is scaled to the requested size and saved under its
 * resolved URL, where a new cache can find it. A page sent with Cache-Control must-revalidate
 * leaves that image no longer found. A GIF without a size stays animated, while one with a size
 * becomes a scaled still. Showing a new page drops download tasks still waiting in the queue.
 */
package com.zenrivo.tristitbrowser;

import android.graphics.Bitmap;

import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.zenrivo.tristitbrowser.connection.Connection;
import com.zenrivo.tristitbrowser.connection.ImageCache;
import com.zenrivo.tristitbrowser.controller.Controller;
import com.zenrivo.tristitbrowser.engine.AnimatedGIF;

import org.junit.Test;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ImageTest extends AppTestBase {

    /**
     * The reply carries no JSON page, only the bytes of a class-path resource sent with the given
     * Content-Type.
     */
    private Reply image(String resource, String type) throws IOException {
        Reply r = new Reply(null);
        r.body = readAll(getClass().getResourceAsStream(resource));
        r.headers.put("Content-Type", type);
        return r;
    }

    @Test
    public void labelImageArrivesScaledAndIsKeptOnDisk() throws Exception {
        serve("/pic.png", image("/square.png", "image/png"));
        Form f = startOn("{'title':'Pics','components':[['labels',{'text':['P'],'img':['pic.png',true,4]}]]}", "Pics");
        // waitFor keeps polling the getter until it gives a non-null icon, since the icon is set
        // only after its download completes.
        Image icon = waitFor(find(f, "P")::getIcon);
        assertEquals(4, icon.getWidth());
        assertEquals(2, icon.getHeight());

        // a new cache, as after a restart, finds the file saved from the relative URL
        setStatic(ImageCache.class, "INSTANCE", null);
        // The page asked for "pic.png", but the new cache finds it under root + "pic.png", so the
        // saved file is keyed by the absolute URL.
        assertNotNull(ImageCache.getInstance().getImage(root + "pic.png"));

        Reply fresh = new Reply(page("{'title':'Fresh'}"));
        fresh.headers.put("Cache-Control", "must-revalidate");
        serve("/fresh", fresh);
        Controller.getInstance().showFormFromURL("fresh");
        waitForPage("Fresh");
        setStatic(ImageCache.class, "INSTANCE", null);
        // After the must-revalidate page has loaded, a fresh cache no longer finds the earlier
        // image.
        assertNull(ImageCache.getInstance().getImage(root + "pic.png"));
    }

    @Test
    public void gifIconAnimatesThroughItsFrames() throws Exception {
        serve("/anim.gif", image("/two-frames.gif", "image/gif"));
        Form f = startOn("{'title':'Gif','components':[['labels',{'text':['G'],'img':['anim.gif']}],"
                + "['labels',{'text':['S'],'img':['anim.gif',false,12]}]]}", "Gif");
        Image icon = waitFor(find(f, "G")::getIcon);
        assertTrue(icon.isAnimation());
        AnimatedGIF gif = (AnimatedGIF) icon.getImage();
        assertEquals(4, gif.getWidth());
        assertEquals(4, gif.getHeight());
        // A frame is 4 by 4, so index 0 is frame 0's top-left pixel (opaque red) and index 15 is
        // frame 1's bottom-right pixel (opaque blue).
        assertEquals(0xffff0000, gif.getFrameRGB(0)[0]);
        assertEquals(0xff0000ff, gif.getFrameRGB(1)[15]);
        // The sleep lets the first frame come due, so the first animate call moves on and reports
        // a change and the immediate second call does not.
        Thread.sleep(150);
        assertTrue(icon.animate());
        assertFalse(icon.animate());
        // After one advance the current frame is frame 1, whose pixel (3,3) is blue.
        assertEquals(0xff0000ff, gif.getCurrent().getImage().getPixel(3, 3));

        // with a size, the first frame is scaled to a still image
        Image still = waitFor(find(f, "S")::getIcon);
        assertFalse(still.isAnimation());
        assertEquals(12, still.getWidth());
        assertEquals(12, still.getHeight());
        assertEquals(0xffff0000, ((Bitmap) still.getImage()).getPixel(0, 0));
        assertEquals(0xffff0000, ((Bitmap) still.getImage()).getPixel(11, 11));
    }

    @Test
    public void newPageDropsQueuedDownloads() throws Exception {
        serve("/next", page("{'title':'Next'}"));
        startOn("{'title':'First'}", "First");
        final CountDownLatch release = new CountDownLatch(1);
        // The seven tasks block on the latch, so the task added after them cannot start and is
        // still queued when the new page is requested.
        for (int i = 0; i < 7; i++) {
            Connection.getInstance().addDownloadQueue(() -> {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that await cleared.
                    Thread.currentThread().interrupt();
                }
            });
        }
        AtomicBoolean ran = new AtomicBoolean();
        Connection.getInstance().addDownloadQueue(() -> ran.set(true));
        Controller.getInstance().showFormFromURL("next");
        waitForPage("Next");
        release.countDown();
        CountDownLatch later = new CountDownLatch(1);
        // A task queued after the release runs once the blockers finish. Reaching it while ran is
        // still false shows the earlier queued task was dropped.
        Connection.getInstance().addDownloadQueue(later::countDown);
        assertTrue(later.await(10, TimeUnit.SECONDS));
        assertFalse(ran.get());
    }
}
