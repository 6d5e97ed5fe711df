// Stand-in for SQLCipher for Android (net.sqlcipher): its Cursor type, here Android's own cursor.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
