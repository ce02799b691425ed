/*
 * Checks the ratings-and-followers screen and the customer lookup screen against the server's
 * seeded data. The same account signs in before each test, so the screens' calls carry valid
 * stored credentials. Lookup tests pick a radio button, type a value, press Check and run the
 * tasks. They then read which of the valid and invalid result views is visible and which layout
 * carries an error.
 */
package com.belsaria.restaurantapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TextInputLayout;
import android.widget.RatingBar;

import com.belsaria.restaurantapp.view.activity.ChechValidActivity;
import com.belsaria.restaurantapp.view.activity.ManageUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Ratings and followers, checking a customer, and the check's refusals. */
public class CustomersTest extends AppTestBase {

    @Before
    public void signIn() {
        logIn("admin1", "secret1");
    }

    @Test
    public void showsRatingsAndFollowers() {
        ManageUser activity = Robolectric.buildActivity(ManageUser.class).setup().get();
        runTasks();
        // Restaurant 301 is rated 5, 4 and 3; followed by 901 (this month) and 902, unfollowed by 903 this month.
        assertEquals("4.0", text(activity, R.id.rate_val_text));
        assertEquals(4.0f, ((RatingBar) activity.findViewById(R.id.ratingBar)).getRating(), 0.01);
        assertEquals("3", text(activity, R.id.total_users_rated));
        assertEquals("1", text(activity, R.id.text_fivestar_user_count));
        assertEquals("1", text(activity, R.id.text_threestar_user_count));
        // One-star count is zero because no rating of 1 exists.
        assertEquals("0", text(activity, R.id.text_onestar_user_count));
        assertEquals("2", text(activity, R.id.follow_count_till_date));
        assertEquals("1", text(activity, R.id.follow_count_this_month));
        assertEquals("1", text(activity, R.id.unfollow_till_date));
        assertEquals("1", text(activity, R.id.unfollow_count_this_month));
    }

    @Test
    public void aFailedRatingsFetchShowsZero() {
        // Overwriting the stored password makes the server refuse every call. The screen then
        // shows a zero rating rather than failing.
        prefs().edit().putString("password", "changed elsewhere").commit(); // every call is refused
        ManageUser activity = Robolectric.buildActivity(ManageUser.class).setup().get();
        runTasks();
        assertEquals("0.0", text(activity, R.id.rate_val_text));
    }

    @Test
    public void findsACustomerByMobileEmailOrCard() {
        ChechValidActivity activity = Robolectric.buildActivity(ChechValidActivity.class).setup().get();
        // The mobile number is typed with a space, and the lookup still finds the customer. The
        // email check below likewise matches despite mixed case.
        check(activity, R.id.rb_mobile_no, R.id.et_mobile_no, "98000 00002");
        assertTrue(shown(activity, R.id.valid_user) && !shown(activity, R.id.invalid_user));
        check(activity, R.id.rb_email_id, R.id.et_email_id, "Meera.Iyer@example.com");
        assertTrue(shown(activity, R.id.valid_user) && !shown(activity, R.id.invalid_user));
        check(activity, R.id.rb_card_no, R.id.et_card_no, "BEL1001");
        assertTrue(shown(activity, R.id.valid_user) && !shown(activity, R.id.invalid_user));
    }

    @Test
    public void refusesAnEmptyFieldAndReportsAnUnknownCustomer() {
        ChechValidActivity activity = Robolectric.buildActivity(ChechValidActivity.class).setup().get();
        int[][] fields = {{R.id.rb_mobile_no, R.id.et_mobile_no, R.id.mobile_not_entered},
            {R.id.rb_email_id, R.id.et_email_id, R.id.email_not_entered},
            {R.id.rb_card_no, R.id.et_card_no, R.id.card_not_entered}};
        String[] errors = {"Please enter Mobile No.", "Please enter Email Id", "Please enter Card No."};
        String[] unknown = {"9800000009", "nobody@example.com", "BEL9999"};
        for (int i = 0; i < fields.length; i++) {
            // An empty value shows that field's error and hides both result views, so no lookup
            // result appears.
            check(activity, fields[i][0], fields[i][1], "");
            assertEquals(errors[i], error(activity, fields[i][2]));
            assertFalse(shown(activity, R.id.valid_user) || shown(activity, R.id.invalid_user));

            type(activity, fields[i][1], unknown[i]);
            click(activity, R.id.check);
            runTasks();
            assertTrue(shown(activity, R.id.invalid_user) && !shown(activity, R.id.valid_user));
            // A lookup that reaches the server clears the earlier empty-field error, even when the
            // customer is unknown.
            assertNull(error(activity, fields[i][2]));
        }
    }

    /** Picks the kind of check, types the value and presses Check. */
    private void check(ChechValidActivity activity, int radio, int field, String value) {
        // The radio is clicked first, so the value goes into the field of the chosen kind of
        // check.
        click(activity, radio);
        type(activity, field, value);
        click(activity, R.id.check);
        runTasks();
    }

    private static String error(ChechValidActivity activity, int layout) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layout)).getError();
        // Null when no error is set, so a cleared error can be asserted with assertNull.
        return error == null ? null : error.toString();
    }
}
