/*
 * A LWUIT Form that keeps the state a generated screen needs. This is a web root, its JSON form
 * data, a layout code, a flag for form-based screens, command action descriptions and input fields
 * looked up by id. Components are added through the GeneratedImpl methods, which call addComponent
 * directly. Releasing the Android back key runs the form's back command instead of the default key
 * handling.
 */
package com.zenrivo.tristitbrowser.engine;

import android.view.KeyEvent;

import com.sun.lwuit.CheckBox;
import com.sun.lwuit.Command;
import com.sun.lwuit.Component;
import com.sun.lwuit.Form;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.TextField;
import com.sun.lwuit.events.ActionEvent;
import com.zenrivo.tristitbrowser.util.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class GeneratedForm extends Form implements GeneratedImpl {

    private String webRoot;
    private JSONObject formdata;
    private int layoutType;
    /**
     * Actions are kept in the order they were added, and getCommandAction reads them back by that
     * position.
     */
    private ArrayList<JSONObject> commandActions = new ArrayList<JSONObject>();
    /**
     * Only TextArea, TextField and CheckBox values reach this map through addField. A repeated id
     * replaces the earlier field.
     */
    private HashMap<String,Object> fields = new HashMap<String,Object>();
    private boolean formBased = false;

    public String getWebRoot() {
        return webRoot;
    }
    public void setWebRoot(String webRoot) {
        this.webRoot = webRoot;
    }
    public JSONObject getFormdata() {
        return formdata;
    }
    public void setFormdata(JSONObject formdata) {
        this.formdata = formdata;
    }
    @Override
    public int getLayoutType() {
        return layoutType;
    }
    @Override
    public void setLayoutType(int layout) {
        this.layoutType = layout;
    }
    public boolean isFormBased() {
        return formBased;
    }
    public void setFormBased(boolean formBased) {
        this.formBased = formBased;
    }
    public HashMap<String, Object> getFields() {
        // Returns the map itself, so any change a caller makes also changes this form's fields.
        return fields;
    }
    public Object getFieldByName(String id){
        // Returns null when no field has been stored under the id.
        return fields.get(id);
    }
    public void addField(String id,TextArea tArea){
        fields.put(id, tArea);
    }
    public void addField(String id,TextField tField){
        fields.put(id, tField);
    }
    public void addField(String id,CheckBox cbox){
        fields.put(id, cbox);
    }
    void addCommandAction(JSONObject cAction) {
        this.commandActions.add(cAction);
    }
    JSONObject getCommandAction(int index) {
        // An index outside the added actions throws IndexOutOfBoundsException.
        return this.commandActions.get(index);
    }
    @Override
    public void addGenComponent(Component com) {
        this.addComponent(com);
    }
    @Override
    public void addGenComponent(Component com, String align) {
        this.addComponent(align,com);
    }
    @Override
    public void keyReleased(int keyCode) {
        // The back key fires the form's back command, and nothing happens
        // if none is set.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            Command c = getBackCommand();
            if(c != null) {
                dispatchCommand(c,new ActionEvent(c));
            }
        } else {
            // Every key other than back goes through the normal Form handling.
            super.keyReleased(keyCode);
        }
    }
}
