/*
 * Declares the open, close, write and count operations that each table's datasource implements for
 * its row type E.
 */
package com.belsaria.restaurantapp.model.database;

import android.database.Cursor;

public interface Database<E> {

    void openReadableDatabase();

    void openWritableDatabase();

    void closeDB(Cursor cursor);

    long insertIntoTable(E metaData);

    int updateTable(E metaData);

    void deletedTableRecord(E metaData);

    int getCount();
}
