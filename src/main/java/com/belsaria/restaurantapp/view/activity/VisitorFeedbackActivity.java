/*
 * Fetches the visitor feedback for a restaurant and shows each feedback as its own list. The
 * restaurant id comes from shared preferences. FetchVisitorFeedback gets a JSON array from the
 * controller, takes its first element as the feedback list, and lets Gson fill VisitorFeedback
 * objects. It then turns each one into a list of RestaurantCommentOnFeedback rows and hands that
 * list to addThread, which adds one RecyclerView per thread to the container.
 */
package com.belsaria.restaurantapp.view.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.controller.Controller;
import com.belsaria.restaurantapp.model.pojo.RestaurantCommentOnFeedback;
import com.belsaria.restaurantapp.model.pojo.User;
import com.belsaria.restaurantapp.model.util.CustomGsonBuilder;
import com.belsaria.restaurantapp.view.adapter.FeedbackCommentAdapter;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Visitors' feedback of the restaurant, one thread per feedback: the visitor's feedback, the
 * comments on it and an input row to reply.
 */
public class VisitorFeedbackActivity extends AppCompatActivity {
    Controller mController;
    ProgressDialog progressDialog;
    LinearLayout feedbackContainer;
    CoordinatorLayout coordinator;
    long restaurantId;

    /**
     * One entry of getVisitorFeedbackList: the visitor's feedback and the comments on it.
     */
    static class VisitorFeedback {
        /**
         * These fields are filled by Gson from the matching keys of each feedback entry; comments
         * stays null when an entry has none.
         */
        long feedBackId;
        String content;
        User createdUser;
        ArrayList<RestaurantCommentOnFeedback> comments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_feedback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.mipmap.ic_launcher_trans);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        feedbackContainer = (LinearLayout) findViewById(R.id.visitor_feedback_container);
        coordinator = (CoordinatorLayout) findViewById(R.id.visitor_feedback_coordinator);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // The message is set once here because only one task uses this dialog.
        progressDialog.setMessage("Fetching feedback..");
        // Falls back to 0 when the key is absent from the preferences.
        restaurantId = getSharedPreferences("belsaria.restapp", MODE_PRIVATE).getLong("admin_restaurant_id", 0);
        mController = Controller.getInstance(this);
        new FetchVisitorFeedback().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows one thread in its own RecyclerView through a FeedbackCommentAdapter.
     */
    private void addThread(ArrayList<RestaurantCommentOnFeedback> thread) {
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each inner list has nested scrolling turned off and is laid out at full width with the
        // height of its content.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(new FeedbackCommentAdapter(thread, this));
        feedbackContainer.addView(recyclerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    class FetchVisitorFeedback extends AsyncTask<String, Integer, JSONArray> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            return mController.getVisitorFeedbackList(restaurantId);
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Old threads are removed first, so a result never adds to earlier ones, and an empty
            // result leaves the container empty.
            feedbackContainer.removeAllViews();
            // The feedback list is the first element of the returned array; a null result, a
            // missing or non-array first element, or an empty list all lead to the message below.
            JSONArray feedbackArray = jsonArray == null ? null : jsonArray.optJSONArray(0);
            if (feedbackArray == null || feedbackArray.length() == 0) {
                Snackbar.make(coordinator, "No feedback from visitors yet", Snackbar.LENGTH_LONG).show();
                return;
            }
            Gson gson = CustomGsonBuilder.getInstance().create();
            ArrayList<VisitorFeedback> feedbacks = gson.fromJson(feedbackArray.toString(),
                    new TypeToken<ArrayList<VisitorFeedback>>() {
                    }.getType());
            for (VisitorFeedback feedback : feedbacks) {
                // Each thread starts with the visitor's feedback as a row, then the existing
                // comments, then an empty row with only the feedback id as the reply input; a
                // feedback with two comments becomes four rows.
                ArrayList<RestaurantCommentOnFeedback> thread = new ArrayList<>();
                RestaurantCommentOnFeedback visitorFeedback = new RestaurantCommentOnFeedback();
                visitorFeedback.setFeedBackId(feedback.feedBackId);
                visitorFeedback.setComment(feedback.content);
                visitorFeedback.setCreatedUser(feedback.createdUser);
                thread.add(visitorFeedback);
                if (feedback.comments != null) {
                    thread.addAll(feedback.comments);
                }
                RestaurantCommentOnFeedback inputRow = new RestaurantCommentOnFeedback();
                inputRow.setFeedBackId(feedback.feedBackId);
                thread.add(inputRow);
                addThread(thread);
            }
        }
    }
}
