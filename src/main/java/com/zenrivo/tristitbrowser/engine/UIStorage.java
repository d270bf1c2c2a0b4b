/*
 * A single lazily created store for styles, keyed by integer id, and for a stack of forms used as
 * screen history. Pushing a style with an existing id replaces the old one. popScreen and
 * peekScreen throw EmptyStackException on an empty stack, so callers should check isScreensEmpty
 * first.
 */
package com.zenrivo.tristitbrowser.engine;

import com.sun.lwuit.Form;

import java.util.HashMap;
import java.util.Stack;

public class UIStorage {

    private HashMap<Integer, UIStyle> map = new HashMap<Integer, UIStyle>();
    private Stack<Form> stack = new Stack<Form>();
    private static UIStorage INSTANCE = null;
    
    public static UIStorage getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new UIStorage();
        }
        return INSTANCE;
    }
    private UIStorage(){}
    public void pushStyle(int id,UIStyle style){
        map.put(id, style);
    }
    public void pushScreen(Form newForm){
        stack.push(newForm);
    }
    public Form popScreen(){
        return stack.pop() ;
    }
    public Form peekScreen(){
        return stack.peek();
    }
    public UIStyle getStyle(int id) {
        return map.get(id);
    }

    boolean isScreensEmpty() {
        return this.stack.isEmpty();
    }
}
