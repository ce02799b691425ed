/*
 * Tests the dashboard: counters derived from the server tables, feature flags cached locally, and
 * launch buttons that open either the feature screen or the information page. It also covers the
 * menu pages, the behaviour when the server cannot be reached, and cancelling fetches when the
 * dashboard is destroyed. dashboardOf logs in and builds the dashboard from the intent
 * LoginActivity started, then runs its tasks. rows limits a table to restaurant 302, so expected
 * values are computed from the same data the server serves. launch clicks a button and asserts
 * which screen started, and assertPage compares a page's title and HTML with its contents row.
 */
package com.belsaria.restaurantapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.TextView;

import com.belsaria.restaurantapp.controller.Controller;
import com.belsaria.restaurantapp.model.database.FeatureControlDatasource;
import com.belsaria.restaurantapp.model.pojo.RestaurantFeatureControl;
import com.belsaria.restaurantapp.view.activity.ChechValidActivity;
import com.belsaria.restaurantapp.view.activity.DashboardActivity;
import com.belsaria.restaurantapp.view.activity.DiscountComplimentaryList;
import com.belsaria.restaurantapp.view.activity.EventListActivity;
import com.belsaria.restaurantapp.view.activity.LoginActivity;
import com.belsaria.restaurantapp.view.activity.ManageUser;
import com.belsaria.restaurantapp.view.activity.WebviewFAQ;
import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Calendar;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends AppTestBase {

    @Test
    public void showsTheRestaurantsCountersCachesItsFlagsAndGatesTheLaunches() {
        DashboardActivity dashboard = dashboardOf("admin2", "secret2");
        // DAY_OF_WEEK runs 1 to 7, so subtracting one gives 0 to 6 to match the discounts table's
        // day column; for example, 2 becomes 1.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        JsonObject discount = rows("discounts").filter(d -> d.get("type").getAsInt() == 0
                && d.get("day").getAsInt() == today).findFirst().get();
        // The dashboard shows the value of today's type 0 discount row for restaurant 302.
        assertEquals(String.valueOf(discount.get("discount").getAsInt()), text(dashboard, R.id.discount_val));
        // Complimentary is off for restaurant 302, and the counter shows N.
        assertEquals("N", text(dashboard, R.id.complimentary_val));
        // Only active follows are counted as followers.
        assertEquals(String.valueOf(rows("follows").filter(f -> f.get("active").getAsBoolean()).count()),
                text(dashboard, R.id.followers_val));
        // rating_val shows how many ratings exist, not their average.
        assertEquals(String.valueOf(rows("ratings").count()), text(dashboard, R.id.rating_val));

        RestaurantFeatureControl cached = FeatureControlDatasource.getInstance(dashboard).getFeatureControlData();
        assertEquals(302, cached.getRestaurantId());
        // After one fetch, the cached row holds restaurant 302's flags: discount and rating on,
        // complimentary and event off.
        assertTrue(cached.isDiscount() && cached.isRating() && !cached.isComplimentary() && !cached.isEvent());

        assertTrue(launch(dashboard, R.id.btn_launch_discount, DiscountComplimentaryList.class).getBooleanExtra("discount", false));
        launch(dashboard, R.id.btn_launch_ratings, ManageUser.class);
        // A feature that is off still launches, but it opens the page with that feature's extra
        // set to true.
        assertTrue(launch(dashboard, R.id.btn_launch_complimentary, WebviewFAQ.class).getBooleanExtra("complimentary", false));
    }

    @Test
    public void featureOffOpensItsPageAndCachedFlagsServeUntilTheFetchEnds() {
        dashboardOf("admin2", "secret2");
        // Editing the stub row in place makes the next fetch report check-user as on. A dashboard
        // that has not fetched yet still sees the old cached flags.
        rows("featureControls").findFirst().get().addProperty("checkUser", true); // the server changes its mind

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // No tasks have run yet, so only the cached flags can let discount through.
        launch(dashboard, R.id.btn_launch_discount, DiscountComplimentaryList.class); // only the cache says on
        assertTrue(launch(dashboard, R.id.btn_launch_events, WebviewFAQ.class).getBooleanExtra("event", false));
        assertTrue(launch(dashboard, R.id.btn_launch_check_user, WebviewFAQ.class).getBooleanExtra("checkuser", false));
        // Complimentary is off in both the cache and the server, so this page intent is kept and
        // opened after the loop.
        Intent off = launch(dashboard, R.id.btn_launch_complimentary, WebviewFAQ.class);
        runTasks();
        // Once the fetch finishes, the new check-user flag sends the same button to the customer
        // check screen.
        launch(dashboard, R.id.btn_launch_check_user, ChechValidActivity.class);

        WebviewFAQ page = Robolectric.buildActivity(WebviewFAQ.class, off).setup().get();
        runTasks();
        // The complimentary page shows the contents row of type 5.
        assertPage(page, 5);
    }

    @Test
    public void menuOpensFaqTermsAndAboutUsPages() {
        DashboardActivity dashboard = dashboardOf("admin1", "secret1");
        // The three menu items map in order to content types 1, 2 and 3, as assertPage(page, i +
        // 1) checks.
        int[] items = {R.id.menu_faq, R.id.menu_termsofuse, R.id.menu_aboutus};
        String[] extras = {"faq", "termsofservice", "aboutus"};
        for (int i = 0; i < items.length; i++) {
            dashboard.onOptionsItemSelected(new RoboMenuItem(items[i]));
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(WebviewFAQ.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra(extras[i], false));
            WebviewFAQ page = Robolectric.buildActivity(WebviewFAQ.class, next).setup().get();
            runTasks();
            assertPage(page, i + 1);
        }
    }

    @Test
    public void unreachableServerGivesEmptyAnswersAndLoginSaysInvalidCredentials() throws Exception {
        int port;
        // Binding to port 0 picks a free port; closing the socket leaves that port with no
        // listener, so every connection is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        prefs().edit().putString("server", "http://127.0.0.1:" + port).commit();
        Controller controller = Controller.getInstance(RuntimeEnvironment.getApplication());
        // Each fetch returns an empty result of length 0 instead of throwing when the connection
        // fails.
        assertEquals(0, controller.fetchDashboardData(301, 20155).length());
        assertEquals(0, controller.fetchFeatureControl(301).length());
        assertEquals(0, controller.fetchDiscountList(301, 0).length());
        assertEquals(0, controller.fetchWebviewData(1, 301).length());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_id, "admin1");
        type(login, R.id.et_password, "secret1");
        click(login, R.id.btn_login);
        runTasks();
        TextView snackbar = (TextView) login.findViewById(android.support.design.R.id.snackbar_text);
        // A connection failure at login shows the same message as wrong credentials.
        assertEquals("Invalid Credentials", snackbar.getText().toString());

        WebviewFAQ page = Robolectric.buildActivity(WebviewFAQ.class, new Intent().putExtra("faq", true)).setup().get();
        runTasks();
        // The page reports the failure with a toast rather than loading empty content.
        assertEquals("Could not load the page", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void destroyingTheDashboardCancelsItsFetchesAndClosesTheDialog() {
        logIn("admin2", "secret2");
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        // A dialog is showing while the dashboard's fetches are pending.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        dashboard.pause().stop().destroy();
        // Destroying the dashboard dismisses the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        runTasks();
        // Running the tasks after destroy stores no feature-control row, so the cancelled fetches
        // write nothing to the cache.
        assertEquals(0, FeatureControlDatasource.getInstance(dashboard.get()).getCount());
    }

    /** Logs in and returns the dashboard LoginActivity started, its tasks run. */
    private DashboardActivity dashboardOf(String login, String password) {
        logIn(login, password);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        runTasks();
        return dashboard;
    }

    /** Rows of a stub table for restaurant 302 (admin2's). */
    private Stream<JsonObject> rows(String table) {
        // Filtering by restaurant 302 keeps the expected values tied to admin2's restaurant even
        // though the tables hold rows for other restaurants.
        return stub.table(table).stream().filter(r -> r.get("restaurantId").getAsLong() == 302);
    }

    private static Intent launch(Activity dashboard, int button, Class<?> expected) {
        click(dashboard, button);
        // getNextStartedActivity removes the intent it returns, so each launch sees only the
        // screen its own click started.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private void assertPage(WebviewFAQ page, int contentType) {
        JsonObject content = stub.table("contents").stream()
                .filter(c -> c.get("contentType").getAsInt() == contentType).findFirst().get();
        assertEquals(content.get("title").getAsString(), ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        WebView webView = (WebView) page.findViewById(R.id.webview_faq);
        // The WebView receives the stored HTML through loadDataWithBaseURL, and the test reads it
        // from the shadow.
        assertEquals(content.get("content").getAsString(), shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }
}
