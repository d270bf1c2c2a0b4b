/*
 * Runs ExampleApplication under Robolectric as a JUnit test and prints a text outline of the first
 * generated page. run builds the activity, then polls every 50 ms until the current LWUIT form is
 * a GeneratedForm, failing after 20 seconds. After a further second it writes the title, the
 * component tree via describe, and each command name to standard output. describe recurses through
 * containers, indenting two more spaces per level.
 */
package com.zenrivo.tristitbrowser.example;

import com.sun.lwuit.CheckBox;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.zenrivo.tristitbrowser.engine.GeneratedForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.fail;

/**
 * Starts ExampleApplication and prints the first page it shows.
 * Run: mvn -B test -Dtest=ExampleRun -Dtristit.url=http://127.0.0.1:8080/
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(ExampleApplication.class).setup();
        // The deadline is 20 seconds from now; the loop below checks it before each 50 ms sleep.
        long end = System.currentTimeMillis() + 20000;
        while (!(Display.getInstance().getCurrent() instanceof GeneratedForm)) {
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, so the wait ends here once the deadline has
                // passed.
                fail("no page became current");
            }
            Thread.sleep(50);
        }
        // give the page's images a moment to arrive
        Thread.sleep(1000);
        Form page = Display.getInstance().getCurrent();
        StringBuilder out = new StringBuilder("Page: " + page.getTitle() + "\n");
        describe(page, "  ", out);
        for (int i = 0; i < page.getCommandCount(); i++) {
            out.append("  Command: ").append(page.getCommand(i).getCommandName()).append('\n');
        }
        System.out.println(out);
    }

    private static void describe(Container c, String indent, StringBuilder out) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component cmp = c.getComponentAt(i);
            // Each component gets one line: its simple class name, then whichever apply of label
            // text and icon size, checkbox state, text-area text and "disabled".
            out.append(indent).append(cmp.getClass().getSimpleName());
            if (cmp instanceof Label) {
                Label l = (Label) cmp;
                out.append(" \"").append(l.getText()).append('"');
                if (l.getIcon() != null) {
                    out.append(" icon ").append(l.getIcon().getWidth()).append('x').append(l.getIcon().getHeight());
                }
            }
            if (cmp instanceof CheckBox) {
                out.append(((CheckBox) cmp).isSelected() ? " checked" : " unchecked");
            }
            if (cmp instanceof TextArea) {
                out.append(" \"").append(((TextArea) cmp).getText()).append('"');
            }
            if (!cmp.isEnabled()) {
                out.append(" disabled");
            }
            out.append('\n');
            // Children are described after their container's own line and one level deeper, so the
            // outline reads as a tree.
            if (cmp instanceof Container) {
                describe((Container) cmp, indent + "  ", out);
            }
        }
    }
}
