/*
 * Makes sure a ready-made SQLite database file exists before PortalDataStore uses it. initialize
 * builds the file name from the package name plus the version name, points databaseDir at the
 * databases folder under SamaUtils' data directory, and tries to open that file read-write. If
 * that open fails, it copies the asset of the same name into place and fills the services table
 * through PortalDataStore.importServices. PortalDataStore reads the static databaseName and
 * databaseDir when it is constructed, so initialize must run first.
 */
package com.ralvivik.mobile.portal.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sama.framework.display.SamaUtils;

public final class DatabaseHelper extends SQLiteOpenHelper {
    private final Context context;
    /**
     * Replaced by initialize; the constructor passes the current value to SQLiteOpenHelper, so it
     * must be set before a helper is built.
     */
    public static String databaseName = "portalDB2";
    private SQLiteDatabase database;
    /**
     * Ends with a slash so paths are databaseDir + databaseName; while still null, String.valueOf
     * turns it into the text null.
     */
    public static String databaseDir = null;

    private DatabaseHelper(Context context) {
        super(context, databaseName, null, 1);
        this.context = context;
    }

    /**
     * Left empty: the schema comes from the copied asset file, not from SQL here.
     */
    @Override
    public final void onCreate(SQLiteDatabase database) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database2, int oldVersion, int newVersion) {
    }

    private void copyDatabaseFromAssets() throws IOException {
        try {
            if (!databaseExists()) {
                // Opening and closing through the helper creates a database under the helper's
                // name before the asset bytes are written to databaseDir + databaseName.
                getReadableDatabase();
                close();
                InputStream inputStream = context.getAssets().open(databaseName);
                OutputStream outputStream = new FileOutputStream(new StringBuilder(String.valueOf(databaseDir)).append(databaseName).toString());
                byte[] buffer = new byte[1024];
                while (true) {
                    int length = inputStream.read(buffer);
                    // read returns -1 at end of stream, which ends the loop; each pass writes only
                    // the bytes actually read, at most 1024.
                    if (length <= 0) {
                        break;
                    }
                    outputStream.write(buffer, 0, length);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure becomes an unchecked Error, so callers cannot recover from a failed
            // copy.
            throw new Error("Error copying database");
        }
    }

    private static boolean databaseExists() {
        SQLiteDatabase database = null;
        boolean z = false;
        try {
            // Flag 0 is OPEN_READWRITE without CREATE_IF_NECESSARY, so a missing file throws,
            // database stays null and the result is false.
            database = SQLiteDatabase.openDatabase(new StringBuilder(String.valueOf(databaseDir)).append(databaseName).toString(), null, 0);
            database.close();
        } catch (SQLiteException ignored) {
        }
        if (database != null) {
            database.close();
        }
        return database != null ? true : z;
    }

    public static void initialize(Context context) {
        String ResourcePackagePath = context.getPackageName();
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(ResourcePackagePath, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // For example, package com.example.app with version 2.1 gives com.example.app2.1, so each
        // version name gets its own file and its own fresh copy.
        String databaseName = new StringBuilder(String.valueOf(ResourcePackagePath)).append(versionName).toString();
        databaseDir = new StringBuilder(String.valueOf(SamaUtils.getDataDirectory(context))).append("/databases/").toString();
        DatabaseHelper.databaseName = databaseName;
        try {
            SQLiteDatabase.openDatabase(new StringBuilder(String.valueOf(databaseDir)).append(DatabaseHelper.databaseName).toString(), null, 0).close();
        } catch (Exception e2) {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            try {
                databaseHelper.copyDatabaseFromAssets();
            } catch (IOException e3) {
                throw new Error("Unable to create database");
            }
            PortalDataStore databaseHandler = new PortalDataStore();
            databaseHandler.importServices();
            databaseHandler.close();
        }
    }

    @Override
    public final synchronized void close() {
        if (database != null) {
            database.close();
        }
        super.close();
    }
}
