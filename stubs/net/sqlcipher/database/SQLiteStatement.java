// Stand-in for SQLCipher for Android (net.sqlcipher.database.SQLiteStatement): Android's statement.
package net.sqlcipher.database;

/**
 * Only binds strings and executes, unlike SQLCipher's statement, which also binds other types and
 * runs inserts and single-value queries.
 */
public class SQLiteStatement {
    private final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void execute() {
        statement.execute();
    }

    public void clearBindings() {
        statement.clearBindings();
    }

    public void close() {
        statement.close();
    }
}
