/*
 * Caches product rows in a local popular table keyed by productId and reads them back as
 * ProductDTO objects. Both insert and the no-argument getQueryList get a writable database, run
 * the create-if-missing statement, do their work and then close. insert writes a new row, or
 * rewrites the existing row with an update when the insert throws.
 */
package cn.com.dravanor.dataservice.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import cn.com.dravanor.dataservice.database.DravanorSQLiteDataBase;
import cn.com.dravanor.dto.ProductDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches products in the popular table; db, dbHelper and close() come from DravanorSQLiteDataBase.
 */
public class SqlitePopularTable extends DravanorSQLiteDataBase
{
    private static String TABLENAME = "popular";

    /**
     * IF NOT EXISTS lets this statement run before every read and write without failing once the
     * table exists. productId is the primary key, so a second insert with the same id fails, and
     * insert relies on that to switch to the update.
     */
    private static String initCreateTableStr = "create table IF NOT EXISTS " + SqlitePopularTable.TABLENAME + " ( "
            + Columns.ID + " integer primary key , " + Columns.NAME + "  text not null,"
            + Columns.PRICE + " float ," + Columns.IMAGEURL + " text,"
            + Columns.ORIGINALIMAGEURL + " text," + Columns.MALLNAME + " text,"
            + Columns.MALLTOTAL + " integer," + Columns.COMMENTTOTAL + " integer);";

    public SqlitePopularTable(Context context)
    {
        super(context, initCreateTableStr);
    }

    /**
     * Column names shared by the create, insert, update and read code. They must match the names
     * that getQueryList looks up on the cursor.
     */
    private class Columns
    {
        public static final String ID = "productId";
        public static final String NAME = "name";
        public static final String PRICE = "price";
        public static final String IMAGEURL = "imageUrl";
        public static final String ORIGINALIMAGEURL = "originalImageUrl";
        public static final String ISMERGED = "isMerge";
        public static final String MALLNAME = "mallName";
        public static final String MALLTOTAL = "mallTotal";
        public static final String COMMENTTOTAL = "commentTotal";
    }

    /**
     * 插入数据
     */
    public void insert(ProductDTO productDto)
    {
        if (productDto != null)
        {
            String sql = "insert into " + TABLENAME + "(" + Columns.ID + "," + Columns.NAME + ","
                    + Columns.PRICE + "," + Columns.IMAGEURL + "," + Columns.ORIGINALIMAGEURL
                    + "," + Columns.MALLNAME + "," + Columns.MALLTOTAL + "," + Columns.COMMENTTOTAL
                    + ") values(?,?,?,?,?,?,?,?);";
            String updatesql = " update " + TABLENAME + " set " + Columns.NAME + "=?,"
                    + Columns.PRICE + "=?," + Columns.IMAGEURL + "=?," + Columns.ORIGINALIMAGEURL
                    + "=?," + Columns.MALLNAME + "=?," + Columns.MALLTOTAL + "=?,"
                    + Columns.COMMENTTOTAL + "=? where " + Columns.ID + "=?";
            Object args[] = { productDto.getId(), productDto.getName(), productDto.getPrice(),
                    productDto.getImageUrl(), productDto.getOriginalImageUrl(),
                    productDto.getMallName(), productDto.getMallTotal(),
                    productDto.getCommentTotal() };
            // Parameters follow the set-clause order with the id last, to match the where
            // placeholder. The insert arguments put the id first instead.
            Object updateargs[] = { productDto.getName(), productDto.getPrice(),
                    productDto.getImageUrl(), productDto.getOriginalImageUrl(),
                    productDto.getMallName(), productDto.getMallTotal(),
                    productDto.getCommentTotal(), productDto.getId() };
            // The shared db field is reassigned from the helper before each write. close runs in
            // the finally block after either path, including when update itself throws.
            db = dbHelper.getWritableDatabase();
            db.execSQL(initCreateTableStr);
            try
            {
                // Any exception here, not only a duplicate id, leads to the update below. When no
                // row has this id, the update matches and changes nothing.
                insert(sql, args);
            } catch (Exception e)
            {
                // the row already exists, so update it instead
                Log.i("insertexception", e.getLocalizedMessage());
                // If update throws, the exception reaches the caller after the finally block has
                // run.
                update(updatesql, updateargs);
            } finally
            {
                close();
            }
        }

    }

    public List<ProductDTO> getQueryList(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy)
    {
        db = dbHelper.getWritableDatabase();
        db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        return null;
    }

    /**
     * 搜索
     * 
     * @return all stored products
     */
    public List<ProductDTO> getQueryList()
    {
        db = dbHelper.getWritableDatabase();
        // The database may have been made by another helper without this table, as insert allows.
        db.execSQL(initCreateTableStr);
        // Returned empty when the table has no rows.
        List<ProductDTO> list = new ArrayList<ProductDTO>();
        Cursor c = db.rawQuery("select * from " + TABLENAME, null);
        ProductDTO p;
        if (c != null)
        {
            // Each row becomes one ProductDTO, in whatever order SQLite returns, since the query
            // has no order by. For example, two cached rows give a two-element list. Columns are
            // found by name, so their order in the table does not matter.
            while (c.moveToNext())
            {
                p = new ProductDTO();
                // productId is declared integer but is read with getString, which SQLite answers
                // with the number as text.
                p.setId(c.getString(c.getColumnIndex(Columns.ID)));
                p.setName(c.getString(c.getColumnIndex(Columns.NAME)));
                p.setImageUrl(c.getString(c.getColumnIndex(Columns.IMAGEURL)));
                p.setCommentTotal(c.getInt(c.getColumnIndex(Columns.COMMENTTOTAL)));
                p.setMallName(c.getString(c.getColumnIndex(Columns.MALLNAME)));
                p.setOriginalImageUrl(c.getString(c.getColumnIndex(Columns.ORIGINALIMAGEURL)));
                p.setPrice(c.getFloat(c.getColumnIndex(Columns.PRICE)));
                p.setMallTotal(c.getInt(c.getColumnIndex(Columns.MALLTOTAL)));
                list.add(p);
            }
            c.close();
        } else
        {
            return list;
        }
        close();
        return list;
    }

}
