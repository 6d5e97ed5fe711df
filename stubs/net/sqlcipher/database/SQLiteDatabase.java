// Stand-in for SQLCipher for Android (net.sqlcipher.database.SQLiteDatabase): hands every call on
// to Android's own SQLite. The stand-in does not encrypt the file.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

import net.sqlcipher.Cursor;

public class SQLiteDatabase {
    final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** SQLCipher loads its native library here; Android's SQLite needs nothing. */
    public static void loadLibs(Context context) {
    }

    /**
     * Declares no method, unlike SQLCipher's factory, which builds cursors through newCursor; the
     * open helper here never uses it and passes null to Android.
     */
    public interface CursorFactory {
    }

    public Cursor rawQuery(String sql, String[] args) {
        return new WrappedCursor(db.rawQuery(sql, args));
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public int delete(String table, String where, String[] args) {
        return db.delete(table, where, args);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(db.compileStatement(sql));
    }

    public void close() {
        db.close();
    }

    private static class WrappedCursor extends CursorWrapper implements Cursor {
        WrappedCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
