package com.belsaria.restaurantapp.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's SQLite database, which holds the user and featureControl tables.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Guarded by the synchronized getInstance, so two threads never build two helpers at once.
     */
    private static DatabaseHelper instance;
    private final Context appContext;

    private DatabaseHelper(Context appContext) {
        super(appContext, DatabaseConstants.DATABASE_NAME, null, DatabaseConstants.DATABASE_VERSION);
        this.appContext = appContext;
    }

    /**
     * One helper per application context, so an Activity passed in is never held.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new helper is built only when the application context differs from the cached one's.
        // Otherwise every caller shares this one helper and its database connection.
        if (instance == null || instance.appContext != appContext) {
            instance = new DatabaseHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DatabaseConstants.USER_TABLE_CREATE_SCRIPT);
        db.execSQL(DatabaseConstants.FEATURE_CONTROL_TABLE_CREATE_SCRIPT);
    }

    /**
     * Cached data only, so an upgrade drops both tables and creates them again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop scripts run before onCreate, so the create scripts never find the tables still
        // there.
        db.execSQL(DatabaseConstants.SQL_DELETE_USER_ENTRIES);
        db.execSQL(DatabaseConstants.SQL_DELETE_FEATURE_CONTROL_ENTRIES);
        onCreate(db);
    }
}
