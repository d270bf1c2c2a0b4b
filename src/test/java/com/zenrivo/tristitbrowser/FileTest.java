package com.zenrivo.tristitbrowser;

import com.sun.lwuit.Form;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FileTest extends AppTestBase {

    @Test
    public void filePageAndItsSheetComeFromAssets() {
        url = "file://index.json";
        start();
        Form f = waitForPage("Local");
        assertEquals(0xff0000, find(f, "L").getUnselectedStyle().getFgColor());
    }

    @Test
    public void missingAssetReportsError() throws Exception {
        url = "file://missing.json";
        start();
        assertEquals("error", nextError());
    }
}
