/*
 * Stand-in for the LWUIT UI toolkit's Display, written for this project from its callers.
 * It keeps the current form and runs one event thread; it paints nothing.
 */
package com.sun.lwuit;

import com.sun.lwuit.impl.ImplementationFactory;
import com.sun.lwuit.impl.LWUITImplementation;

import java.io.InputStream;
import java.util.LinkedList;

public class Display {

    private static final Display INSTANCE = new Display();

    private final LinkedList<Runnable> pending = new LinkedList<Runnable>();
    private LWUITImplementation impl;
    private Thread edt;
    private Form current;

    private Display() {
    }

    public static Display getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the implementation from the installed factory and starts the event thread; a second
     * call while initialized does nothing.
     */
    public static void init(Object midlet) {
        synchronized (INSTANCE) {
            if (INSTANCE.edt != null) {
                return;
            }
            INSTANCE.impl = ImplementationFactory.getInstance().createImplementation();
            INSTANCE.edt = new Thread(INSTANCE::runEvents, "LWUIT EDT");
            INSTANCE.edt.setDaemon(true);
            INSTANCE.edt.start();
        }
    }

    /**
     * Stops the event thread and drops what it had pending; a later init works again.
     */
    public static void deinitialize() {
        synchronized (INSTANCE) {
            INSTANCE.edt = null;
            INSTANCE.current = null;
            INSTANCE.pending.clear();
            INSTANCE.notifyAll();
        }
    }

    private void runEvents() {
        while (true) {
            Runnable next;
            synchronized (this) {
                while (edt == Thread.currentThread() && pending.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (edt != Thread.currentThread()) {
                    return;
                }
                next = pending.removeFirst();
            }
            try {
                next.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Runs the task on the event thread, after the tasks queued before it.
     */
    public synchronized void callSerially(Runnable r) {
        pending.add(r);
        notifyAll();
    }

    public synchronized Form getCurrent() {
        return current;
    }

    synchronized void setCurrent(Form form) {
        current = form;
    }

    LWUITImplementation getImplementation() {
        return impl;
    }

    /**
     * Hands a released key to the form or dialog that is current, on the event thread.
     */
    public void keyReleased(final int keyCode) {
        callSerially(new Runnable() {
            public void run() {
                Form f = getCurrent();
                if (f != null) {
                    f.keyReleased(keyCode);
                }
            }
        });
    }

    public int getDisplayWidth() {
        return impl.getDisplayWidth();
    }

    public int getDisplayHeight() {
        return impl.getDisplayHeight();
    }

    public void minimizeApplication() {
        impl.minimizeApplication();
    }

    public InputStream getResourceAsStream(Class cls, String resource) {
        return impl.getResourceAsStream(cls, resource);
    }
}
