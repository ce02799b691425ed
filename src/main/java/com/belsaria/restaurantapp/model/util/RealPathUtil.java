package com.belsaria.restaurantapp.model.util;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri of a picked image into a file path: a file Uri gives its path, a content Uri the
 * MediaStore data column of its row.
 */
public class RealPathUtil {

    /**
     * From Android 4.4 a picked image may be a document Uri; its id ("image:12") names the row in
     * the MediaStore images table.
     */
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        // Any scheme other than content, such as file, already carries the path, so it is returned
        // as is and nothing is queried.
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String id = DocumentsContract.getDocumentId(uri);
            // Keeps what follows the first colon, so "image:12" gives "12". With no colon, indexOf
            // is -1 and the whole id is kept.
            id = id.substring(id.indexOf(':') + 1);
            return readDataColumn(context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media._ID + "=?", new String[]{id}, null));
        }
        // A content Uri that is not a document Uri is asked for its own data column.
        return readDataColumn(context.getContentResolver().query(
                uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null));
    }

    /**
     * loadInBackground is called directly, so the query runs on the calling thread.
     */
    public static String getRealPathFromURI_API11to18(Context context, Uri uri) {
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        CursorLoader cursorLoader = new CursorLoader(context, uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        return readDataColumn(cursorLoader.loadInBackground());
    }

    public static String getRealPathFromURI_BelowAPI11(Context context, Uri uri) {
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return readDataColumn(context.getContentResolver().query(
                uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null));
    }

    /**
     * Reads the data column of the cursor's first row and closes it; null when there is no row.
     */
    private static String readDataColumn(Cursor cursor) {
        String path = null;
        // A null cursor gives null. A cursor with no row is still closed and also gives null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
