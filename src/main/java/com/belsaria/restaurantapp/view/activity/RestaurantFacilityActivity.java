/*
 * Loads the signed-in user's restaurant, shows its facilities as fourteen checkboxes and saves
 * changes back to the server. onCreate reads the user and restaurant ids from the local user
 * store; both stay 0 when no user is stored. It then starts a fetch task that parses the reply
 * with Gson into the restaurant field and ticks each box from it. The save button copies the boxes
 * back into that same object and runs a save task. The save task reports the result in a green or
 * red snackbar and then runs the fetch again, so the boxes show what the server returns. The tasks
 * share one non-cancelable progress dialog.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.controller.Controller;
import com.belsaria.restaurantapp.model.database.UserDatasource;
import com.belsaria.restaurantapp.model.pojo.Restaurant;
import com.belsaria.restaurantapp.model.pojo.User;

public class RestaurantFacilityActivity extends AppCompatActivity {

    Context context;
    CoordinatorLayout facilityCoordinator;

    CheckBox cb_ac, cb_smokingAllowed, cb_accepts_credit_card, cb_provides_home_delivery, cb_music, cb_toilet, cb_dineIn;
    CheckBox cb_wifi, cb_serves_alcohol, cb_nonvegetarian, cb_provides_take_away, cb_happy_hours, cb_snacks, cb_parking;
    Button save, back;

    ProgressDialog progressDialog;
    Controller mController;

    /**
     * Set only by the fetch task and changed in place by populateRestaurant; it stays null until a
     * fetch reply has been parsed.
     */
    Restaurant restaurant;
    /**
     * Both ids keep 0 when no user is stored locally.
     */
    long userId = 0;
    long restaurantId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant_facility);
        context = this;

        cb_ac = (CheckBox)findViewById(R.id.ac);
        cb_smokingAllowed = (CheckBox)findViewById(R.id.smoking_allowed);
        cb_accepts_credit_card = (CheckBox)findViewById(R.id.accepts_credit_card);
        cb_provides_home_delivery = (CheckBox)findViewById(R.id.provides_home_delivery);
        cb_music = (CheckBox)findViewById(R.id.music);
        cb_toilet = (CheckBox)findViewById(R.id.toilet);
        cb_dineIn = (CheckBox)findViewById(R.id.dine_in);
        cb_wifi = (CheckBox)findViewById(R.id.wifi);
        cb_serves_alcohol = (CheckBox)findViewById(R.id.serves_alcohol);
        cb_nonvegetarian = (CheckBox)findViewById(R.id.non_vegetarian);
        cb_provides_take_away = (CheckBox)findViewById(R.id.provides_take_away);
        cb_happy_hours = (CheckBox)findViewById(R.id.happy_hours);
        cb_snacks = (CheckBox)findViewById(R.id.snacks);
        cb_parking = (CheckBox)findViewById(R.id.parking);
        save = (Button)findViewById(R.id.save_restaurant_facility);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.mipmap.ic_launcher_trans);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The user is read before the listeners are set, but the ids are assigned further down.
        UserDatasource userDatasource = UserDatasource.getInstance(this);
        User user = userDatasource.getUser();

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Restaurant restVal = populateRestaurant();
                // userId is read from the field at click time, so it already holds the value
                // assigned later in onCreate.
                new SaveRestaurantTask(restVal, userId).execute();
            }
        });

        back = (Button)findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dashboard on top of this screen; this activity is not finished.
                Intent intent = new Intent(RestaurantFacilityActivity.this, DashboardActivity.class);
                startActivity(intent);
            }
        });

        mController = Controller.getInstance(this);

        if(user != null){
            userId = user.getUserId();
            restaurantId = user.getRestaurantId();
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        facilityCoordinator = (CoordinatorLayout)findViewById(R.id.facility_coordinator);
        // Started after the dialog is created, since onPreExecute shows the dialog only when it is
        // not null.
        new FetchRestaurantInfoTask(restaurantId).execute();
    }

    /**
     * Gets one restaurant record by id and ticks the facility boxes from it.
     */
    public class FetchRestaurantInfoTask extends AsyncTask<Void, Void, String> {
        private final long mRestaurantId;

        FetchRestaurantInfoTask(long restaurantId) {
            mRestaurantId = restaurantId;
        }

        @Override
        protected String doInBackground(Void... params) {
            String json = "";
            try {
                json = mController.fetchRestaurantById(mRestaurantId);
                // Keeps the dialog up at least two seconds after the reply arrives.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // On interruption "" is returned, and onPostExecute then leaves every box as it
                // was.
                return "";
            }
            return json;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(progressDialog != null) {
                progressDialog.setMessage("Fetching Restaurant Facilities...");
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(final String json) {
            if(progressDialog != null) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }

            // A null or empty reply changes neither the boxes nor the stored restaurant.
            if(json != null && !json.isEmpty()) {
                Gson gson = new Gson();
                // Text that is not valid JSON makes Gson throw on the main thread.
                restaurant = gson.fromJson(json, Restaurant.class);

                // Each box maps to one boolean of the parsed object, in the same order
                // populateRestaurant writes them back.
                cb_ac.setChecked(restaurant.isAc());
                cb_smokingAllowed.setChecked(restaurant.isSmokingaAllowed());
                cb_accepts_credit_card.setChecked(restaurant.isAcceptsCreditCard());
                cb_provides_home_delivery.setChecked(restaurant.isHomeDelivery());
                cb_music.setChecked(restaurant.isMusic());
                cb_toilet.setChecked(restaurant.isToilet());
                cb_dineIn.setChecked(restaurant.isDine_in());
                cb_wifi.setChecked(restaurant.isWifi());
                cb_serves_alcohol.setChecked(restaurant.isServesAlcohol());
                cb_nonvegetarian.setChecked(restaurant.isNonvegeterian());
                cb_provides_take_away.setChecked(restaurant.isTakeAway());
                cb_happy_hours.setChecked(restaurant.isHappyHours());
                cb_snacks.setChecked(restaurant.isSnacks());
                cb_parking.setChecked(restaurant.isParking());
            }
        }
    }

    /**
     * Sends the edited restaurant with the user id, then reports the result and reloads the boxes.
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
            if(progressDialog != null) {
                progressDialog.setMessage("Saving restaurant data...");
                progressDialog.show();
            }
        }
        @Override
        protected String doInBackground(Void... params) {
            String json = "";
            try {
                // restObj is whatever populateRestaurant returned, including null when no fetch
                // has filled the restaurant.
                json = mController.saveRestaurant(restObj, mUserId);
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return "";
            }

            return json;
        }

        @Override
        protected void onPostExecute(final String json) {
            if(progressDialog != null) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }

            // More than two characters counts as success. For example, "{}" or "[]" (length 2) and
            // the "" from an interruption all take the red branch.
            if(json != null && json.length() > 2) {
                Snackbar snackbar = Snackbar.make(facilityCoordinator, "FACILITIES SAVES", Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.light_green));
                View view = snackbar.getView();
                // The snackbar's text view is found through the design library's snackbar_text id
                // so its text can be made white.
                TextView tv = (TextView) view.findViewById(android.support.design.R.id.snackbar_text);
                tv.setTextColor(Color.WHITE);
                snackbar.show();

            } else {
                Snackbar snackbar = Snackbar.make(facilityCoordinator, "COULD NOT SAVE FACILITIES", Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_red));
                View view = snackbar.getView();
                TextView tv = (TextView) view.findViewById(android.support.design.R.id.snackbar_text);
                tv.setTextColor(Color.WHITE);
                snackbar.show();
            }

            Gson gson = new Gson();
            gson.fromJson(json, Restaurant.class);

            // The reload uses the restaurantId read in onCreate and runs whether or not the save
            // worked.
            new FetchRestaurantInfoTask(restaurantId).execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up opens the dashboard with the slide animation instead of going back, and this
                // activity stays in the stack.
                Intent intent = new Intent(this, DashboardActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                break;

            default:
                returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }

    /**
     * Writes each box into the fetched restaurant in place and returns that same object. Fields
     * other than the fourteen flags keep their fetched values, so the save sends the whole record.
     * Returns null when no fetch has set restaurant.
     */
    public Restaurant populateRestaurant(){
        if(restaurant != null) {
            restaurant.setAc(cb_ac.isChecked());
            restaurant.setSmokingaAllowed(cb_smokingAllowed.isChecked());
            restaurant.setAcceptsCreditCard(cb_accepts_credit_card.isChecked());
            restaurant.setHomeDelivery(cb_provides_home_delivery.isChecked());
            restaurant.setMusic(cb_music.isChecked());
            restaurant.setToilet(cb_toilet.isChecked());
            restaurant.setDine_in(cb_dineIn.isChecked());
            restaurant.setWifi(cb_wifi.isChecked());
            restaurant.setServesAlcohol(cb_serves_alcohol.isChecked());
            restaurant.setNonvegeterian(cb_nonvegetarian.isChecked());
            restaurant.setTakeAway(cb_provides_take_away.isChecked());
            restaurant.setHappyHours(cb_happy_hours.isChecked());
            restaurant.setSnacks(cb_snacks.isChecked());
            restaurant.setParking(cb_parking.isChecked());
        }
        return restaurant;
    }
}
