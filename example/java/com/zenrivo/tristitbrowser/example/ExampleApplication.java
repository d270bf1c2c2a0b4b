/*
 * Configures an example app on ZenrivoApplication: onCreate sets appId before handing on to the
 * superclass, and the overrides supply the rest. They give the server URL, a user-agent name, a
 * version, one extra HTTP header, the loading text and the welcome screen's class name.
 */
package com.zenrivo.tristitbrowser.example;

import android.os.Bundle;

import com.zenrivo.tristitbrowser.controller.ZenrivoApplication;

import java.util.HashMap;

/**
 * The shortest app made on the library: it names its server, itself and its welcome screen.
 */
public class ExampleApplication extends ZenrivoApplication {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // appId is assigned before super.onCreate, so it is already set while the superclass's
        // start-up runs.
        appId = "example";
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getConnectionURL() {
        return System.getProperty("tristit.url", "http://127.0.0.1:8080/");
    }

    @Override
    public String getUserAgentName() {
        return "ExampleBrowser/";
    }

    @Override
    public String getApplicationVersion() {
        return "1.0";
    }

    @Override
    public HashMap<String, String> getExplicitHttpHeaders() {
        // A new map is built on each call, so a caller that changes it does not change later
        // results.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("X-Example", "yes");
        return headers;
    }

    @Override
    public String getLoadingText() {
        return "Loading page";
    }

    @Override
    public String getWelcomeScreen() {
        return ExampleSplash.class.getName();
    }
}
