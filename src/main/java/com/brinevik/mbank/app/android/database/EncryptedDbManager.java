/*
 * Manages one SQLCipher-encrypted database for the app. Callers take the shared instance, call
 * configure once with a DbConfig, then call getDatabase for a writable handle opened with the
 * configured password. configure loads the native libraries and builds an inner open helper, which
 * runs the schema script when the file is first created and an IF NOT EXISTS variant of it on a
 * version upgrade. The config field doubles as the configured flag, and reset closes the helper
 * and clears it so configure can run again.
 */
package com.brinevik.mbank.app.android.database;

import android.content.Context;

import com.brinevik.log.Logger;
import com.brinevik.utils.StringUtils;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 依托于 sqlcipher 的数据库管理类
 */

public class EncryptedDbManager {

    private DbConfig config;

    private DbOpenHelper dbHelper;

    private static EncryptedDbManager instance;

    /**
     * 单例
     */
    public static EncryptedDbManager getInstance() {
        // Double-checked lazy creation: the check inside the lock keeps two threads that both saw
        // null from each building an instance.
        if (instance == null) {
            synchronized (EncryptedDbManager.class) {
                if (instance == null) {
                    instance = new EncryptedDbManager();
                }
            }
        }
        return instance;
    }

    protected EncryptedDbManager() {
    }

    /**
     * 配置数据库
     */
    synchronized public void configure(DbConfig config) {
        // A second configure without an intervening reset is rejected, so an existing helper is
        // not silently replaced.
        if (isConfigured()) {
            throw new IllegalArgumentException("数据库配置已经初始化");
        }

        if (config == null) {
            throw new IllegalArgumentException("设置数据库配置参数为空");
        }

        // 初始化
        if (this.config == null) {
            this.config = config;
        }

        // The native SQLCipher libraries have to be loaded before any database is opened through
        // the helper.
        SQLiteDatabase.loadLibs(config.context); // sqlcipher 初始化

        dbHelper = new DbOpenHelper(config.context, config.name, config.version, config.schemaSql);
    }

    /**
     * 数据库配置是否完成
     */
    private boolean isConfigured() {
        return config != null;
    }

    /**
     * 检查数据库配置是否完成<br>
     * 未完成，则抛出异常
     */
    private void checkConfigured() {
        if (config == null) {
            throw new IllegalStateException("数据库配置未初始化");
        }
    }

    /**
     * 获取加密数据库
     * <p>
     * 封装加密功能，在SQLiteDatabase中设置密码，其他地方不需要考虑密码问题
     */
    public SQLiteDatabase getDatabase() {
        checkConfigured();
        // The password is supplied on each open so callers never handle it; before configure, or
        // after reset, checkConfigured throws IllegalStateException instead.
        return dbHelper.getWritableDatabase(config.password);
    }

    /**
     * 关闭数据库连接<br>
     * 释放数据库连接
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * 重置数据库<br>
     * 清空配置
     */
    public void reset() {
        close();
        // Clearing config lets configure accept a new one; until then getDatabase fails with
        // IllegalStateException.
        config = null;
    }

    /**
     * 数据库帮助类<br>
     */
    class DbOpenHelper extends SQLiteOpenHelper {

        private String schemaSql = null;

        public DbOpenHelper(Context context, String name, int dbVersion, String schemaSql) {
            super(context, name, null, dbVersion);
            this.schemaSql = schemaSql;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.debug("DBHelper", "onCreate");
            runCreateSchema(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.debug("DBHelper", "onUpgrade");
            // Upgrade replays the full create script rather than running a migration; tables that
            // already exist are kept with their rows, and only new ones are created.
            runUpgradeSchema(db);
        }

        private void runCreateSchema(SQLiteDatabase db) {
            if (!StringUtils.isEmpty(schemaSql)) {
                executeStatements(db, schemaSql);
            }
        }

        private void runUpgradeSchema(SQLiteDatabase db) {
            if (!StringUtils.isEmpty(schemaSql)) {
                // The replacement matches only the exact upper-case text "CREATE TABLE " with one
                // trailing space, so statements written any other way run unchanged.
                executeStatements(db, schemaSql.replace("CREATE TABLE ", "CREATE TABLE IF NOT EXISTS "));
            }
        }

        /**
         * Pieces run in order. The first one that fails is logged and ends the loop, so later
         * statements do not run, and it is rethrown to the helper.
         */
        private void executeStatements(SQLiteDatabase db, String statements) {
            try {
                // Splitting on ';' can yield empty or whitespace-only pieces, for example after a
                // trailing semicolon, which the check below skips.
                String[] _sqls = statements.split(";");
                for (int i = 0; i < _sqls.length; ++i) {
                    String sql = _sqls[i];
                    if (sql.trim().length() == 0) {
                        continue;
                    }
                    db.execSQL(sql);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Rethrowing makes the open itself fail rather than carry on as if the whole
                // schema had been built.
                throw e;
            }
        }
    }
}
