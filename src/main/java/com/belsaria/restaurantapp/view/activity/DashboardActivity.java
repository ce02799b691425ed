/*
 * Shows the restaurant dashboard counters and acts as the hub that opens every management screen.
 * onCreate loads the stored user and starts a one-time fetch of the restaurant's feature flags,
 * and each onResume starts a fresh counter fetch and loads any cached flags. Both fetches run as
 * AsyncTasks that share one progress dialog and write back into this activity's fields on the UI
 * thread. The gated launchers check restaurantFeatureControl: with the feature enabled they open
 * its screen, and otherwise they open WebviewFAQ with a boolean extra naming the feature. Logout
 * clears the preferences, the stored user and the cached flags.
 */
package com.belsaria.restaurantapp.view.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.controller.Controller;
import com.belsaria.restaurantapp.model.database.FeatureControlDatasource;
import com.belsaria.restaurantapp.model.database.UserDatasource;
import com.belsaria.restaurantapp.model.pojo.RestaurantFeatureControl;
import com.belsaria.restaurantapp.model.pojo.User;

import org.json.JSONObject;

/**
 * This is DashBoard screen
 */
public class DashboardActivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * restaurantId and userId come from the stored user in onCreate and are 0 when there is none;
     * companyId is set once to a fixed value and sent with each dashboard request.
     */
    private long restaurantId, userId, companyId;
    private Controller mController;
    /**
     * Bound in initComponent and filled only by setDashboardValues after a successful dashboard
     * fetch.
     */
    TextView tvComplimentary, tvCheckins, tvRatings, tvDiscount;
    /**
     * Opened in onCreate and read by DashboardValues on its background thread for the restaurant
     * id used by the counter request.
     */
    SharedPreferences sharedPreferences;
    /**
     * Shared by both fetch tasks: each one shows it before it starts and dismisses it when it
     * finishes, so whichever task finishes first closes it.
     */
    ProgressDialog progressDialog;
    FeatureControlDatasource featureControlDatasource;
    /**
     * Null until the cached flags are read in onResume or the feature fetch returns; while it is
     * null every gated launcher opens the FAQ page.
     */
    RestaurantFeatureControl restaurantFeatureControl;
    UserDatasource userDatasource;
    /**
     * Kept so the password dialog's click listener can build an Intent, since inside that listener
     * this refers to the listener and not to the activity.
     */
    Context context;
    // The running fetches, cancelled when the screen is destroyed.
    AsyncTask<Integer, Integer, JSONObject> dashboardValues, featureControlTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.mipmap.ic_launcher_trans);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        featureControlDatasource = FeatureControlDatasource.getInstance(this);
        mController = Controller.getInstance(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Getting dashboard data..");

        userDatasource = UserDatasource.getInstance(this);
        // The ids are copied out now, so a user saved after this point is not seen until the
        // activity is created again.
        User user = userDatasource.getUser();
        if (user != null) {
            restaurantId = user.getRestaurantId();

            userId = user.getUserId();

        } else {
            restaurantId = 0;
            userId = 0;
        }
        companyId = 20155;
        initComponent();
        // Opened before any task reaches doInBackground: the feature task started below does not
        // read it, and DashboardValues is started only later, in onResume.
        sharedPreferences = getSharedPreferences("belsaria.restapp", MODE_PRIVATE);
        context = this;
        // Runs once per creation, while the counter fetch below runs on every resume; the result
        // replaces any cached flags read in onResume.
        featureControlTask = new RestaurantFeatureControlAsync().execute();
    }

    private void initComponent() {
        tvComplimentary = (TextView) findViewById(R.id.complimentary_val);
        tvCheckins = (TextView) findViewById(R.id.followers_val);
        tvRatings = (TextView) findViewById(R.id.rating_val);
        tvDiscount = (TextView) findViewById(R.id.discount_val);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dashboardValues = new DashboardValues().execute();
        // Reads the cache only when it has rows, so an empty table leaves the field as it was,
        // null on first launch or the value from an earlier fetch.
        if (featureControlDatasource.getCount() > 0) {
            restaurantFeatureControl = featureControlDatasource.getFeatureControlData();
        }
    }

    /**
     * Shows the dashboard counters; complimentary is shown as "Y" when it equals 1.
     */
    private void setDashboardValues(int complimentary, String checkinCount, String ratingCount, String discountValue) {
        // Any value but 1, including the 0 that optInt gives for a missing key, shows "N".
        if (complimentary == 1) {
            tvComplimentary.setText("Y");
        } else {
            tvComplimentary.setText("N");
        }
        tvCheckins.setText(checkinCount);
        tvRatings.setText(ratingCount);
        tvDiscount.setText(discountValue);
    }

    /**
     * With the discount flag on, this opens the list in discount mode; with no flags loaded or the
     * flag off, it opens WebviewFAQ with the "discount" extra.
     */
    public void LaunchManageDiscount(View v) {
        if (restaurantFeatureControl != null && restaurantFeatureControl.isDiscount()) {
            Intent intent = new Intent(this, DiscountComplimentaryList.class);
            intent.putExtra("discount", true);
            startActivity(intent);
            animationSlideIn();
        } else {
            Intent intent = new Intent(this, WebviewFAQ.class);
            intent.putExtra("discount", true);
            startActivity(intent);
            animationSlideIn();
        }
    }

    /**
     * Opens the same list screen as discounts, but with "discount" set to false so it lists
     * complimentary items; the fallback FAQ page gets the "complimentary" extra.
     */
    public void LaunchManageComplement(View v) {
        if (restaurantFeatureControl != null && restaurantFeatureControl.isComplimentary()) {
            Intent intent = new Intent(this, DiscountComplimentaryList.class);
            intent.putExtra("discount", false);
            startActivity(intent);
            animationSlideIn();
        } else {
            Intent intent = new Intent(this, WebviewFAQ.class);
            intent.putExtra("complimentary", true);
            startActivity(intent);
            animationSlideIn();
        }
    }

    /**
     * Gated on the manage-restaurant flag, the same flag that gates the facility, timings and
     * other-details screens.
     */
    public void LaunchManageRestaurant(View v) {
        if (restaurantFeatureControl != null && restaurantFeatureControl.isManageRestaurant()) {
            Intent intent = new Intent(this, RestaurantInfoActivity.class);
            startActivity(intent);
            animationSlideIn();
        } else {
            Intent intent = new Intent(this, WebviewFAQ.class);
            intent.putExtra("managerestaurant", true);
            startActivity(intent);
            animationSlideIn();
        }
    }

    /**
     * Opens without any flag check.
     */
    public void LaunchVisitorFeedBack(View v) {
        Intent intent = new Intent(this, VisitorFeedbackActivity.class);
        intent.putExtra("managerestaurant", true);
        startActivity(intent);
        animationSlideIn();
    }

    public void LaunchFamousDishes(View v) {
        Intent intent = new Intent(this, FamousDishesActivity.class);
        startActivity(intent);
        animationSlideIn();
    }

    /**
     * Opens user management only when the rating flag is set; otherwise it opens the FAQ page with
     * the "rating" extra.
     */
    public void LaunchManageUser(View v) {
        if (restaurantFeatureControl != null && restaurantFeatureControl.isRating()) {
            Intent intent = new Intent(this, ManageUser.class);
            startActivity(intent);
            animationSlideIn();
        } else {
            Intent intent = new Intent(this, WebviewFAQ.class);
            intent.putExtra("rating", true);
            startActivity(intent);
            animationSlideIn();
        }
    }

    public void LaunchLeadList(View v) {
        Intent intent = new Intent(this, LeadList.class);
        // Passes the id from the stored user, which may be 0 when no user was found in onCreate.
        intent.putExtra("restaurantId", restaurantId);
        startActivity(intent);
        animationSlideIn();
    }

    public void LaunchCheckUser(View v) {
        // Gated on the check-user flag; the fallback opens the FAQ page with the "checkuser"
        // extra.
        if (restaurantFeatureControl != null && restaurantFeatureControl.isCheckUser()) {
            Intent intent = new Intent(this, ChechValidActivity.class);
            startActivity(intent);
            animationSlideIn();
        } else {
            Intent intent = new Intent(this, WebviewFAQ.class);
            intent.putExtra("checkuser", true);
            startActivity(intent);
        }
    }

    public void LaunchMyProfile(View view) {
        Intent intent = new Intent(this, MyProfile.class);
        // Opens the profile straight away, unlike the options menu entry, which asks for the
        // password first.
        intent.putExtra("userId", userId);
        startActivity(intent);
        animationSlideIn();
    }

    public void LaunchRestaurantFacility(View v) {
        // Same gate and the same "managerestaurant" fallback extra as LaunchManageRestaurant.
        if (restaurantFeatureControl != null && restaurantFeatureControl.isManageRestaurant()) {
            Intent intent = new Intent(this, RestaurantFacilityActivity.class);
            startActivity(intent);
            animationSlideIn();
        } else {
            Intent intent = new Intent(this, WebviewFAQ.class);
            intent.putExtra("managerestaurant", true);
            startActivity(intent);
            animationSlideIn();
        }
    }

    public void LaunchRestaurantTimings(View v) {
        // Same gate and the same "managerestaurant" fallback extra as LaunchManageRestaurant.
        if (restaurantFeatureControl != null && restaurantFeatureControl.isManageRestaurant()) {
            Intent intent = new Intent(this, RestaurantTimingActivity.class);
            startActivity(intent);
            animationSlideIn();
        } else {
            Intent intent = new Intent(this, WebviewFAQ.class);
            intent.putExtra("managerestaurant", true);
            startActivity(intent);
            animationSlideIn();
        }
    }

    public void LaunchRestaurantOtherDetails(View v) {
        // Same gate and the same "managerestaurant" fallback extra as LaunchManageRestaurant.
        if (restaurantFeatureControl != null && restaurantFeatureControl.isManageRestaurant()) {
            Intent intent = new Intent(this, RestaurantOtherDetailsActivity.class);
            startActivity(intent);
            animationSlideIn();
        } else {
            Intent intent = new Intent(this, WebviewFAQ.class);
            intent.putExtra("managerestaurant", true);
            startActivity(intent);
            animationSlideIn();
        }
    }

    public void LaunchEvents(View view) {
        // Gated on the event flag; the fallback opens the FAQ page with the "event" extra.
        if (restaurantFeatureControl != null && restaurantFeatureControl.isEvent()) {
            Intent intent = new Intent(this, EventListActivity.class);
            startActivity(intent);
            animationSlideIn();
        } else {
            Intent intent = new Intent(this, WebviewFAQ.class);
            intent.putExtra("event", true);
            startActivity(intent);
            animationSlideIn();
        }
    }

    // AddImage and Menu screen
    public void LaunchImages(View view) {
        // Opens without any flag check.
        Intent intent = new Intent(this, ImageAndMenu.class);
        startActivity(intent);
        animationSlideIn();
    }

    public void LaunchMenu(View view) {
        // Opens without any flag check.
        Intent intent = new Intent(this, MenuActivity.class);
        startActivity(intent);
        animationSlideIn();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean retVal = true;
        // The FAQ, terms-of-use and about-us items all open WebviewFAQ and differ only in which
        // boolean extra they set.
        switch (item.getItemId()) {
            case R.id.menu_faq:
                Intent intent = new Intent(this, WebviewFAQ.class);
                intent.putExtra("faq", true);
                startActivity(intent);
                animationSlideIn();
                break;

            case R.id.menu_termsofuse:
                Intent intentTermsOfUse = new Intent(this, WebviewFAQ.class);
                intentTermsOfUse.putExtra("termsofservice", true);
                startActivity(intentTermsOfUse);
                animationSlideIn();
                break;
            case R.id.menu_aboutus:
                Intent intentAboutUs = new Intent(this, WebviewFAQ.class);
                intentAboutUs.putExtra("aboutus", true);
                startActivity(intentAboutUs);
                animationSlideIn();
                break;

            case R.id.menu_giveusfeedback:
                Intent feedbackActivity = new Intent(this, FeedbackActivity.class);
                startActivity(feedbackActivity);
                animationSlideIn();
                break;
            case R.id.menu_my_profile:
                // The profile opens only after the password dialog accepts the entered password.
                checkPassword();
                break;
            case R.id.menu_logout:
                Intent logoutIntent = new Intent(this, LoginActivity.class);
                // CLEAR_TOP together with NEW_TASK puts the login screen on top in place of the
                // activities above it, and finish() below closes this screen as well.
                logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(logoutIntent);
                SharedPreferences sharedPreferences = getSharedPreferences("belsaria.restapp", MODE_PRIVATE);
                // Clears every key in the app's preference file, including the
                // "admin_restaurant_id" used by the counter and list fetches.
                sharedPreferences.edit().clear().apply();
                // With no user row there is nothing to delete.
                User user = userDatasource.getUser();
                if (user != null) userDatasource.deletedTableRecord(user);
                // The cached flags belong to this restaurant too; the next user must not get them.
                RestaurantFeatureControl cachedFlags = featureControlDatasource.getFeatureControlData();
                if (cachedFlags != null) featureControlDatasource.deletedTableRecord(cachedFlags);
                // Runs after the stored records are deleted, so nothing left behind still holds
                // this user's data.
                finish();
                break;
            default:
                // Items not handled here go to the framework, which returns its own result.
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    /**
     * Reuses the change-password layout as a one-field password prompt: the confirm field is
     * hidden and the new-password field and button are relabelled.
     */
    private void checkPassword() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.content_change_password);
        dialog.setTitle("Confirm Credentials");
        dialog.setCanceledOnTouchOutside(false);
        // The new-password field holds the password typed for confirmation.
        final EditText et_password = (EditText) dialog.findViewById(R.id.et_new_password);
        et_password.setHint("Password");
        final TextInputLayout tip_new_password = (TextInputLayout) dialog.findViewById(R.id.tip_new_password);
        TextInputLayout tip_confirm_password = (TextInputLayout) dialog.findViewById(R.id.tip_confirm_password);
        tip_confirm_password.setVisibility(View.GONE);
        tip_new_password.setHint("Password");

        Button btnDialogCancel = (Button) dialog.findViewById(R.id.btn_chgpass_cancel);
        Button btnDialogSubmit = (Button) dialog.findViewById(R.id.btn_chgpass_submit);
        btnDialogSubmit.setText("Continue");
        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final UserDatasource userDatasource = UserDatasource.getInstance(this);

        btnDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The user is read when Continue is clicked, not when the dialog opens, so the
                // check uses the stored record as it is at that moment.
                User user = userDatasource.getUser();
                // With no stored user there is nothing to compare with, and the check fails.
                String password = user == null ? null : user.getPassword();
                // Compared with the password hash stored locally for the current user, not with the
                // server. A mismatch keeps the dialog open and shows an error on the field.
                if (password != null && password.equals(UserDatasource.hashPassword(et_password.getText().toString(), user.getUserId()))) {
                    // context is the activity stored in onCreate, used because this here is the
                    // click listener.
                    Intent profileIntent = new Intent(context, MyProfile.class);
                    profileIntent.putExtra("userId", userId);
                    startActivity(profileIntent);
                    animationSlideIn();
                    dialog.dismiss();
                } else {
                    // The dialog stays open after a mismatch, so the user can try again or press
                    // cancel.
                    tip_new_password.setError("Invalid password");
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Fetches still running are cancelled, so no late callback reaches this screen, and the
        // shared dialog goes with its window.
        if (dashboardValues != null) dashboardValues.cancel(true);
        // Assigned in onCreate, so unlike dashboardValues it never needs a null check here.
        featureControlTask.cancel(true);
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Slide-in transition applied to each forward navigation started from this screen.
     */
    private void animationSlideIn() {
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    /**
     * This async will fetch DashBoard data
     */
    class DashboardValues extends AsyncTask<Integer, Integer, JSONObject> {

        /**
         * Runs on a worker thread and returns the counters object, or null if the thread is
         * interrupted while it waits.
         */
        @Override
        protected JSONObject doInBackground(Integer... params) {
            JSONObject json = null;
            try {
                // Reads the restaurant id saved in preferences, not the restaurantId field from
                // the stored user, and uses 0 when the key is missing.
                long restaurantID = sharedPreferences.getLong("admin_restaurant_id", 0);

                json = mController.fetchDashboardData(restaurantID, companyId);
                // Waits two seconds after the fetch; an interrupt during the wait, as cancel(true)
                // in onDestroy can cause, discards the fetched result.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                json = null;
            }
            return json;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // The isShowing check keeps a second dismiss from the other task from doing anything.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (jsonObject != null) {
                // optInt returns 0 for a missing or non-numeric key, so for
                // {"Complimentary":1,"No_of_Checkins":12} the screen shows "Y", "12", "0" and "0".
                setDashboardValues(jsonObject.optInt("Complimentary"),
                        jsonObject.optInt("No_of_Checkins") + "",
                        jsonObject.optInt("Ratingcount") + "",
                        jsonObject.optInt("Discount") + "");
            }
        }

    }

    /**
     * RestaurantFeatureControlAsync fetches the restaurant feature control settings
     */
    class RestaurantFeatureControlAsync extends AsyncTask<Integer, Integer, JSONObject> {

        @Override
        protected JSONObject doInBackground(Integer... params) {
            JSONObject json = null;
            try {
                // Uses the restaurant id from the stored user, unlike the counter fetch, which
                // reads the id from preferences.
                json = mController.fetchFeatureControl(restaurantId);
                // Waits two seconds like the counter fetch; an interrupt discards the result.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                json = null;
            }
            return json;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null or empty object leaves both the field and the cache unchanged, so flags from
            // an earlier fetch stay in use.
            if (jsonObject != null && jsonObject.length() > 0) {
                Gson gson = new Gson();
                // Gson fills the flags from the matching JSON keys; it replaces the value read
                // from the cache in onResume.
                restaurantFeatureControl = gson.fromJson(jsonObject.toString(), RestaurantFeatureControl.class);
                // Stores the new flags so that later onResume calls can load them from the cache
                // without a network call.
                featureControlDatasource.insertIntoTable(restaurantFeatureControl);
            }
        }

    }
}
