package com.zenvevel.pandora.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's contacts (name and number) for the web pages that ask for them. The caller
 * must hold READ_CONTACTS.
 */
public class SMSHelper {

    public static class ContactBean {
        public String name;
        public String phone;

        public ContactBean(String name, String phone) {
            this.name = name;
            this.phone = phone;
        }
    }

    public static List<ContactBean> getContacts(Context context) {
        List<ContactBean> contacts = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                contacts.add(new ContactBean(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }
}
