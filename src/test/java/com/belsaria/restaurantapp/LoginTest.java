/*
 * Tests sign-in under Robolectric. It checks that the launcher opens the login screen and refuses
 * an empty login id. It checks that a valid login starts the dashboard, stores the restaurant id
 * and password in preferences and fills the dashboard counters. Finally, it checks that logging in
 * as a second admin replaces, rather than adds to, the stored user and feature flags.
 */
package com.belsaria.restaurantapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;

import com.belsaria.restaurantapp.model.database.FeatureControlDatasource;
import com.belsaria.restaurantapp.model.database.UserDatasource;
import com.belsaria.restaurantapp.view.activity.DashboardActivity;
import com.belsaria.restaurantapp.view.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTestBase {

    @Test
    public void launcherShowsFieldsAndRefusesAnEmptyLoginId() {
        // The launch intent is resolved from the package's manifest, so this checks which activity
        // the launcher opens.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.belsaria.restaurantapp");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(shown(activity, R.id.et_login_id) && shown(activity, R.id.et_password));

        // Only the password is typed, leaving the login id empty.
        type(activity, R.id.et_password, "secret1");
        click(activity, R.id.btn_login);
        runTasks();

        TextInputLayout field = (TextInputLayout) activity.findViewById(R.id.tip_login_id);
        assertEquals("Please enter Login Id", field.getError().toString());
        // The refusal starts no activity and stores no user.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(UserDatasource.getInstance(activity).getUser());
    }

    @Test
    public void logsInAndReachesTheDashboardWithItsCounters() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_id, "admin1");
        type(login, R.id.et_password, "secret1");
        click(login, R.id.btn_login);
        runTasks();

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // admin1 belongs to restaurant 301, and the typed password is kept as given.
        assertEquals(301, prefs().getLong("admin_restaurant_id", 0));
        assertEquals("secret1", prefs().getString("password", null));

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        runTasks();
        assertEquals("Y", text(dashboard, R.id.complimentary_val));
        // The expected count is computed from the stub's ratings for restaurant 301, so the check
        // follows the seed data.
        long ratings = stub.table("ratings").stream().filter(r -> r.get("restaurantId").getAsLong() == 301).count();
        assertEquals(String.valueOf(ratings), text(dashboard, R.id.rating_val));
    }

    @Test
    public void aSecondLoginWithoutLogOutReplacesTheStoredUserAndFlags() {
        for (String account : new String[] {"admin1", "admin2"}) {
            // The password is derived from the account name: admin2 gives secret2.
            logIn(account, account.replace("admin", "secret"));
            // Each login is followed by opening the dashboard, without logging out in between.
            Robolectric.buildActivity(DashboardActivity.class).setup();
            runTasks();
        }
        UserDatasource users = UserDatasource.getInstance(RuntimeEnvironment.getApplication());
        // A single user record remains, and it belongs to admin2, whose user id is 10202.
        assertEquals(1, users.getCount());
        assertEquals(10202, users.getUser().getUserId());
        assertFalse(users.getUser().getPassword().contains("secret2")); // only a hash of it is kept
        FeatureControlDatasource flags = FeatureControlDatasource.getInstance(RuntimeEnvironment.getApplication());
        // Likewise a single feature control record remains, for admin2's restaurant 302.
        assertEquals(1, flags.getCount());
        assertEquals(302, flags.getFeatureControlData().getRestaurantId());
    }
}
