/*
 * Stand-in for the LWUIT UI toolkit's Dialog, written for this project from its callers.
 * show() makes it current without blocking; dispose() brings back the form it covered.
 */
package com.sun.lwuit;

import com.sun.lwuit.plaf.Style;

import java.util.Timer;
import java.util.TimerTask;

public class Dialog extends Form {

    private final Style dialogStyle = new Style();
    private boolean visible;
    private boolean autoDispose;
    private long timeout;
    private Form covered;
    private Timer timer;

    public void show() {
        show(0, 0, 0, 0, true, true);
    }

    public void show(int top, int bottom, int left, int right, boolean includeTitle) {
        show(top, bottom, left, right, includeTitle, true);
    }

    /**
     * The four numbers are the space left to the screen's edges, kept as the dialog's margins.
     */
    public void show(int top, int bottom, int left, int right, boolean includeTitle, boolean modal) {
        getUnselectedStyle().setMargin(top, bottom, left, right);
        synchronized (this) {
            Form cur = Display.getInstance().getCurrent();
            if (!visible) {
                covered = cur;
            }
            visible = true;
            super.show();
            // Here the timeout disposes only when auto-dispose is also on; in LWUIT a timeout
            // alone closes the dialog.
            if (autoDispose && timeout > 0) {
                timer = new Timer(true);
                timer.schedule(new TimerTask() {
                    public void run() {
                        dispose();
                    }
                }, timeout);
            }
        }
    }

    public synchronized void dispose() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (!visible) {
            return;
        }
        visible = false;
        if (Display.getInstance().getCurrent() == this) {
            Display.getInstance().setCurrent(covered);
        }
        covered = null;
    }

    public synchronized boolean isVisible() {
        return visible;
    }

    public Style getDialogStyle() {
        return dialogStyle;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long time) {
        this.timeout = time;
    }

    public boolean isAutoDispose() {
        return autoDispose;
    }

    public void setAutoDispose(boolean autoDispose) {
        this.autoDispose = autoDispose;
    }
}
