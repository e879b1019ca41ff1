/*
 * Keeps named binary blobs in one SQLite table of the sabaDB database, one row per name, through a
 * lazily created singleton that RecordStore uses to save and load its tables.
 */
package sama.framework.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import sama.framework.app.AppViewer;

public final class SqliteStore
{

    private static SqliteStore instance;

    /**
     * Field initialisers run before the constructor body, so the database is open when the table
     * check runs. AppViewer.appContext must be set before the first getInstance call.
     */
    private SqliteHelper sqliteHelper = new SqliteHelper(AppViewer.appContext, "sabaDB");

    private SQLiteDatabase sqlDB = sqliteHelper.getWritableDatabase();

    /**
     * A query on a missing table throws, and the catch then creates the table with columns _id,
     * name and value.
     */
    public SqliteStore()
    {
        try
        {
            // Check if the table exists
            sqlDB.rawQuery("SELECT COUNT(*) FROM sabaTable", null).close();
        }
        catch (Exception e)
        {
            final String sql = "CREATE TABLE " + "sabaTable" + " ("

            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "

            + "name TEXT NOT NULL,  "

            + "value BLOB NOT NULL"

            + ");";
            sqlDB.execSQL(sql);
        }
    }

    public static SqliteStore getInstance()
    {
        if (instance == null)
        {
            instance = new SqliteStore();
        }
        return instance;
    }

    /**
     * Deletes any existing rows for the name and inserts the new blob, so each name keeps one row.
     * insert returns -1 on failure, which gives false.
     */
    public final boolean saveTable(final String tblName, final byte[] tblData)
    {
        try
        {
            final String[] args = { tblName };
            sqlDB.delete("sabaTable", "name = ?", args);
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        final ContentValues values = new ContentValues();
        values.put("name", tblName);
        values.put("value", tblData);
        final long res = sqlDB.insert("sabaTable", null, values);
        return !(res <= 0);
    }

    /**
     * SELECT * returns columns in the order _id, name, value, so index 2 is the blob. With no
     * matching row the cursor is empty and getBlob throws; that is printed and null is returned.
     */
    public final byte[] loadTable(final String tblName)
    {
        Cursor cursor = null;
        System.out.println("load table '" + tblName + "' from sqlite");
        try
        {
            final String[] args = { tblName };
            cursor = sqlDB.rawQuery("SELECT * FROM " + "sabaTable" + " WHERE name" + " = ?", args);
            if (cursor != null)
            {
                cursor.moveToFirst();
            }
            if (cursor != null)
            {

                return cursor.getBlob(2);
            }
        }
        catch (final Exception e)
        {
            System.out.println(">>> First load error ExirAndroidDataSource line 110 : " + e.getMessage());

        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return null;
    }

}
