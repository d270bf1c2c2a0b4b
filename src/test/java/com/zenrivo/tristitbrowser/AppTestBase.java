/*
 * Base for the app tests. Before each test it installs a SecurityManager that records and blocks
 * System.exit, and starts an HttpServer on a free local port. The server records each request and
 * answers from the replies map. Static settings are filled in for TestApp to report. After each
 * test the midlet is destroyed, the server is stopped, and the singletons' INSTANCE fields and
 * BrowserMidlet.paused are reset by reflection, so the next test builds them anew.
 */
package com.zenrivo.tristitbrowser;

import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.Label;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.Form;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenrivo.tristitbrowser.android.LWUITActivity;
import com.zenrivo.tristitbrowser.controller.BrowserMidlet;
import com.zenrivo.tristitbrowser.controller.Controller;
import com.zenrivo.tristitbrowser.controller.SplashAbstractScreen;
import com.zenrivo.tristitbrowser.controller.ZenrivoApplication;
import com.zenrivo.tristitbrowser.connection.Connection;
import com.zenrivo.tristitbrowser.connection.CookieSQLiteAdapter;
import com.zenrivo.tristitbrowser.connection.CookieStore;
import com.zenrivo.tristitbrowser.connection.ImageCache;
import com.zenrivo.tristitbrowser.engine.UIGenerator;
import com.zenrivo.tristitbrowser.engine.UIStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;

