/*
 * Stores per-user push-message read state in a plain, unencrypted Android SQLite file, with one
 * table per user named by a fixed prefix plus the username. Most public methods take the raw
 * username, derive the table name with getTableName, check isTableExists first and return false, 0
 * or nothing when the table is absent, while insert creates it instead. Each operation opens the
 * helper's database and closes it in its finally block, and errors are logged and swallowed rather
 * than thrown. Table names are always passed through quoteIdentifier because the username becomes
 * part of the SQL identifier.
 */
package com.brinevik.mbank.app.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.model.PushMessage;

import java.util.List;

/**
 * 原始数据库操作类，操作未加密数据库，使用android自带数据库
 */
public class MessageDbProvider {

    private MessageOpenHelper helper;
    /**
     * Shared through getInstance; once it exists, later calls ignore their context argument.
     */
    private static MessageDbProvider instance;

    /**
     * The first getInstance call needs a non-null context, otherwise the helper stays null for the
     * singleton's whole life and every database call fails inside its try block.
     */
    private MessageDbProvider(Context context) {
        if (context != null) {
            context = context.getApplicationContext();
            helper = new MessageOpenHelper(context, "mbank_message.db", 1);
        }
    }

    public static MessageDbProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageDbProvider.class) {
                if (instance == null) {
                    instance = new MessageDbProvider(context);
                }
            }
        }
        return instance;
    }

    public static final String getTableName(String username) {
        // Example: username u01 gives table mbank_messageu01; no separator is added and the
        // username is not altered here.
        String tableName = "mbank_message" + username;
        return tableName;
    }

    private static String quoteIdentifier(String name) {
        // Wraps the name in double quotes and doubles any embedded double quote, so ab"c becomes
        // "ab""c" and the whole string is read as one SQL identifier.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    // 往表mbank_messageUSERNAME中插入数据,返回插入数据的行id,存储消息状态到未加密数据
    public long insert(String tableName, ContentValues values) {
        // insert takes the raw username, so both the existence check and createTable derive the
        // same prefixed name, and the user's table is created on first insert.
        boolean isExist = isTableExists(getTableName(tableName));
        if (!isExist) {
            this.createTable(tableName);
        }
        Logger.debug("MessageDBProvider", "insert");
        // Stays 0 if anything throws, while SQLiteDatabase.insert itself returns -1 when the row
        // cannot be inserted, so callers should treat either value as failure.
        long id = 0;
        tableName = getTableName(tableName);
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            // values should carry message_id, is_read and created, which createTable declares NOT
            // NULL; a missing one makes insert return -1.
            id = db.insert(quoteIdentifier(tableName), null, values);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.debug("MessageDBProvider", "insert-e=" + ex.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
                // The database is closed after every call, so the next method opens it again
                // through the helper.
                db.close();
            }
        }
        return id;
    }

    /**
     * 查找消息是否存在
     *
     * @param tableName 保存消息的表名
     * @param messageId 消息id
     * @return true: 消息存在  false:消息不存在
     */
    public boolean isMessageExists(String tableName, String messageId) {
        SQLiteDatabase db = null;
        Cursor result = null;
        // 如果表不存在，
        if (!isTableExists(getTableName(tableName))) {
            return false;
        }
        tableName = getTableName(tableName);
        try {
            db = helper.getReadableDatabase();
            result = db.query(quoteIdentifier(tableName), null,
                    "message_id=?",
                    new String[]{messageId}, null, null, null);
            // Any row with this id counts, whether it has been read or not.
            if (result.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.error("MessageDBProvider", "isMessageExists: ", e);
        } finally {
            if (result != null) {
                result.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    /**
     * 获取已经读取过的消息条数
     *
     * @param username 用户名，用于拼接保存消息的表名
     */
    public int getReadMessageNumber(String username) {
        SQLiteDatabase db = null;
        // 如果表不存在，
        String tableName = getTableName(username);
        if (!isTableExists(tableName)) {
            return 0;
        }
        Cursor result = null;
        try {
            db = helper.getReadableDatabase();
            String selection = "is_read=?";
            // is_read is an integer column; the bound string "1" still compares equal to 1 because
            // SQLite applies the column's integer affinity to it.
            String[] selectionArgs = new String[]{"1"};
            result = db.query(quoteIdentifier(tableName), null, selection, selectionArgs, null,
                    null, null);
            // The count comes from the cursor's row count rather than a COUNT query; returning
            // here still runs the finally block that closes both handles.
            int size = result.getCount();
            return size;
        } catch (Exception e) {
            Logger.error("MessageDBProvider", "getReadMessageNumber: ", e);
        } finally {
            if (db != null) {
                db.close();
            }
            if (result != null) {
                result.close();
            }
        }
        return 0;
    }

    /**
     * 删除不存在的消息id,保证消息表中的数据是不被删除的数据
     *
     * @param tableName 保存消息的表名
     * @param messages  需要保留的消息
     */
    public void deleteExpiredMessages(String tableName, List<PushMessage> messages) {
        // A null list returns without deleting, whereas an empty list deletes every row, as does a
        // list whose ids are all empty, since no WHERE clause is built.
        if (TextUtils.isEmpty(tableName) || messages == null) {
            return;
        }
        tableName = getTableName(tableName);
        // 如果表不存在，
        if (!isTableExists(tableName)) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            StringBuilder sbWhere = new StringBuilder();
            String del = "DELETE FROM " + quoteIdentifier(tableName);
            int len = messages.size();
            if (len > 0) {
                for (PushMessage s : messages) {
                    String messageId = s.getID();
                    if (!TextUtils.isEmpty(messageId)) {
                        // " AND " is added only between clauses, before each one after the first.
                        if (sbWhere.length() > 0) {
                            sbWhere.append(" AND ");
                        }
                        // 转义单引号，防止SQL注入
                        sbWhere.append("message_id"
                                + "<>").append("'" + messageId.replace("'", "''") + "'");
                    }
                }
                // Example: kept ids m1 and o'k give DELETE FROM "mbank_messageu01" WHERE
                // message_id<>'m1' AND message_id<>'o''k', so only rows matching no kept id are
                // removed.
                if (sbWhere.length() > 0) {
                    del += " WHERE " + sbWhere.toString();
                }
            }
            // Runs inside the transaction, so if it throws, endTransaction is reached without
            // setTransactionSuccessful and nothing is committed.
            db.execSQL(del);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error("MessageDBProvider", "deleteExpiredMessages: ", e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return;
    }

    /**
     * 消息是否已经读过
     *
     * @param tableName 保存消息的表名
     * @param messageId 消息id
     */
    public boolean isReadMessage(String tableName, String messageId) {
        SQLiteDatabase db = null;
        tableName = getTableName(tableName);
        // 如果表不存在，
        if (!isTableExists(tableName)) {
            return false;
        }
        Cursor result = null;
        // Both conditions must hold, so an unread message and an absent one both give false.
        String selection = "message_id=? And is_read=?";
        String[] selectionArgs = new String[]{messageId, "1"};
        try {
            db = helper.getReadableDatabase();
            result = db.query(quoteIdentifier(tableName), null, selection, selectionArgs, null,
                    null, null);
            int size = result.getCount();
            if (size > 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.error("MessageDBProvider", "isReadMessage: ", e);
        } finally {
            if (db != null) {
                db.close();
            }
            if (result != null) {
                result.close();
            }
        }
        return false;
    }

    // 创建表，如果表不存在的话
    public void createTable(String userName) {
        Logger.debug("MessageDBProvider", "createTable");
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            // IF NOT EXISTS makes repeat calls harmless; _id autoincrements, and created is
            // declared as long, which SQLite gives numeric affinity.
            String CREATE_MESSAGE_TABLE = "create table if not exists "
                    + quoteIdentifier(getTableName(userName))
                    + " (_id integer primary key autoincrement,message_id text not null,is_read integer not null,created long not null)";
            db.execSQL(CREATE_MESSAGE_TABLE);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error("MessageDBProvider", "createTableIfNotExists: ", e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return;
    }

    // 检查表是否存在
    public boolean isTableExists(String tableName) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean isExists = false;
        try {
            db = helper.getReadableDatabase();
            // Looks the unquoted name up in sqlite_master through a bound parameter, so it is
            // compared as stored; count(*) always yields exactly one row.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =?;";
            cursor = db.rawQuery(sql, new String[]{tableName});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    isExists = true;
                }
            }
        } catch (Exception e) {
            // Any error, including a null helper, is logged and reported as the table not
            // existing.
            Logger.debug("MessageDBProvider", "isTableExists: ", e);
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExists;
    }

    private static class MessageOpenHelper extends SQLiteOpenHelper {
        public MessageOpenHelper(Context context, String name, int version) {
            this(context, name, null, version);
        }

        public MessageOpenHelper(Context context, String name,
                                 SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates nothing, because per-user tables are made on demand by createTable.
            Logger.debug("MessageDBProvider", "onCreate");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (newVersion > oldVersion) {
                // Drops only a table named exactly mbank_message; per-user tables carry a username
                // suffix and are left in place.
                db.execSQL("drop table if exists mbank_message");
                onCreate(db);
            }
        }
    }
}
