/*
 * Edits the opening-time part of the signed-in user's restaurant record. onCreate reads the user
 * and restaurant ids from the stored user and starts FetchRestaurantInfoTask, which parses the
 * record into the shared restaurant field and copies the seven weekday texts and the late-night
 * flag into the form. The save button writes the form back into that object through
 * populateRestaurant and sends it with SaveRestaurantTask, which shows the result and then fetches
 * again. Both tasks share one progress dialog, created before the first fetch starts.
 */
package com.belsaria.restaurantapp.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.controller.Controller;
import com.belsaria.restaurantapp.model.database.UserDatasource;
import com.belsaria.restaurantapp.model.pojo.Restaurant;
import com.belsaria.restaurantapp.model.pojo.User;

/**
 * Shows and edits the opening times of the signed-in user's restaurant, one text per weekday,
 * and whether it is open late at night.
 */
public class RestaurantTimingActivity extends AppCompatActivity {

    Context context;
    CoordinatorLayout timingCoordinator;

    EditText et_mon, et_tue, et_wed, et_thu, et_fri, et_sat, et_sun;
    CheckBox cb_lateNight;
    Button save, back;

    ProgressDialog progressDialog;
    Controller mController;

    /**
     * Record from the latest fetch; null until one succeeds. populateRestaurant edits it in place,
     * so the fields not on this screen are sent back with their fetched values.
     */
    Restaurant restaurant;
    long userId = 0;
    /**
     * Both ids stay 0 if no user is stored.
     */
    long restaurantId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant_timing);
        context = this;

        et_mon = (EditText) findViewById(R.id.mon_timing);
        et_tue = (EditText) findViewById(R.id.tue_timing);
        et_wed = (EditText) findViewById(R.id.wed_timing);
        et_thu = (EditText) findViewById(R.id.thu_timing);
        et_fri = (EditText) findViewById(R.id.fri_timing);
        et_sat = (EditText) findViewById(R.id.sat_timing);
        et_sun = (EditText) findViewById(R.id.sun_timing);
        cb_lateNight = (CheckBox) findViewById(R.id.late_night);
        save = (Button) findViewById(R.id.save_restaurant_timing);
        back = (Button) findViewById(R.id.back);
        timingCoordinator = (CoordinatorLayout) findViewById(R.id.timing_coordinator);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.mipmap.ic_launcher_trans);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No field is checked before saving; the timing texts are sent as typed, empty
                // ones included.
                new SaveRestaurantTask(populateRestaurant(), userId).execute();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the dashboard, clearing the screens above an existing one; this
                // screen is not finished explicitly here.
                Intent intent = new Intent(RestaurantTimingActivity.this, DashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        mController = Controller.getInstance(this);

        User user = UserDatasource.getInstance(this).getUser();
        if (user != null) {
            userId = user.getUserId();
            restaurantId = user.getRestaurantId();
        }

        // Created before the fetch below starts, because the task's onPreExecute shows it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        new FetchRestaurantInfoTask(restaurantId).execute();
    }

    /**
     * Fetches the restaurant and copies its timings into the form. The parsed object is kept so
     * that a later save changes the same record.
     */
    public class FetchRestaurantInfoTask extends AsyncTask<Void, Void, String> {
        private final long mRestaurantId;

        FetchRestaurantInfoTask(long restaurantId) {
            mRestaurantId = restaurantId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Fetching Restaurant Timings...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            return mController.fetchRestaurantById(mRestaurantId);
        }

        @Override
        protected void onPostExecute(final String json) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A null or empty response leaves both the form and the stored object as they were.
            if (json != null && !json.isEmpty()) {
                restaurant = new Gson().fromJson(json, Restaurant.class);
                if (restaurant != null) {
                    // Each reload overwrites the form, so any unsaved edits are replaced by the
                    // fetched values.
                    et_mon.setText(restaurant.getMonTiming());
                    et_tue.setText(restaurant.getTueTiming());
                    et_wed.setText(restaurant.getWedTiming());
                    et_thu.setText(restaurant.getThuTiming());
                    et_fri.setText(restaurant.getFriTiming());
                    et_sat.setText(restaurant.getSatTiming());
                    et_sun.setText(restaurant.getSunTiming());
                    cb_lateNight.setChecked(restaurant.isLateNight());
                }
            }
        }
    }

    /**
     * Sends the restaurant with the user id, shows a green or red Snackbar with white text, and
     * then fetches again whether or not the save succeeded.
     */
    public class SaveRestaurantTask extends AsyncTask<Void, Void, String> {

        Restaurant restObj;
        long mUserId;

        SaveRestaurantTask(Restaurant restVal, long userId) {
            restObj = restVal;
            mUserId = userId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Saving restaurant data...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            return mController.saveRestaurant(restObj, mUserId);
        }

        @Override
        protected void onPostExecute(final String json) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Snackbar snackbar;
            // Success means a reply longer than two characters; null, empty or two-character
            // replies such as {} count as failure.
            if (json != null && json.length() > 2) {
                snackbar = Snackbar.make(timingCoordinator, "TIMINGS SAVED", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.light_green));
            } else {
                snackbar = Snackbar.make(timingCoordinator, "COULD NOT SAVE TIMINGS", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.dark_red));
            }
            // The Snackbar's text view is looked up by the design library's snackbar_text id so
            // the message is white on either background.
            TextView tv = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
            tv.setTextColor(Color.WHITE);
            snackbar.show();

            // Reloads so the form shows what the server stored.
            new FetchRestaurantInfoTask(restaurantId).execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button opens the dashboard with CLEAR_TOP and SINGLE_TOP,
                // reusing an existing dashboard instance and removing the screens above it, rather
                // than using the back behavior.
                Intent intent = new Intent(this, DashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                break;

            default:
                returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }

    /**
     * Writes the form into the fetched object and returns it, so other fields keep their fetched
     * values. Returns null if no fetch has succeeded yet.
     */
    public Restaurant populateRestaurant() {
        if (restaurant != null) {
            restaurant.setMonTiming(et_mon.getText().toString());
            restaurant.setTueTiming(et_tue.getText().toString());
            restaurant.setWedTiming(et_wed.getText().toString());
            restaurant.setThuTiming(et_thu.getText().toString());
            restaurant.setFriTiming(et_fri.getText().toString());
            restaurant.setSatTiming(et_sat.getText().toString());
            restaurant.setSunTiming(et_sun.getText().toString());
            // The late-night flag is taken from the checkbox's current state.
            restaurant.setLateNight(cb_lateNight.isChecked());
        }
        return restaurant;
    }
}
