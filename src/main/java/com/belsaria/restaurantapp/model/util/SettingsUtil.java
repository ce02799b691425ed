/*
 * Builds Liferay mobile sessions from the login, password and server stored in the app's private
 * SharedPreferences file, and uses built-in defaults for any key that is missing. init must run
 * before any getter or session factory is called, because they all read the static _preferences
 * field and only init assigns it.
 */
package com.belsaria.restaurantapp.model.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.liferay.mobile.android.auth.Authentication;
import com.liferay.mobile.android.auth.basic.BasicAuthentication;
import com.liferay.mobile.android.service.Session;
import com.liferay.mobile.android.service.SessionImpl;

public class SettingsUtil {

    private static SharedPreferences _preferences;

    public static Session getSession() {

        Authentication authentication = new BasicAuthentication(
                getLogin(), getPassword());
        Session session = new SessionImpl(getServer(), authentication);
        session.setConnectionTimeout(23455567);

        return session;
    }

    /**
     * Ignores the stored login and password and always authenticates with fixed ones; only the
     * server address comes from preferences. The timeout matches getSession.
     */
    public static Session getSessionForRegistration() {

        Authentication authentication = new BasicAuthentication(
                "demo.user", "PASSWORD_PLACEHOLDER");
        Session session = new SessionImpl(getServer(), authentication);
        session.setConnectionTimeout(23455567);

        return session;
    }

    public static String getLogin() {
        return _preferences.getString("login", "demo.user");
    }

    public static String getPassword() {
        return _preferences.getString("password", "PASSWORD_PLACEHOLDER");
    }

    public static String getServer() {
        return _preferences.getString("server", "https://www.foodservice.example");
    }

    public static void init(Context context) {
        _preferences =
                context.getSharedPreferences("belsaria.restapp", Context.MODE_PRIVATE);
    }

}
