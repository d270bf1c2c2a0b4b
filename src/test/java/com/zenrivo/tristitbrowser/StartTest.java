package com.zenrivo.tristitbrowser;

import com.sun.lwuit.Form;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsWelcomeScreenThenFirstPage() throws Exception {
        Form f = startOn("{\"title\":\"Home\"}", "Home");
        assertEquals("Home", f.getTitle());
    }
}
