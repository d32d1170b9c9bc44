/*
 * Key-value store in one SQLite file on external storage, holding two tables. One is named after
 * the app package and holds this app's values. The other is a fixed public table that any app
 * opening the same file path can share. init must run before the other methods: it records the
 * context, ensures both tables exist and returns the singleton. Each read or write opens the
 * database, runs one statement and closes it, so no connection stays open between calls.
 */
package com.meldelix.basic.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.meldelix.basic.core.BasicSDK;

import java.io.File;

public class LocalDataStore {

    private static Context context;
    private static String dbPath;

    private static String tableName = "";

    private static final String PUBLIC_TABLE = "public_table";

    private static LocalDataStore instance = new LocalDataStore();

    private LocalDataStore() {
    }

    private static SQLiteDatabase openDatabase() {
        return context.openOrCreateDatabase(LocalDataStore.dbPath, Context.MODE_PRIVATE, null);
    }

    public static LocalDataStore init(Context context) {

        LocalDataStore.context = context;
        // Needs BasicSDK to have built its package helper already; for example "com.example.app"
        // becomes the table name com_example_app.
        tableName = BasicSDK.getInstance().getMeldelixPackage().getPackageName().replace(".", "_");

        String fileRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.playcrab.keychain";
        File f = new File(fileRootPath);
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        dbPath = fileRootPath + "/target.db";
        SQLiteDatabase db = openDatabase();
        // The primary key keeps each key once per table; SQLite does not enforce the declared
        // 55-character length.
        String createSQL = "CREATE TABLE IF NOT EXISTS " + tableName + " (key varchar(55) primary key NOT NULL," + "value varchar(55) NOT NULL)";
        db.execSQL(createSQL);

        String publicSql = "CREATE TABLE IF NOT EXISTS " + PUBLIC_TABLE + " (key varchar(55) primary key NOT NULL," + "value varchar(55) NOT NULL)";
        db.execSQL(publicSql);
        db.close();
        return LocalDataStore.instance;
    }

    /**
     * Returns an empty string for a null or empty key and for a key that is absent; shouldPersist
     * chooses the shared table.
     */
    public String queryValue(String key, boolean shouldPersist) {

        String value = "";
        if (key == null || key.isEmpty()) {
            return value;
        }
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        if (shouldPersist) {
            cursor = db.query(PUBLIC_TABLE, null, "key = ?", new String[] { key }, null, null, null);
        }
        else {
            cursor = db.query(tableName, null, "key = ?", new String[] { key }, null, null, null);
        }

        while (cursor.moveToNext()) {
            value = cursor.getString(cursor.getColumnIndex("value"));
        }
        cursor.close();
        db.close();

        return value;
    }

    public void saveValue(String key, String value, boolean shouldPersist) {
        if (key == null || value == null || key.isEmpty()) {
            return;
        }
        SQLiteDatabase db = openDatabase();

        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);

        if (shouldPersist) {
            // replace inserts a new row or overwrites the row for an existing key, so saving a key
            // twice keeps the later value.
            db.replace(PUBLIC_TABLE, null, values);
        }
        else {
            db.replace(tableName, null, values);
        }

        db.close();
    }
}
