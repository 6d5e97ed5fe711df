/*
 * Checks that MessageDbProvider keys read state by both user and message id: a row inserted for
 * alice and m1 counts as read only for that pair, and alice's read count is one.
 */
package com.brinevik.mbank.app.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message centre keeps each message's read state per user in mbank_message.db. */
@RunWith(RobolectricTestRunner.class)
public class MessageDbProviderTest {

    @Test
    public void readStateIsKeptPerUser() {
        MessageDbProvider db = MessageDbProvider.getInstance(RuntimeEnvironment.getApplication());
        ContentValues values = new ContentValues();
        values.put("message_id", "m1");
        values.put("is_read", 1);
        values.put("created", System.currentTimeMillis());
        db.insert("alice", values);

        assertTrue(db.isReadMessage("alice", "m1"));
        assertFalse(db.isReadMessage("alice", "m2"));
        assertFalse(db.isReadMessage("bob", "m1"));
        assertEquals(1, db.getReadMessageNumber("alice"));
    }
}
