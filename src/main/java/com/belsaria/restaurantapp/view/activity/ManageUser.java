/*
 * Shows a restaurant's rating breakdown and its follow and unfollow counts on one screen. onCreate
 * reads the restaurant, user and company ids from the locally stored user, then initComponent
 * binds the views and starts one RatingValues task and four FollowValues tasks. Each task fetches
 * through Controller on a background thread, sleeps two seconds, and writes its result into the
 * bound views on the UI thread. Only RatingValues drives the blocking progress dialog, and
 * setValues scales all five star bars against the largest star count.
 */
package com.belsaria.restaurantapp.view.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.controller.Controller;
import com.belsaria.restaurantapp.model.database.UserDatasource;
import com.belsaria.restaurantapp.model.pojo.User;

import org.json.JSONObject;

public class ManageUser extends AppCompatActivity {

    TextView rateVal, totalNumberOfUsersRated;
    TextView countFiveStar, countFourStar, countThreeStar, countTwoStar, countOneStar;
    TextView followThisMonth, followTillDate, unfollowThisMonth, unfollowTillDate;
    RatingBar ratingBar;
    ProgressBar five_star, four_star, three_star, two_star, one_star;
    private Controller mController;
    /**
     * Copied once in onCreate from the stored user and read by the background tasks, so they must
     * be set before initComponent starts any task.
     */
    private long restaurantId;
    private long userId;
    private long companyId;
    UserDatasource userDatasource;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_user);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.mipmap.ic_launcher_trans);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        userDatasource = UserDatasource.getInstance(this);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the back key can't close it; in this class only
        // RatingValues.onPostExecute dismisses it.
        progressDialog.setCancelable(false);

        // The stored user is dereferenced directly, so this screen expects a user to be saved
        // locally before it opens.
        User user = userDatasource.getUser();
        restaurantId = user.getRestaurantId();
        userId = user.getUserId();
        companyId = user.getCompanyId();
        mController = Controller.getInstance(this);
        initComponent();
    }

    /**
     * The toolbar's up arrow acts like back, then swaps in a slide animation for the closing
     * transition; returning true marks the item handled, and any other item goes to the
     * superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean val = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                break;
            default:
                val = super.onOptionsItemSelected(item);
                break;
        }
        return val;
    }

    private void initComponent() {

        rateVal = (TextView) findViewById(R.id.rate_val_text);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        totalNumberOfUsersRated = (TextView) findViewById(R.id.total_users_rated);

        five_star = (ProgressBar) findViewById(R.id.progress_bar_five_star);
        four_star = (ProgressBar) findViewById(R.id.progress_bar_four_star);
        three_star = (ProgressBar) findViewById(R.id.progress_bar_three_star);
        two_star = (ProgressBar) findViewById(R.id.progress_bar_two_star);
        one_star = (ProgressBar) findViewById(R.id.progress_bar_one_star);

        countFiveStar = (TextView) findViewById(R.id.text_fivestar_user_count);
        countFourStar = (TextView) findViewById(R.id.text_fourstar_user_count);
        countThreeStar = (TextView) findViewById(R.id.text_threestar_user_count);
        countTwoStar = (TextView) findViewById(R.id.text_twostar_user_count);
        countOneStar = (TextView) findViewById(R.id.text_onestar_user_count);

        followThisMonth = (TextView) findViewById(R.id.follow_count_this_month);
        followTillDate = (TextView) findViewById(R.id.follow_count_till_date);
        unfollowThisMonth = (TextView) findViewById(R.id.unfollow_count_this_month);
        unfollowTillDate = (TextView) findViewById(R.id.unfollow_till_date);

        // The views must be bound above before any task starts, since each task's onPostExecute
        // writes into them.
        RatingValues rating = new RatingValues();
        rating.execute(1);

        // The flags are (follow, this month): these four tasks cover every combination, and
        // FollowValues.onPostExecute sends each result to a different TextView.
        FollowValues followCountAll = new FollowValues(true, false);
        followCountAll.execute(1);

        FollowValues unFollowCountAll = new FollowValues(false, false);
        unFollowCountAll.execute(1);

        FollowValues followCountByMonth = new FollowValues(true, true);
        followCountByMonth.execute(1);

        FollowValues unFollowCountByMonth = new FollowValues(false, true);
        unFollowCountByMonth.execute(1);

    }

    //Function to set values
    private void setValues(float rateVal, int totalUserRated, int fiveStar, int fourStar, int threeStar, int twoStar, int oneStar) {
        // Concatenating with an empty string turns the float into text, so 4.5f shows as 4.5.
        this.rateVal.setText("" + rateVal);
        ratingBar.setRating(rateVal);
        totalNumberOfUsersRated.setText("" + totalUserRated);
        // The bars share one scale: with counts 4, 9, 2, 0, 1 for five down to one star, the max
        // is 9, so the five-star bar fills 4/9 and the four-star bar is full.
        int maxBar = maxValue(fiveStar, fourStar, threeStar, twoStar, oneStar);
        // The max is set before any progress because ProgressBar clamps progress to its current
        // max; setting progress first could cut a count down to an older, smaller max.
        setMaxForProgress(maxBar);
        five_star.setProgress(fiveStar);
        four_star.setProgress(fourStar);
        three_star.setProgress(threeStar);
        two_star.setProgress(twoStar);
        one_star.setProgress(oneStar);
        countFiveStar.setText("" + fiveStar);
        countFourStar.setText("" + fourStar);
        countThreeStar.setText("" + threeStar);
        countTwoStar.setText("" + twoStar);
        countOneStar.setText("" + oneStar);
    }

    //Function to set Max value for progress bars
    private void setMaxForProgress(int max) {
        five_star.setMax(max);
        four_star.setMax(max);
        three_star.setMax(max);
        two_star.setMax(max);
        one_star.setMax(max);
    }

    //function to get maximum value of the args
    public int maxValue(int number1, int number2, int number3, int number4, int number5) {

        int[] number = {number1, number2, number3, number4, number5};
        // Starting at Integer.MIN_VALUE lets any input, negatives included, replace it; if all
        // five counts are 0 the result is 0 and every bar gets a max of 0.
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < number.length; i++) {
            if (number[i] > max) {
                max = number[i];
            }
        }

        return max;
    }

    class RatingValues extends AsyncTask<Integer, Integer, JSONObject> {

        @Override
        protected JSONObject doInBackground(Integer... params) {
            JSONObject ratingValues;
            try {
                ratingValues = mController.fetchUserRating(restaurantId, companyId);
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                ratingValues = null;
            }
            return ratingValues;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.setMessage("Please wait details are being loaded..");
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // A null result leaves the views as they were, but the dialog below is dismissed
            // either way.
            if (jsonObject != null) {
                // Missing keys fall back to 0 through the optDouble and optInt defaults, so a
                // partial response still renders, with zeros.
                setValues((float) jsonObject.optDouble("avgRating", 0), jsonObject.optInt("userCount"), jsonObject.optInt("rating5"), jsonObject.optInt("rating4"), jsonObject.optInt("rating3"), jsonObject.optInt("rating2"), jsonObject.optInt("rating1"));

            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Fetches one count: followCount picks follow versus unfollow and monthCount picks this month
     * versus all time.
     */
    class FollowValues extends AsyncTask<Integer, Integer, Integer> {

        boolean followCount, monthCount;

        public FollowValues(boolean followCount, boolean monthCount) {
            this.followCount = followCount;
            this.monthCount = monthCount;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            Integer followValues;
            try {
                followValues = mController.fetchFollowCount(restaurantId, followCount, monthCount);
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                followValues = null;
            }
            return followValues;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer followValues) {
            super.onPostExecute(followValues);
            // Exactly one branch matches for each flag pair, and a null count leaves its TextView
            // unchanged. These tasks never touch progressDialog, so their counts can arrive after
            // it has closed.
            if (followValues != null) {
                if (followCount && monthCount) {
                    followThisMonth.setText("" + followValues);
                } else if (!followCount && monthCount) {
                    unfollowThisMonth.setText("" + followValues);
                } else if (followCount && !monthCount) {
                    followTillDate.setText("" + followValues);
                } else if (!followCount && !monthCount) {
                    unfollowTillDate.setText("" + followValues);
                }

            }

        }
    }
}
