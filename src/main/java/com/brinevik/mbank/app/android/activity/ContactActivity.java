/*
 * Opens the system contact picker as soon as it is created and reports the chosen contact back
 * through ContactNavigator, without showing a layout of its own. onCreate starts the picker with
 * request code 10. onActivityResult accepts only that code with RESULT_OK and data, and hands the
 * Intent to handlePickedContact. That method reads the display name and then every phone number
 * stored for that contact ID. Empty lookups and exceptions during the lookup are reported as
 * notifyResult(null, null), and every path through onActivityResult ends in finish.
 */
package com.brinevik.mbank.app.android.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.brinevik.log.Logger;
import com.brinevik.mbank.app.flow.ContactNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录
 */
public class ContactActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_PICK, uri); // 跳转至系统联系人界面
        try {
            // Request code 10 must match the check in onActivityResult, otherwise the pick is
            // ignored.
            startActivityForResult(intent, 10);
        } catch (Exception e) {
            // Reached when, for example, no installed app handles ACTION_PICK for contacts; the
            // screen closes instead of staying blank.
            Logger.error("ContactActivity", "initGui: ", e);
            finish();
        }
    }

    @Override
    protected void onRestart() {
        // Closes this screen whenever it comes back after being stopped, so returning from the
        // picker never leaves the empty activity on screen.
        super.onRestart();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing Intent skips the lookup and notifies nothing; an exception
        // during the lookup reports (null, null) instead.
        if (Activity.RESULT_OK == resultCode && 10 == requestCode && null != data) {
            try {
                handlePickedContact(data);
            } catch (Exception e) {
                Logger.error("ContactActivity", "onActivityResult: ", e);
                ContactNavigator.getInstance().notifyResult(null, null);
            }
        }
        finish();
    }

    private void handlePickedContact(Intent data) {

        ContentResolver reContentResolverol = getApplicationContext().getContentResolver();
        // 获取联系人URI
        Uri contactData = data.getData();
        if (null == contactData) {
            ContactNavigator.getInstance().notifyResult(null, null);
            return;
        }

        // Only _ID and DISPLAY_NAME are read; the ID then selects this contact's rows in the phone
        // table.
        Cursor cursor = reContentResolverol.query(contactData, new String[]{
                ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        // An empty cursor makes moveToFirst return false; the cursor is closed before (null, null)
        // is reported.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            ContactNavigator.getInstance().notifyResult(null, null);
            return;
        }
        // 姓名
        String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        // 联系人ID
        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        // 获取电话号
        Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
                ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                + "=?", new String[]{contactId}, null);

        if (phone != null) {
            List<String> phoneNumbers = new ArrayList<>();
            // Collects numbers in provider order, duplicates kept; a contact with no numbers
            // yields its name with an empty list.
            while (phone.moveToNext()) {
                String strPhoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                phoneNumbers.add(strPhoneNumber);
            }

            // A failure while closing is only logged, so the result below is still delivered.
            try {
                phone.close();
                cursor.close();
            } catch (Exception e) {
                Logger.error("ContactActivity", "getPhoneNumber: ", e);
            }

            ContactNavigator.getInstance().notifyResult(contactName, phoneNumbers);
        } else {
            // Without a phone cursor the name is dropped as well and (null, null) is reported.
            cursor.close();
            ContactNavigator.getInstance().notifyResult(null, null);
        }
    }
}
