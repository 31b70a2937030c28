package cn.com.dravanor.dataservice.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the most recent search words in search_history, opening and closing the database around
 * every public call.
 */
public class SearchHistoryService {

	private static final String TAG = "SearchHistoryService";

	private class Columns {
		public static final String KEY_ROWID = "_id";
		public static final String KEY_WORD = "word";
	}

	/**
	 * Cap on stored words; also the row limit used when reading them back.
	 */
	private static int TOP_ITEMS_NUM_TO_SAVE = 20;

	private static final String TABLE_NAME = "search_history";

	// Database creation sql statement
	private static final String CREATE_TABLE = "create table " + TABLE_NAME + " (" + Columns.KEY_ROWID
			+ " integer primary key autoincrement, " + Columns.KEY_WORD + " text not null);";

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private final Context mCtx;

	/**
	 * Database helper class to create/update all the tables
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, SqliteConstants.DATABASE_NAME, null, SqliteConstants.DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i(TAG, "Creating DataBase: " + TABLE_NAME);
			db.execSQL(CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);

		}
	}

	/**
	 * Constructor - takes the context to and returns to caller
	 * 
	 * @param ctx
	 */
	public SearchHistoryService(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the database, if it cannot be opened, try to create a new instance of
	 * the database. If it cannot be created, throw an exception to signal the
	 * failure
	 * 
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	private void open() throws SQLException {
		// A new helper is built per call and closed by close(), so mDb is only usable between
		// open() and close().
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
	}

	private void close() {
		mDbHelper.close();
	}

	/**
	 * remove all search history.
	 */
	public synchronized void removeAllSearchHistoty() {
		open();
		mDb.delete(TABLE_NAME, null, null);
		close();
	}

	/**
	 * add a search history into database, keeping only the most recent entries
	 * 
	 * @param word
	 * @return the row id of the inserted word, or -1 on error
	 */
	public synchronized long addSearchHistoty(String word) {
		open();
		// Removing the word first moves a repeated search to the newest position instead of
		// storing it twice.
		deleteSearchHistory(word);
		// Ascending _id puts the oldest rows first, since autoincrement ids only grow.
		Cursor c = mDb.rawQuery("select * from search_history order by _id asc", null);
		if (c.getCount() >= TOP_ITEMS_NUM_TO_SAVE) {
			c.moveToFirst();
			// Deletes enough old rows to leave room for the new one: with 20 rows and a cap of 20,
			// 20 - 20 + 1 = 1 row goes; with 23 rows, 4 go.
			int temp = c.getCount() - TOP_ITEMS_NUM_TO_SAVE + 1;
			for (int i = 0; i < temp; i++) {
				deleteSearchHistory(c.getInt(c.getColumnIndex(Columns.KEY_ROWID)));
				if (!c.moveToNext()) {
					break;
				}
			}
		}
		c.close();

		ContentValues initialValues = new ContentValues();
		initialValues.put(Columns.KEY_WORD, word);
		long num = mDb.insert(TABLE_NAME, null, initialValues);
		close();
		return num;
	}

	/**
	 * Delete the search history with the given rowId
	 * 
	 * @param rowId
	 *            id of the row to delete
	 * @return true if deleted, false otherwise
	 */
	private boolean deleteSearchHistory(long rowId) {
		return mDb.delete(TABLE_NAME, Columns.KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * Delete the search history with the given word
	 * 
	 * @param word
	 *            word to delete
	 * @return true if deleted, false otherwise
	 */
	private boolean deleteSearchHistory(String word) {
		// String.valueOf turns a null word into the text "null", so null matches only that
		// literal.
		return mDb.delete(TABLE_NAME, Columns.KEY_WORD + "=?", new String[] { String.valueOf(word) }) > 0;
	}

	/**
	 * Return the top search history words, newest first.
	 * 
	 * @return word list
	 */
	public synchronized List<String> getTopSearchHistory() {
		open();

		List<String> list = new ArrayList<String>();
		// Newest first, never more than the cap.
		Cursor c = mDb.rawQuery("select * from search_history order by _id desc limit " + TOP_ITEMS_NUM_TO_SAVE
				+ " offset 0", null);
		if (c != null) {
			while (c.moveToNext()) {
				list.add(c.getString(c.getColumnIndex(Columns.KEY_WORD)));
			}
		}
		c.close();
		close();
		return list;

	}

}
