/*
 * Gives static access to the web cache tables in the SQLCipher database from EncryptedDbManager.
 * TWebCacheVersion holds one version row, which saveVersion replaces. TWebCacheResource holds the
 * full list of URL and expected file MD5 pairs, which saveResources replaces as a whole.
 * loadResources supplies that list to ResourceLoader as its prefetch queue, and findResource looks
 * up one entry by URL. Each method catches its errors and returns null, false or an empty queue,
 * or does nothing, rather than throwing.
 */
package com.brinevik.mbank.app.webcache;

import android.content.ContentValues;

import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.database.EncryptedDbManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class WebCacheDao {

    public static CacheVersion queryVersion() {
        CacheVersion result = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = EncryptedDbManager.getInstance().getDatabase();
            cursor = db.rawQuery("select * from TWebCacheVersion", null);

            // Only the first row is read, and saveVersion keeps at most one row. The result is
            // null when the table is empty or the query fails.
            if (cursor != null && cursor.moveToNext()) {
                String version = cursor.getString(cursor.getColumnIndex("VERSION"));
                int status = cursor.getInt(cursor.getColumnIndex("STATUS"));
                result = new CacheVersion(version, status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    public static void saveVersion(CacheVersion version) {
        try {
            SQLiteDatabase db = EncryptedDbManager.getInstance().getDatabase();
            db.beginTransaction();
            try {
                // Delete and insert share one transaction, so a failure rolls both back and the
                // previous row stays.
                db.delete("TWebCacheVersion", null, null);
                ContentValues values = new ContentValues();
                values.put("VERSION", version.getVersion());
                values.put("STATUS", version.getStatus());
                db.insert("TWebCacheVersion", null, values);
                db.setTransactionSuccessful();
            } finally {
                // Without setTransactionSuccessful, endTransaction rolls the changes back.
                db.endTransaction();
            }
        } catch (Exception e) {
            Logger.debug("", e.getMessage());
        }
    }

    /**
     * 保存所有资源MD5信息，即全量配置信息
     */
    public static boolean saveResources(List<WebCacheEntry> entrys) {
        boolean result = false;
        try {
            SQLiteDatabase db = EncryptedDbManager.getInstance().getDatabase();
            db.beginTransaction();
            SQLiteStatement stat = null;
            try {
                // The whole table is cleared and refilled in one transaction. If any insert
                // throws, the rollback keeps the old list and the method returns false.
                db.delete("TWebCacheResource", null, null);
                // One compiled statement is reused for every row, and clearBindings resets its
                // arguments before the next entry.
                stat = db.compileStatement("INSERT INTO TWebCacheResource (URL, FILE_MD5) VALUES (?, ?)");
                for (int i = 0; i < entrys.size(); i++) {
                    WebCacheEntry entry = entrys.get(i);
                    stat.bindString(1, entry.getUrl());
                    stat.bindString(2, entry.getFileMd5());
                    stat.execute();
                    stat.clearBindings();
                }
                db.setTransactionSuccessful();
            } finally {
                if (stat != null)
                    stat.close();
                db.endTransaction();
            }
            // Reached only when the transaction finished without an exception.
            result = true;
        } catch (Exception e) {
            Logger.debug("", e.getMessage());
        }
        return result;
    }

    public static Queue<WebCacheEntry> loadResources() {
        // The returned queue is never null. It is empty when the table is empty or the query
        // fails, and it holds the rows read so far if reading stops midway.
        Queue<WebCacheEntry> result = new LinkedList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = EncryptedDbManager.getInstance().getDatabase();
            cursor = db.rawQuery("select * from TWebCacheResource", null);
            if (cursor == null)
                return result;

            while (cursor.moveToNext()) {
                String url = cursor.getString(cursor.getColumnIndex("URL"));
                String md5 = cursor.getString(cursor.getColumnIndex("FILE_MD5"));
                WebCacheEntry entry = new WebCacheEntry(url, md5);
                result.add(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    public static WebCacheEntry findResource(String url) {
        WebCacheEntry result = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = EncryptedDbManager.getInstance().getDatabase();
            // The URL is bound as a query parameter. Only the first matching row is used, and null
            // means no row matched or the query failed.
            cursor = db.rawQuery("select * from TWebCacheResource where URL = ?", new String[]{url});

            if (cursor != null && cursor.moveToNext()) {
                String oUrl = cursor.getString(cursor.getColumnIndex("URL"));
                String md5 = cursor.getString(cursor.getColumnIndex("FILE_MD5"));
                result = new WebCacheEntry(oUrl, md5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

}
