/*
 * Builds one page from a large JSON description and checks how each key maps onto LWUIT
 * components, layouts, styles and transitions. The assertions fix these codes. Layout 14 is a
 * BorderLayout, 13 a Y-axis BoxLayout, 15 a GridLayout, 16 a CoordinateLayout, 11 a FlowLayout and
 * 12 an X-axis BoxLayout. 'blyt_al' 18 is NORTH and 19 is CENTER. Align 5 is CENTER and align 2 is
 * RIGHT. The second 'text' element is a text position (2 RIGHT, 3 TOP, 4 BOTTOM), except on text
 * fields.
 */
package com.zenrivo.tristitbrowser;

import com.sun.lwuit.Button;
import com.sun.lwuit.CheckBox;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.TextField;
import com.sun.lwuit.animations.CommonTransitions;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.CoordinateLayout;
import com.sun.lwuit.layouts.FlowLayout;
import com.sun.lwuit.layouts.GridLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PageTest extends AppTestBase {

    @Test
    public void pageBuildsLayoutsComponentsTitleAndTransitions() {
        Form f = startOn("{'title':'Page','layout':14,'scroll':[true,false],"
                + "'title_com':{'text':['Head',2],'gap':3,'align':5},"
                + "'transition':{'type':'slide','stype':'v','fast':true,'forward':true,'duration':300},"
                + "'transition2':{'type':'fade','in':false},"
                + "'components':[['labels',{'text':['North',3],'blyt_al':18,'align':2}],"
                + "['containers',{'blyt_al':19,'layout':13,'components':["
                + "['buttons',{'text':['Go',4],'align':5,'focus':true}],"
                + "['textfields',{'text':['abc',2],'set':[false,true],'align':2}],"
                + "['checkbox',{'text':['Agree'],'sel':true}],"
                + "['textareas',{'text':['long'],'col':20,'row':3,'set':[true,false,false]}],"
                + "['containers',{'layout':15,'lay_r':2,'lay_c':3},{'layout':16,'lay_w':100,'lay_h':50},"
                + "{'layout':11},{'layout':12}]]}]]}", "Head");

        assertTrue(f.getLayout() instanceof BorderLayout);
        // 'scroll' [true,false] allows horizontal scrolling only.
        assertTrue(f.isScrollableX());
        assertFalse(f.isScrollableY());
        Label title = f.getTitleComponent();
        assertEquals("Head", title.getText());
        // 'text' ['Head',2] puts the title text to the right.
        assertEquals(Component.RIGHT, title.getTextPosition());
        assertEquals(3, title.getGap());
        assertEquals(Component.CENTER, title.getStyle().getAlignment());
        CommonTransitions in = (CommonTransitions) f.getTransitionInAnimator();
        // A slide with 'fast' true gives the kind "fastSlide", and 'stype' 'v' gives slide type 1.
        assertEquals("fastSlide", in.getKind());
        assertEquals(1, in.getSlideType());
        assertTrue(in.isForward());
        assertEquals(300, in.getDuration());
        // 'transition2' with 'in' false becomes the out transition.
        CommonTransitions out = (CommonTransitions) f.getTransitionOutAnimator();
        assertEquals("fade", out.getKind());
        // The fade gives no duration, so it takes 500.
        assertEquals(500, out.getDuration());

        // Components are added in JSON order, so index 0 is the North label and index 1 the
        // container.
        Label north = (Label) f.getComponentAt(0);
        assertEquals(BorderLayout.NORTH, f.getLayout().getComponentConstraint(north));
        assertEquals(Component.TOP, north.getTextPosition());
        assertEquals(Component.RIGHT, north.getStyle().getAlignment());
        Container center = (Container) f.getComponentAt(1);
        assertEquals(BorderLayout.CENTER, f.getLayout().getComponentConstraint(center));
        assertEquals(BoxLayout.Y_AXIS, ((BoxLayout) center.getLayout()).getAxis());

        Button go = (Button) center.getComponentAt(0);
        assertEquals(Component.BOTTOM, go.getTextPosition());
        assertEquals(Component.CENTER, go.getPressedStyle().getAlignment());
        // 'focus' true gives the button focus once the page is shown.
        assertTrue(go.hasFocus());
        TextField field = (TextField) center.getComponentAt(1);
        assertEquals("abc", field.getText());
        // On a text field the second 'text' element is the cursor position, here 2.
        assertEquals(2, field.getCursorPosition());
        // With 'set' [false,true] the field comes out disabled.
        assertFalse(field.isEnabled());
        assertEquals(Component.RIGHT, field.getAlignment());
        CheckBox box = (CheckBox) center.getComponentAt(2);
        assertEquals("Agree", box.getText());
        assertTrue(box.isSelected());
        TextArea area = (TextArea) center.getComponentAt(3);
        assertEquals("long", area.getText());
        assertEquals(20, area.getColumns());
        assertEquals(3, area.getRows());
        // With 'set' [true,false,false] the area is neither editable nor grown to its content.
        assertFalse(area.isEditable());
        assertFalse(area.isGrowByContent());

        // Indexes 4 to 7 come from one 'containers' entry that lists four specs, each building its
        // own container in order.
        GridLayout grid = (GridLayout) ((Container) center.getComponentAt(4)).getLayout();
        assertEquals(2, grid.getRows());
        assertEquals(3, grid.getColumns());
        CoordinateLayout coords = (CoordinateLayout) ((Container) center.getComponentAt(5)).getLayout();
        assertEquals(100, coords.getWidth());
        assertEquals(50, coords.getHeight());
        assertTrue(((Container) center.getComponentAt(6)).getLayout() instanceof FlowLayout);
        assertEquals(BoxLayout.X_AXIS, ((BoxLayout) ((Container) center.getComponentAt(7)).getLayout()).getAxis());
    }
}
