package com.belsaria.restaurantapp.model.pojo;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Patterns;

/**
 * Small helpers shared by the screens.
 */
public class Constants {

    /**
     * True when the text is a whole email address; null or blank text is not.
     */
    public static boolean isEmailValid(String email) {
        // The null check comes first because Pattern.matcher throws on null. matches needs the
        // whole text to be an address, not just part of it.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Returns true when the permission is already granted; otherwise asks for it with the given
     * request code and returns false. The answer arrives in onRequestPermissionsResult.
     */
    public static boolean mayRequestDirectoryRead(String permission, Activity activity, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous. Returning false here means the permission is not granted
        // yet, not that it was refused.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
