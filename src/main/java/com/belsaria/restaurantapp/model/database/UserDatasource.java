/*
 * Stores the signed-in user's profile in the user SQLite table, following the same open, run one
 * statement, close pattern on one shared instance and handle. insertIntoTable clears the table
 * first, so at most one user row comes from it. insertIntoTable and updateTable ignore a null user
 * or a user whose id is 0 or below, and return 0. hashPassword is a separate static helper that
 * none of the table methods call.
 */
package com.belsaria.restaurantapp.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.belsaria.restaurantapp.model.pojo.User;

import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class UserDatasource implements Database<User> {

    private static DatabaseHelper databaseHelper;
    private SQLiteDatabase sqLiteDatabase;
    private static UserDatasource instance = new UserDatasource();

    public static UserDatasource getInstance(Context context) {
        databaseHelper = DatabaseHelper.getInstance(context);
        return instance;
    }

    /**
     * The form in which the user table keeps a password: PBKDF2, salted with the user's id, so the
     * table never holds the password itself.
     */
    public static String hashPassword(String password, long userId) {
        try {
            // Salt is the bytes of "user." plus the id, for example "user.42". With 10000
            // iterations and a 256-bit key length the result is 32 bytes, which Base64 turns into
            // 44 characters, with NO_WRAP leaving out line breaks. The same password and id always
            // give the same string, so a check means hashing again and comparing.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), ("user." + userId).getBytes(), 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Wraps the checked exception in an unchecked one, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void openReadableDatabase() {
        sqLiteDatabase = databaseHelper.getReadableDatabase();
    }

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
        if (databaseHelper != null && sqLiteDatabase.isOpen()) {
            sqLiteDatabase.close();
        }
    }

    @Override
    public long insertIntoTable(User metaData) {
        long dataInserted = 0;
        // A null user, or one with id 0 or below, writes nothing and returns 0, which differs from
        // the -1 that insert returns on failure.
        if (metaData != null && metaData.getUserId() > 0) {
            if (getCount() > 0) {
                // One signed-in user is kept: every earlier row goes, whatever its id.
                openWritableDatabase();
                // The handle stays open and writable, so the next openWritableDatabase call
                // returns early.
                sqLiteDatabase.delete("user", null, null);
            }

            openWritableDatabase();

            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            // _id is an INTEGER PRIMARY KEY, so a successful insert returns the user's own id as
            // the row id.
            values.put("_id", metaData.getUserId());
            values.put("firstName", metaData.getFirstName());
            values.put("lastname", metaData.getLastName());
            values.put("restaurantId", metaData.getRestaurantId());
            values.put("screenname", metaData.getScreenName());
            values.put("user_password", metaData.getPassword());
            values.put("email", metaData.getEmailAddress());
            values.put("mobile", metaData.getMobile());
            values.put("cityid", metaData.getCityId());

            dataInserted = sqLiteDatabase.insert("user", null, values);

            closeDB(null);
        }
        return dataInserted;
    }

    @Override
    public int updateTable(User metaData) {
        // The database is opened and closed even when the user is rejected, and 0 is returned in
        // that case.
        openWritableDatabase();

        int count = 0;
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        if (metaData != null && metaData.getUserId() > 0) {
            // screenname is not in these values, so an update keeps the screen name written at
            // insert time.
            values.put("firstName", metaData.getFirstName());
            values.put("lastname", metaData.getLastName());
            values.put("restaurantId", metaData.getRestaurantId());
            values.put("user_password", metaData.getPassword());
            values.put("email", metaData.getEmailAddress());
            values.put("mobile", metaData.getMobile());
            values.put("cityid", metaData.getCityId());

            // Which row to update, based on the ID
            String selection = "_id = ?";
            String[] selectionArgs = {String.valueOf(metaData.getUserId())};

            // Returns the number of rows whose _id matches the user's id; it is 0 when the stored
            // user has a different id.
            count = sqLiteDatabase.update("user", values, selection, selectionArgs);
        }
        closeDB(null);
        return count;
    }

    @Override
    public void deletedTableRecord(User metaData) {
        // Deletes only the row whose _id matches this user's id; if no row matches, nothing is
        // removed.
        openWritableDatabase();

        // Define 'where' part of query.
        String selection = "_id = ?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = {String.valueOf(metaData.getUserId())};
        // Issue SQL statement.
        sqLiteDatabase.delete("user", selection, selectionArgs);

        closeDB(null);
    }


    /**
     * Returns null when no user is stored; otherwise reads only the first row, after reopening the
     * readable handle that getCount closed.
     */
    public User getUser() {
        User metaData = null;

        String countQuery = "SELECT  * FROM user";

        if (getCount() > 0) {
            openReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(countQuery, null);
            metaData = new User();
            cursor.moveToFirst();

            metaData.setUserId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            metaData.setFirstName(cursor.getString(cursor.getColumnIndexOrThrow("firstName")));
            metaData.setLastName(cursor.getString(cursor.getColumnIndexOrThrow("lastname")));
            metaData.setScreenName(cursor.getString(cursor.getColumnIndexOrThrow("screenname")));
            metaData.setRestaurantId(cursor.getLong(cursor.getColumnIndexOrThrow("restaurantId")));
            metaData.setPassword(cursor.getString(cursor.getColumnIndexOrThrow("user_password")));
            metaData.setMobile(cursor.getString(cursor.getColumnIndexOrThrow("mobile")));
            metaData.setEmailAddress(cursor.getString(cursor.getColumnIndexOrThrow("email")));
            // cityid and restaurantId are read back as long values, as they were written.
            metaData.setCityId(cursor.getLong(cursor.getColumnIndexOrThrow("cityid")));


            cursor.close();
            closeDB(cursor);
        }
        return metaData;
    }

    @Override
    public int getCount() {
        // Fetches every row just to read the cursor size, which is 0 or 1 when rows come only from
        // insertIntoTable.
        String countQuery = "SELECT  * FROM user";
        openReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        closeDB(cursor);
        return cnt;
    }
}
