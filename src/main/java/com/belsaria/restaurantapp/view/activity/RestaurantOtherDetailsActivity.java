/*
 * Lets the signed-in user view and edit a restaurant's descriptive details: cuisine, about us,
 * story, average cost for two, daily visitors and three social links. onCreate reads the stored
 * user and starts FetchRestaurantInfoTask. That task loads the restaurant through the Controller
 * off the UI thread, parses the JSON with Gson into the shared restaurant field and fills the text
 * fields. Saving copies the fields back into that same object through populateRestaurant and hands
 * it to SaveRestaurantTask. A save response that parses to a restaurant starts a new fetch by the
 * returned id, so the form is reloaded from the saved record.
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
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.controller.Controller;
import com.belsaria.restaurantapp.model.database.UserDatasource;
import com.belsaria.restaurantapp.model.pojo.Restaurant;
import com.belsaria.restaurantapp.model.pojo.User;

public class RestaurantOtherDetailsActivity extends AppCompatActivity {

    /**
     * Shared by both tasks, which show and dismiss the same instance; it is made non-cancelable so
     * the user cannot close it while a request runs.
     */
    ProgressDialog progressDialog;
    private Controller mController;
    Context context;
    long restaurantId = 0;
    CoordinatorLayout restaurantOtherDetailsCoordinatorLayout;
    EditText cuisineTxt,aboutUsTxt,storyTxt,avgCostOfTwoTxt,avgNoOfDailyVisitorTxt,fbLinktxt,twitterLinktxt,instagramLink;
    /**
     * Set only in FetchRestaurantInfoTask.onPostExecute, so it stays null until a fetch returns a
     * non-empty response; populateRestaurant edits this same instance in place.
     */
    Restaurant restaurant;

    Button save_restaurant;
    Button back;
    /**
     * Filled from the stored user in onCreate, then passed both to the save call and to
     * DashboardActivity.
     */
    long userId = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_restaurant_other_details);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.mipmap.ic_launcher_trans);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //super.OnCreate called..now we can set up the UI
        this.initComponent();

        // The click listeners read mController only when a save runs, so it can be obtained after
        // initComponent has attached them.
        mController = Controller.getInstance(this);

        UserDatasource userDatasource = UserDatasource.getInstance(this);
        User user = userDatasource.getUser();

        // The restaurant to load comes from the stored user record, not from the intent that
        // started this activity.
        long restaurantId = user.getRestaurantId();
        userId = user.getUserId();

        // The task's onPostExecute writes to the EditTexts, so initComponent must already have
        // looked them up.
        new FetchRestaurantInfoTask(restaurantId).execute();
    }

    public void initComponent() {
        restaurantOtherDetailsCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.restaurantotherdetails_coordinatorlayout);
        cuisineTxt = (EditText)findViewById(R.id.cuisine);
        aboutUsTxt = (EditText)findViewById(R.id.about_us);
        storyTxt = (EditText)findViewById(R.id.story);
        avgCostOfTwoTxt = (EditText)findViewById(R.id.avg_cost_of_two);
        avgNoOfDailyVisitorTxt = (EditText)findViewById(R.id.avg_no_of_daily_visitor);
        fbLinktxt = (EditText)findViewById(R.id.fb_link);
        twitterLinktxt = (EditText)findViewById(R.id.twitter_link);
        instagramLink = (EditText)findViewById(R.id.instagram_link);
        save_restaurant = (Button)findViewById(R.id.save_restaurant);
        back = (Button)findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the dashboard as a new activity rather than finishing this one, passing
                // the current ids as extras.
                Intent intent = new Intent(RestaurantOtherDetailsActivity.this, DashboardActivity.class);
                // Before a fetch has filled restaurant, there is no id to pass yet.
                intent.putExtra("restaurantId", restaurant == null ? 0 : restaurant.getRestaurantId());
                String companyId = "10154";
                intent.putExtra("companyId", companyId);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        });
        save_restaurant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is read on the UI thread before the task starts; if no fetch has filled
                // restaurant yet, the task receives null.
                new SaveRestaurantTask(populateRestaurant(), userId).execute();
            }
        });
    }

    /**
     * Copies the eight form fields into the fetched restaurant and returns that same object. With
     * no fetched restaurant it changes nothing and returns null, so text typed before the first
     * fetch completes is not captured.
     */
    public Restaurant populateRestaurant(){
        if (this.restaurant != null) {
            restaurant.setSpecialty(cuisineTxt.getText().toString());
            restaurant.setAboutUs(aboutUsTxt.getText().toString());
            restaurant.setStory(storyTxt.getText().toString());
            restaurant.setAverageCostOfTwo(avgCostOfTwoTxt.getText().toString());
            restaurant.setAverageNoOfVisitor(avgNoOfDailyVisitorTxt.getText().toString());
            restaurant.setFacebooklink(fbLinktxt.getText().toString());
            restaurant.setTwitterlink(twitterLinktxt.getText().toString());
            restaurant.setInstagram(instagramLink.getText().toString());
        }
        return restaurant;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go back
                onBackPressed();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
        }

        return retVal;
    }


    /**
     * Sends the edited restaurant and user id through the Controller in the background, then
     * reports the outcome in a coloured Snackbar on the UI thread.
     */
    public class SaveRestaurantTask extends AsyncTask<Void, Void, String> {

        long mUserId;
        Restaurant restObj;

        SaveRestaurantTask(Restaurant restVal, long userId) {
            this.restObj = restVal;
            this.mUserId = userId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.setMessage("Restaurant Data...");
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String response = "";

            try {
                response = mController.saveRestaurant(restObj, this.mUserId);
                // The fixed two-second pause runs after the response has arrived and keeps the
                // dialog on screen that long. If the pause is interrupted, the catch replaces the
                // received response with an empty string, and the save is reported as failed.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                response = "";
            }

            return response;
        }

        @Override
        protected void onPostExecute(final String response) {

            if (progressDialog != null && progressDialog.isShowing())  progressDialog.dismiss();

            Snackbar snackbar;
            // A response must be longer than two characters to count as saved. For example, "{}"
            // (length 2), "" or null show the red failure bar, while any longer text shows the
            // green success bar.
            if (response != null && response.length() > 2) {

                snackbar = Snackbar.make(restaurantOtherDetailsCoordinatorLayout, "RESTAURANT INFO SAVED", Snackbar.LENGTH_LONG);

                // The Snackbar text view is looked up by R.id.snackbar_text in both branches so
                // its text can be set to white against the coloured background.
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.light_green));
                View view = snackbar.getView();
                TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.WHITE);
                snackbar.show();
            } else {
                snackbar = Snackbar.make(restaurantOtherDetailsCoordinatorLayout, "COULD NOT SAVE RESTAURANT INFO", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.dark_red));
                View view = snackbar.getView();
                TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.WHITE);

                snackbar.show();
            }

            Gson gson = new Gson();
            Restaurant restResponse = gson.fromJson(response, Restaurant.class);

            // an empty or failed response parses to null
            if (restResponse != null) {
                // Uses the id from the server's reply rather than the id sent, so the form shows
                // the record as stored.
                new FetchRestaurantInfoTask(restResponse.getRestaurantId()).execute();
            }
        }


    }


    /**
     * Loads one restaurant by id, stores the parsed object in the activity's restaurant field and
     * fills the form from it.
     */
    public class FetchRestaurantInfoTask extends AsyncTask<Void, Void, String> {

        private final long mRestaurantId;

        FetchRestaurantInfoTask(long restaurantId) {
            mRestaurantId = restaurantId;
        }

        @Override
        protected String doInBackground(Void... params) {
            String response = "";

            try {
                response = mController.fetchRestaurantById(mRestaurantId);
                // As in the save task, an interruption during this pause discards the fetched
                // response, which then leaves the form unchanged.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                response = "";
            }

            return response;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.setMessage("Restaurant Data...");
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(final String response) {

            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

            // An empty response leaves both restaurant and the fields as they were. Any other
            // response replaces restaurant, and the fields are refilled only when parsing yields
            // an object.
            if (response != null && !response.isEmpty()) {
                Gson gson = new Gson();
                restaurant = gson.fromJson(response, Restaurant.class);
                if (restaurant != null) {
                    cuisineTxt.setText(restaurant.getSpecialty());
                    aboutUsTxt.setText(restaurant.getAboutUs());
                    storyTxt.setText(restaurant.getStory());
                    avgCostOfTwoTxt.setText(restaurant.getAverageCostOfTwo());
                    avgNoOfDailyVisitorTxt.setText(restaurant.getAverageNoOfVisitor());
                    fbLinktxt.setText(restaurant.getFacebooklink());
                    twitterLinktxt.setText(restaurant.getTwitterlink());
                    instagramLink.setText(restaurant.getInstagram());
                }
            }
        }
    }


}
