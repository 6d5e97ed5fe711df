/*
 * Builds the schema script as one string of six CREATE TABLE statements separated by semicolons,
 * the form that EncryptedDbManager's helper splits on ';' and runs statement by statement.
 */
package com.brinevik.mbank.app.android.database;

/**
 * 数据库表结构定义
 */
public class DatabaseSchema {
    // 数据库表结构定义SQL
    public static String getCreateSql() {
        String sql = "";
        sql += "CREATE TABLE TMenuGroup(GROUP_ID TEXT PRIMARY KEY)";
        // Each ';' matters because the executing side splits on it; a statement that itself
        // contained a semicolon would be cut apart.
        sql += ";";
        sql += "CREATE TABLE TDynamicMenu(MENU_ID TEXT PRIMARY KEY,MENU_NAME TEXT,PAR_MENU_ID TEXT,MENU_URL TEXT,MENU_SORT TEXT,MENU_ICON_PATH TEXT,HAS_CHILD TEXT,MENU_DESC TEXT," +
                "MENU_CLAZZ TEXT,IS_NEED_LOGIN TEXT,FUNC_DO_WAY TEXT,MENU_IN_GROUPS TEXT,IS_FAV_DEFAULT TEXT,MENU_LVL TEXT)";
        sql += ";";
        sql += "CREATE TABLE TCustomFavorMenu(MENU_ID TEXT PRIMARY KEY)";
        sql += ";";
        sql += "CREATE TABLE TSearchHistory(KEYWORD TEXT PRIMARY KEY,AMOUNT INTEGER)";
        sql += ";";
        sql += "CREATE TABLE TWebCacheVersion(VERSION TEXT PRIMARY KEY,STATUS INTEGER)";
        sql += ";";
        sql += "CREATE TABLE TWebCacheResource(URL TEXT PRIMARY KEY,FILE_MD5 TEXT)";
        return sql;
    }
}
