/*
 * Name and version that helpers pass when opening the shared SQLite database.
 */
package cn.com.dravanor.dataservice.sqlite;

public class SqliteConstants
{
    public static final String DATABASE_NAME = "dravanor_db";
    public static final int DATABASE_VERSION = 1;

}
