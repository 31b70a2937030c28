/*
 * SQLiteOpenHelper whose onCreate runs one optional creation statement given at construction. With
 * the four-argument constructor nothing is executed, and any exception while creating is logged
 * instead of thrown, so opening the database still succeeds.
 */
package cn.com.dravanor.dataservice.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper
{

    /**
     * Stays null unless the five-argument constructor supplies it; onCreate checks for null before
     * executing it.
     */
    private String initCreateTableStr = null;
    private String TAG = "DBHelper";

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, String createTableStr)
    {
        super(context, name, factory, version);
        this.initCreateTableStr = createTableStr;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        try
        {
            Log.i(TAG, initCreateTableStr);
            if (initCreateTableStr != null)
            {
                db.execSQL(initCreateTableStr);
            }

        } catch (Exception e)
        {
            Log.i(TAG, e.getLocalizedMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    };

}
