/*
 * Holds the database file name and version, plus the SQL strings that create and drop the user and
 * featureControl tables.
 */
package com.belsaria.restaurantapp.model.database;

public class DatabaseConstants {

    public static final String DATABASE_NAME = "belsaria.db";
    public static final int DATABASE_VERSION = 3;

    //User Table Query
    public static final String USER_TABLE_CREATE_SCRIPT = "create table user ( _id Integer primary key, screenname Text, firstName Text, lastname Text, user_password Text, email Text, mobile Text, restaurantId Integer, cityid Integer );";
    /**
     * IF EXISTS makes the drop do nothing when the table is absent, so it can run on a database
     * that never had it.
     */
    public static final String SQL_DELETE_USER_ENTRIES = "DROP TABLE IF EXISTS user";

    //Feature Control Table Query
    public static final String FEATURE_CONTROL_TABLE_CREATE_SCRIPT = "create table featureControl ( _id Integer primary key, checkUser Integer, complimentary Integer, discount Integer, event Integer, manageRestaurant Integer, menu Integer, offer Integer, rating Integer, restaurantType Integer, restaurantId Integer );";
    /**
     * Same guard as the user drop: no error if featureControl was never created.
     */
    public static final String SQL_DELETE_FEATURE_CONTROL_ENTRIES = "DROP TABLE IF EXISTS featureControl";


}
