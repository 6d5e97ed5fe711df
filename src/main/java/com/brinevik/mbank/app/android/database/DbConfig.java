/*
 * Holds the immutable settings used to open the encrypted database, filled through a Builder whose
 * build() first replaces an unset version, name or password with a default. The fields are
 * package-private so EncryptedDbManager can read them directly when it configures its open helper.
 */
package com.brinevik.mbank.app.android.database;

import android.content.Context;

/**
 * 数据库操作模块
 * <p>
 * 对数据库的配置参数
 */
public final class DbConfig {
    final Context context;
    final int version;
    final String name;
    final String password;
    final String schemaSql;

    /**
     * Runs only from build(), after applyDefaults, so name and password are never null here;
     * schemaSql can still be null if setSchemaSql(null) was passed.
     */
    private DbConfig(Builder builder) {
        this.context = builder.context;
        this.version = builder.version;
        this.name = builder.name;
        this.password = builder.password;
        this.schemaSql = builder.schemaSql;
    }

    public static class Builder {

        private Context context;
        /**
         * -1 marks an unset version; applyDefaults() turns it into 1.
         */
        private int version = -1;
        private String name = null;
        private String password = null;
        /**
         * Empty by default, in which case the open helper runs no schema statements and creates no
         * tables.
         */
        private String schemaSql = "";

        public Builder(Context context) {
            // Keeps the application context rather than the caller's, so a config does not hold
            // onto a short-lived activity.
            this.context = context.getApplicationContext();
        }

        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setSchemaSql(String schemaSql) {
            this.schemaSql = schemaSql;
            return this;
        }

        public DbConfig build() {
            applyDefaults();
            return new DbConfig(this);
        }

        private void applyDefaults() {
            // 未设置的参数使用默认值
            if (version == -1) {
                // Version 1 is the value passed to the open helper; raising it later is what
                // triggers its onUpgrade.
                version = 1;
            }
            if (name == null) {
                name = "Mbank.db";
            }
            if (password == null) {
                password = "123456";
            }
        }
    }
}
