/*
 * Process-wide relay that opens the contact screen and hands a picked contact to the listener
 * registered last. Callers set the listener and open the screen, and results come back through
 * notifyResult.
 */
package com.brinevik.mbank.app.flow;

import android.content.Context;
import android.content.Intent;

import com.brinevik.mbank.app.android.activity.ContactActivity;

import java.util.List;

public class ContactNavigator {
    private static ContactNavigator instance;
    private ContactSelectListener listener;

    public ContactNavigator() {
    }

    public static ContactNavigator getInstance() {
        if(instance == null) {
            instance = new ContactNavigator();
        }
        return instance;
    }
    /**
     * Drops the listener and the shared instance, so the next getInstance builds a fresh object.
     * References already held still point at the old object, which now has no listener.
     */
    public void clear(){
        if(null!=listener){
            listener=null;
        }
        if (null!=instance){
            instance=null;
        }
    }

    public void openContact(Context context) {
        context.startActivity(new Intent(context, ContactActivity.class));
    }

    public void setListener(ContactSelectListener listener){
        this.listener = listener;
    }

    /**
     * A result that arrives with no registered listener is dropped silently.
     */
    public void notifyResult(String id, List<String> telList){
        if(listener != null) {
            listener.onContactsSelected(id, telList);
        }
    }

    public interface ContactSelectListener{
        void onContactsSelected(String id, List<String> telList);
    }
}
