/*
 * Checks how a page's style keys reach LWUIT styles. The sources are a style sheet fetched from
 * the page's style_url and the inline style maps of the form, its title and its components. One
 * page uses all of them, and the unselected, selected and pressed styles are then read back and
 * compared with the JSON values.
 */
package com.zenrivo.tristitbrowser;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StyleTest extends AppTestBase {

    @Test
    public void inlineStylesAndRemoteSheetApply() {
        // The sheet maps an id to per-state style maps; only 'big' is defined, so label B's id
        // 'none' finds nothing in it.
        serve("/sheet.json", "{'big':{'usel':{'fgColor':255,'font':[0,1,16]}}}");
        Form f = startOn("{'title':'Styled','style_url':'sheet.json',"
                + "'style':{'title':{'bgColor':1},'usel':{'bgGrad':[33,10,20],'margin':[1,2,3,4],'padding':[5]}},"
                + "'components':[['labels',{'text':['A'],'style':{'id':'big'}},{'text':['B'],'style':{'id':'none','usel':{'fgColor':7}}}],"
                + "['buttons',{'text':['C'],'style':{"
                + "'usel':{'bgTrans':128,'margin':[7,8],'padding':[1,2,3],'border':{'type':'line','thck':2,'clr':9}},"
                + "'sel':{'border':{'type':'round','w':4,'h':5,'clr':6,'out':true}},"
                + "'pres':{'fgColor':3,'border':{'type':'empty'}}}}]]}", "Styled");

        // The font list [0,1,16] is read as face, style and size in that order, so the style is 1
        // and the size 16.
        Style a = find(f, "A").getUnselectedStyle();
        assertEquals(255, a.getFgColor());
        assertEquals(1, a.getFont().getStyle());
        assertEquals(16, a.getFont().getSize());
        // an id the sheet does not define applies nothing, not even the inline keys beside it
        assertEquals(0, find(f, "B").getUnselectedStyle().getFgColor());

        assertEquals(1, f.getTitleStyle().getBgColor());
        Style form = f.getUnselectedStyle();
        // bgGrad takes the gradient's start and end colours from its second and third entries,
        // here 10 and 20.
        assertEquals(8, form.getBackgroundType());
        assertEquals(10, form.getBackgroundGradientStartColor());
        assertEquals(20, form.getBackgroundGradientEndColor());
        // Margin lists run top, right, bottom, left, as in CSS, so [1,2,3,4] puts 4 on the left.
        assertEquals(1, form.getMargin(Component.TOP));
        assertEquals(2, form.getMargin(Component.RIGHT));
        assertEquals(3, form.getMargin(Component.BOTTOM));
        assertEquals(4, form.getMargin(Component.LEFT));
        // Unlike CSS shorthand, a one-entry list sets only the top: [5] leaves the right padding
        // at 0.
        assertEquals(5, form.getPadding(Component.TOP));
        assertEquals(0, form.getPadding(Component.RIGHT));

        Button c = (Button) find(f, "C");
        Style usel = c.getUnselectedStyle();
        assertEquals(128, usel.getBgTransparency());
        assertEquals(7, usel.getMargin(Component.TOP));
        assertEquals(8, usel.getMargin(Component.RIGHT));
        // [7,8] fills only top and right, so the bottom, which has no entry, stays 0.
        assertEquals(0, usel.getMargin(Component.BOTTOM));
        assertEquals(2, usel.getPadding(Component.RIGHT));
        assertEquals(3, usel.getPadding(Component.BOTTOM));
        assertEquals("line", usel.getBorder().getType());
        assertEquals(2, usel.getBorder().getThickness());
        assertEquals(9, usel.getBorder().getColor());
        // The 'sel' and 'pres' maps go to the selected and pressed styles; a round border reads w
        // and h as arc sizes and out as the outline flag.
        Border round = c.getSelectedStyle().getBorder();
        assertEquals("round", round.getType());
        assertEquals(4, round.getArcWidth());
        assertEquals(5, round.getArcHeight());
        assertEquals(6, round.getColor());
        assertTrue(round.isOutline());
        assertEquals(3, c.getPressedStyle().getFgColor());
        assertEquals("empty", c.getPressedStyle().getBorder().getType());
    }
}
