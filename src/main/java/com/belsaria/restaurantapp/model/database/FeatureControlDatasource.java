/*
 * Caches one restaurant's feature flags in the featureControl SQLite table. A single shared
 * instance keeps the current database handle, and each operation opens the database (readable for
 * queries, writable for changes), runs its statement and closes the handle again. Boolean flags
 * are written as 1 or 0 and read back as true only for 1. getInstance must run with a Context
 * before any other method, because it sets the static helper that every open call uses.
 */
package com.belsaria.restaurantapp.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belsaria.restaurantapp.model.pojo.RestaurantFeatureControl;

public class FeatureControlDatasource implements Database<RestaurantFeatureControl> {

    /**
     * Static and replaced on every getInstance call, so all callers share the helper from the most
     * recent Context.
     */
    private static DatabaseHelper databaseHelper;
    /**
     * Last handle opened; openWritableDatabase checks it to decide whether it can reuse it.
     */
    private SQLiteDatabase sqLiteDatabase;
    private static FeatureControlDatasource instance = new FeatureControlDatasource();

    public static FeatureControlDatasource getInstance(Context context) {
        databaseHelper = DatabaseHelper.getInstance(context);
        return instance;
    }

    @Override
    public void openReadableDatabase() {
        sqLiteDatabase = databaseHelper.getReadableDatabase();
    }

    /**
     * A read-only open handle is closed first, and an open writable handle is reused. A null or
     * closed handle gets a fresh writable one, which is the usual case because every method closes
     * the handle when it finishes.
     */
    @Override
    public void openWritableDatabase() {
        if (sqLiteDatabase != null) {
            if (sqLiteDatabase.isOpen() && sqLiteDatabase.isReadOnly())
                closeDB(null);
        }

        if (sqLiteDatabase != null) {
            if (!(sqLiteDatabase.isOpen() && sqLiteDatabase.isReadOnly())) {
                if (sqLiteDatabase.isOpen())
                    return;
            }
        }
        sqLiteDatabase = databaseHelper.getWritableDatabase();
    }

    @Override
    public void closeDB(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        // After this the handle is closed, so each public method reopens the database before using
        // it.
        if (databaseHelper != null && sqLiteDatabase.isOpen()) {
            sqLiteDatabase.close();
        }
    }

    @Override
    public long insertIntoTable(RestaurantFeatureControl metaData) {
        // getCount opens and closes the database itself, so the writable handle has to be opened
        // after it.
        if (getCount() > 0) {
            // One restaurant's flags are kept: every earlier row goes, whatever its id.
            openWritableDatabase();
            sqLiteDatabase.delete("featureControl", null, null);
        }

        // After the delete branch the handle is already open and writable, so this call returns
        // early; otherwise it opens a fresh one.
        openWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        // The caller's id goes into an INTEGER PRIMARY KEY column, so insert returns that same id
        // as the row id (id 7 returns 7), or -1 if the insert fails. The table is empty at this
        // point, so the id cannot clash.
        values.put("_id", metaData.getFeatureControlId());
        values.put("checkUser", metaData.isCheckUser() ? 1 : 0);
        values.put("complimentary", metaData.isComplimentary() ? 1 : 0);
        values.put("discount", metaData.isDiscount() ? 1 : 0);
        values.put("event", metaData.isEvent() ? 1 : 0);
        values.put("manageRestaurant", metaData.isManageRestaurant() ? 1 : 0);
        values.put("menu", metaData.isMenu() ? 1 : 0);
        values.put("offer", metaData.isOffer() ? 1 : 0);
        values.put("rating", metaData.isRating() ? 1 : 0);
        // restaurantType is stored as its integer value, not reduced to 1 or 0.
        values.put("restaurantType", metaData.getRestaurantType());
        values.put("restaurantId", metaData.getRestaurantId());

        long dataInserted = sqLiteDatabase.insert("featureControl", null, values);

        closeDB(null);

        return dataInserted;
    }