/**
 * Starts the app as an app maker's subclass would, against a page server on 127.0.0.1, and puts
 * the project's singletons back between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** One HTTP request as the page server saw it. */
    public static class Request {
        /**
         * query stays percent- and plus-encoded, and headers hold lower-cased names with only
         * their first values.
         */
        public String method;
        public String path;
        public String query;
        public String body;
        public Map<String, String> headers = new HashMap<String, String>();
    }

    /** What the page server answers for a path. */
    public static class Reply {
        public int status = 200;
        public byte[] body;
        /**
         * While the gate is set, the handler waits on it before replying, so a test can hold a
         * reply back until it counts down.
         */
        public CountDownLatch gate;
        public Map<String, String> headers = new HashMap<String, String>();

        public Reply(String json) {
            // A null json means no body at all. Otherwise the single quotes become double quotes,
            // and the content type is JSON either way.
            body = json == null ? null : json(json).getBytes(StandardCharsets.UTF_8);
            headers.put("Content-Type", "application/json");
        }
    }

    /**
     * Errors go into ERRORS for nextError to pick up.
     */
    public static class TestSplash extends SplashAbstractScreen {
        public void showError(String msg) {
            ERRORS.add(msg);
        }
    }

    /**
     * TestApp reports the static fields below, which must be set before the activity is built.
     */
    public static class TestApp extends ZenrivoApplication {
        public String getConnectionURL() { return url; }
        public String getUserAgentName() { return userAgent; }
        public String getApplicationVersion() { return version; }
        public HashMap<String, String> getExplicitHttpHeaders() { return headers; }
        public String getLoadingText() { return null; }
        public String getWelcomeScreen() { return welcome; }
    }

    /**
     * These are static because Robolectric creates TestApp itself through its no-argument
     * constructor.
     */
    static String url;
    static String userAgent;
    static String version;
    static HashMap<String, String> headers;
    static String welcome;

    /**
     * ERRORS and EXITS are shared by every test and cleared in startServer.
     */
    static final BlockingQueue<String> ERRORS = new LinkedBlockingQueue<String>();
    static final BlockingQueue<Integer> EXITS = new LinkedBlockingQueue<Integer>();
    protected final BlockingQueue<Request> requests = new LinkedBlockingQueue<Request>();
    protected final Map<String, Reply> replies = new HashMap<String, Reply>();
    protected HttpServer server;
    protected String root;

    @Before
    public void startServer() throws IOException {
        // Every permission is allowed. checkExit records the status and throws, so an exit in the
        // app does not end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                EXITS.add(status);
                throw new SecurityException("exit " + status);
            }
        });
        // Port 0 picks a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        // A cached pool lets a reply held by its gate wait without blocking other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        url = root;
        userAgent = "TestAgent";
        version = "2.5";
        headers = new HashMap<String, String>();
        welcome = TestSplash.class.getName();
        ERRORS.clear();
        EXITS.clear();
    }

    private void serve(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        // The raw query keeps its encoding, so "x y" is seen as q=x+y.
        r.query = ex.getRequestURI().getRawQuery();
        r.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        for (String k : ex.getRequestHeaders().keySet()) {
            r.headers.put(k.toLowerCase(), ex.getRequestHeaders().getFirst(k));
        }
        Reply reply;
        synchronized (replies) {
            reply = replies.get(r.path);
        }
        // The request is recorded before the gate wait, so a test can see that it arrived while
        // its reply is still held.
        requests.add(r);
        if (reply != null && reply.gate != null) {
            try {
                reply.gate.await();
            } catch (InterruptedException e) {
                // If the wait is interrupted, the handler returns without sending any response.
                return;
            }
        }
        // An unknown path gets a 404 whose body is the text not found.
        if (reply == null) {
            reply = new Reply("not found");
            reply.status = 404;
        }
        ex.getResponseHeaders().putAll(toLists(reply.headers));
        // A length of -1 tells HttpExchange that no body follows.
        ex.sendResponseHeaders(reply.status, reply.body == null ? -1 : reply.body.length);
        OutputStream out = ex.getResponseBody();
        if (reply.body != null) {
            out.write(reply.body);
        }
        out.close();
    }

    private static Map<String, java.util.List<String>> toLists(Map<String, String> m) {
        Map<String, java.util.List<String>> lists = new HashMap<String, java.util.List<String>>();
        for (Map.Entry<String, String> e : m.entrySet()) {
            // A value holding newlines becomes several header values; for example, "a=1\nb=2"
            // gives two headers.
            lists.put(e.getKey(), java.util.Arrays.asList(e.getValue().split("\n")));
        }
        return lists;
    }

    protected void serve(String path, String json) {
        serve(path, new Reply(json));
    }

    /**
     * The map is synchronized because the server's handler threads read it.
     */
    protected void serve(String path, Reply reply) {
        synchronized (replies) {
            replies.put(path, reply);
        }
    }

    protected static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** JSON text written with single quotes, which are easier to read in Java strings. */
    protected static String json(String text) {
        // Every single quote is replaced, so the text cannot contain a literal apostrophe.
        return text.replace('\'', '"');
    }

    /** A page of type 1 whose form object is given as JSON text. */
    protected static String page(String form) {
        return "{'type':1,'form':" + form + "}";
    }

    /** Fires the command of that name on the form, as a tap on its soft button does. */
    protected static void command(Form f, String name) {
        // The first command with that name is fired; the test fails if none matches.
        for (int i = 0; i < f.getCommandCount(); i++) {
            Command c = f.getCommand(i);
            if (c.getCommandName().equals(name)) {
                f.dispatchCommand(c, new ActionEvent(c));
                return;
            }
        }
        fail("no command " + name);
    }

    /** The first component in the container's tree that is a label with this text. */
    protected static Label find(Container c, String text) {
        // The search is depth-first, so a container's children are searched before its later
        // siblings.
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component cmp = c.getComponentAt(i);
            if (cmp instanceof Label && text.equals(((Label) cmp).getText())) {
                return (Label) cmp;
            }
            if (cmp instanceof Container) {
                Label inner = find((Container) cmp, text);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /**
     * The text must name a Button in the tree; released() fires its action as a tap does.
     */
    protected static void press(Container c, String text) {
        ((Button) find(c, text)).released();
    }

    /**
     * Waits up to 10 seconds and returns null if no error arrives.
     */
    protected static String nextError() throws InterruptedException {
        return ERRORS.poll(10, TimeUnit.SECONDS);
    }

    protected static BrowserMidlet midlet() {
        return (BrowserMidlet) LWUITActivity.midlet;
    }

    protected TestApp start() {
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(TestApp.class).setup().get();
    }

    /** Starts the app on the page served at "/" and waits until the page titled so is shown. */
    protected Form startOn(String form, String title) {
        // The page is served before the start, since the app connects to root, which serves "/".
        serve("/", page(form));
        start();
        return waitForPage(title);
    }

    protected static Form waitForPage(final String title) {
        return waitFor(new Callable<Form>() {
            public Form call() {
                Form f = Display.getInstance().getCurrent();
                // The title must match exactly; a null result keeps the poll going.
                return f != null && title.equals(f.getTitle()) ? f : null;
            }
        });
    }

    /** Polls until the value is non-null, or fails after ten seconds. */
    protected static <T> T waitFor(Callable<T> probe) {
        // Polls every 20 ms. An exception from the probe becomes an AssertionError, and a timeout
        // reports the errors collected so far.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                T value = probe.call();
                if (value != null) {
                    return value;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out; errors: " + ERRORS);
        // fail always throws; this return only satisfies the method's type.
        return null;
    }

    /** Waits until the event thread has run everything queued before this call. */
    protected static void flushEvents() throws InterruptedException {
        final LinkedBlockingQueue<Boolean> done = new LinkedBlockingQueue<Boolean>();
        // callSerially queues after the events already waiting, so when it runs, everything queued
        // earlier has run.
        Display.getInstance().callSerially(new Runnable() {
            public void run() {
                done.add(true);
            }
        });
        if (done.poll(10, TimeUnit.SECONDS) == null) {
            fail("event thread stuck");
        }
    }

    @After
    public void reset() throws Exception {
        // The midlet is destroyed before the server stops.
        if (LWUITActivity.midlet != null) {
            LWUITActivity.midlet.destroyApp(true);
        }
        server.stop(0);
        // requests cut off by the stop end before the singletons are put back
        Thread.sleep(100);
        // The SecurityManager is removed so that exits after the test are no longer trapped.
        System.setSecurityManager(null);
        // Each listed class's INSTANCE is nulled, so the next test creates it anew.
        for (Class<?> c : new Class<?>[] {Controller.class, Connection.class, UIGenerator.class,
                UIStorage.class, ImageCache.class, CookieStore.class, CookieSQLiteAdapter.class}) {
            setStatic(c, "INSTANCE", null);
        }
        LWUITActivity.midlet = null;
        // paused is cleared along with the midlet, so the next test starts unpaused.
        setStatic(BrowserMidlet.class, "paused", false);
    }

    /**
     * setAccessible allows private fields, and the null target is used because the fields are
     * static.
     */
    static void setStatic(Class<?> c, String field, Object value) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
