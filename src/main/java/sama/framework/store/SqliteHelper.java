/*
 * Opens the named SQLite database at schema version 1; onCreate and onUpgrade do nothing because
 * SqliteStore creates its table itself.
 */
package sama.framework.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SqliteHelper extends SQLiteOpenHelper
{

    public SqliteHelper(final Context cxt, final String dbName)
    {
        super(cxt, dbName, null, 1);
    }

    @Override
    public final void onCreate(final SQLiteDatabase db)
    {
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
    {
    }
}
