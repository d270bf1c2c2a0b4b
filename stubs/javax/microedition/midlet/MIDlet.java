/*
 * Stand-in for the phone's host class javax.microedition.midlet.MIDlet, written for this project
 * from its callers. The Android port calls the life-cycle methods; no phone platform handles
 * requests here.
 */
package javax.microedition.midlet;

public abstract class MIDlet {

    private volatile String lastPlatformRequest;

    /**
     * Unlike MIDP, these are public and declare no MIDletStateChangeException.
     */
    public abstract void startApp();

    public abstract void pauseApp();

    public abstract void destroyApp(boolean unconditional);

    /**
     * Tells the host that the MIDlet has ended; the Android activity ends itself.
     */
    public void notifyDestroyed() {
    }

    /**
     * Keeps and logs the URL; no platform here can handle it, so the answer is false.
     */
    public boolean platformRequest(String url) {
        lastPlatformRequest = url;
        System.out.println("MIDlet platformRequest: " + url);
        return false;
    }

    public String getLastPlatformRequest() {
        return lastPlatformRequest;
    }
}