    /**
     * Matches the row by _id and returns how many rows changed. For example, if the stored row has
     * id 7 and the object has id 8, it returns 0 and nothing changes. _id is not in the values, so
     * the key itself is never rewritten.
     */
    @Override
    public int updateTable(RestaurantFeatureControl metaData) {
        openWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("checkUser", metaData.isCheckUser() ? 1 : 0);
        values.put("complimentary", metaData.isComplimentary() ? 1 : 0);
        values.put("discount", metaData.isDiscount() ? 1 : 0);
        values.put("event", metaData.isEvent() ? 1 : 0);
        values.put("manageRestaurant", metaData.isManageRestaurant() ? 1 : 0);
        values.put("menu", metaData.isMenu() ? 1 : 0);
        values.put("offer", metaData.isOffer() ? 1 : 0);
        values.put("rating", metaData.isRating() ? 1 : 0);
        values.put("restaurantType", metaData.getRestaurantType());
        values.put("restaurantId", metaData.getRestaurantId());

        // Which row to update, based on the ID
        String selection = "_id = ?";
        // The id is passed as a bound string argument; the column's integer affinity lets "7"
        // match the stored 7.
        String[] selectionArgs = {String.valueOf(metaData.getFeatureControlId())};

        int count = sqLiteDatabase.update("featureControl", values, selection, selectionArgs);

        closeDB(null);

        return count;
    }

    /**
     * Removes only the row with this object's id; if no row has that id, nothing happens.
     */
    @Override
    public void deletedTableRecord(RestaurantFeatureControl metaData) {
        openWritableDatabase();

        // Define 'where' part of query.
        String selection = "_id = ?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = {String.valueOf(metaData.getFeatureControlId())};
        // Issue SQL statement.
        sqLiteDatabase.delete("featureControl", selection, selectionArgs);

        closeDB(null);
    }

    @Override
    public int getCount() {
        String countQuery = "SELECT  * FROM featureControl";
        openReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        // The cursor is already closed, so closeDB only closes the database here.
        closeDB(cursor);
        return cnt;
    }

    /**
     * Returns null when the table is empty; otherwise builds the object from the first row only.
     * getCount closes the handle, so a readable one is opened again before querying.
     */
    public RestaurantFeatureControl getFeatureControlData() {
        RestaurantFeatureControl metaData = null;

        String countQuery = "SELECT  * FROM featureControl";

        if (getCount() > 0) {
            openReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(countQuery, null);
            metaData = new RestaurantFeatureControl();
            cursor.moveToFirst();

            metaData.setFeatureControlId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            // Any stored value other than 1, including 0, reads as false.
            metaData.setCheckUser(cursor.getInt(cursor.getColumnIndexOrThrow("checkUser")) == 1);
            metaData.setComplimentary(cursor.getInt(cursor.getColumnIndexOrThrow("complimentary")) == 1);
            metaData.setDiscount(cursor.getInt(cursor.getColumnIndexOrThrow("discount")) == 1);
            metaData.setRestaurantId(cursor.getLong(cursor.getColumnIndexOrThrow("restaurantId")));
            metaData.setEvent(cursor.getInt(cursor.getColumnIndexOrThrow("event")) == 1);
            metaData.setManageRestaurant(cursor.getInt(cursor.getColumnIndexOrThrow("manageRestaurant")) == 1);
            metaData.setMenu(cursor.getInt(cursor.getColumnIndexOrThrow("menu")) == 1);
            metaData.setOffer(cursor.getInt(cursor.getColumnIndexOrThrow("offer")) == 1);
            metaData.setRating(cursor.getInt(cursor.getColumnIndexOrThrow("rating")) == 1);
            metaData.setRestaurantType(cursor.getInt(cursor.getColumnIndexOrThrow("restaurantType")));

            cursor.close();
            closeDB(cursor);
        }
        return metaData;
    }
}
