/*
 * Opens the SQLite file sticker_creator_amm.db at schema version 3 and keeps one helper and one
 * writable connection in static fields for the process. StickerDao takes its connection from
 * getDatabase, while close releases it and clears the field so the next getDatabase opens a new
 * one. onCreate builds both tables with the current columns, and onUpgrade adds the three flag
 * columns when moving to version 3.
 */
package com.mironix.stickercreator.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class StickerDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = StickerDatabaseHelper.class.getName();
    private static StickerDatabaseHelper instance;
    private static SQLiteDatabase database;
    
    public static StickerDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new StickerDatabaseHelper(context);
        }
        return instance;
    }

    public SQLiteDatabase getDatabase(Context context) {
        if (database == null) {
            // getWritableDatabase runs onCreate or onUpgrade when the stored version calls for it.
            database = getInstance(context).getWritableDatabase();
        }
        return database;
    }

    @Override
    public void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    private StickerDatabaseHelper(Context context) {
        super(context, "sticker_creator_amm.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        if (sqLiteDatabase.isReadOnly()) {
            sqLiteDatabase = getWritableDatabase();
        }
        Log.w(TAG, "Database created");
        sqLiteDatabase.execSQL(DatabaseContract.PackTable.createTableSql);
        sqLiteDatabase.execSQL(DatabaseContract.StickerTable.createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.w(TAG, "Database onupgrade");
        // Only the target version is checked, so the three ALTER statements run on any upgrade to
        // version 3, whatever the older version was.
        if (newVersion == 3) {
            sqLiteDatabase.execSQL("ALTER TABLE " + DatabaseContract.PackTable.tableName + " ADD COLUMN " + DatabaseContract.PackTable.columnPremium + " TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE " + DatabaseContract.PackTable.tableName + " ADD COLUMN " + DatabaseContract.PackTable.columnFeatured + " TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE " + DatabaseContract.PackTable.tableName + " ADD COLUMN " + DatabaseContract.PackTable.columnRecent + " TEXT");
        }
    }
}
