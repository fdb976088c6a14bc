/*
 * SQLite helper for one table, login, with two text columns, username and password. The schema
 * version comes from BuildConfig.LocalDBVersion. Any version change drops the table and creates it
 * again, so stored credentials are lost. getTokenFromDB reads at most one row.
 */
package com.fennevan.schoolgoa.Utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennevan.schoolgoa.BuildConfig;
import com.fennevan.schoolgoa.Datatypes.UsernamePassword;

/**
 * Local database holding the stored login credentials.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "schoolgoa.db";
    private static final String TABLE_LOGIN = "login";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";

    public DatabaseHandler(Context context) {
        // LocalDBVersion is a string, so it must parse as an integer or the constructor throws
        // NumberFormatException.
        super(context, DATABASE_NAME, null, Integer.parseInt(BuildConfig.LocalDBVersion));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_LOGIN + " (" + KEY_USERNAME + " TEXT, " + KEY_PASSWORD + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before onCreate recreates an empty table, so the old rows are discarded rather
        // than migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
        onCreate(db);
    }

    /**
     * The first stored credentials; both values are null when none are stored.
     */
    public UsernamePassword getTokenFromDB() {
        // Limit "1" returns a single row even when several are stored. The try-with-resources
        // block closes the cursor on both return paths.
        try (Cursor cursor = getReadableDatabase().query(TABLE_LOGIN, new String[]{KEY_USERNAME, KEY_PASSWORD},
                null, null, null, null, null, "1")) {
            return cursor.moveToFirst() ? new UsernamePassword(cursor.getString(0), cursor.getString(1))
                    : new UsernamePassword(null, null);
        }
    }
}
