/*
 * Opens the SDK's SQLite file at version 1 through the platform helper, which calls onCreate on
 * the first open.
 */
package com.brivovex.sdk.union.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The SDK's database: the accounts that signed in on this device. */
public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "union_sdk.db";
    private static final int DB_VERSION = 1;

    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so two rows cannot share an id; time is kept as text.
        db.execSQL("create table if not exists user (id text primary key, name text, pass text, time text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
