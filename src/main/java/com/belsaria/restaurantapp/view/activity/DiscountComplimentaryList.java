/*
 * Lists a restaurant's discounts or complimentary offers in a RecyclerView. The "discount" intent
 * extra chooses the mode, and it sets both the toolbar title and the type sent with the request.
 * The restaurant and user ids come from the app's preferences and are handed to the adapter along
 * with the mode. On each resume a FetchList task fetches the list on a worker thread, and it
 * parses the first inner array with Gson and hands it to the adapter on the UI thread.
 */
package com.belsaria.restaurantapp.view.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.controller.Controller;
import com.belsaria.restaurantapp.model.pojo.Discount;
import com.belsaria.restaurantapp.view.adapter.DiscountComplimentaryListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * This class will show list of discount or complimentary fetch from {@link Controller}
 */
public class DiscountComplimentaryList extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private DiscountComplimentaryListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Fixed in onCreate from the intent; a missing extra or missing bundle means complimentary
     * mode.
     */
    boolean isDiscount;
    /**
     * Replaced with a newly parsed list on each successful fetch and passed to the adapter through
     * setList.
     */
    ArrayList<Discount> discountArrayList;
    Controller mController;
    ProgressDialog progressDialog;
    /**
     * Both read from preferences and 0 when the key is missing, for example after logout has
     * cleared the preferences.
     */
    long restaurantId, userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_complimentary_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the list cannot be used until onPostExecute dismisses the dialog.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Fetching list..");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isDiscount = bundle.getBoolean("discount");
        } else {
            isDiscount = false;
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setLogo(R.mipmap.ic_launcher_trans);
        if (isDiscount) {
            toolbar.setTitle("Discount List");
        } else {
            toolbar.setTitle("Complimentary List");
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences pref = getSharedPreferences("belsaria.restapp", MODE_PRIVATE);
        // Uses the same preference file and key as the dashboard's counter fetch.
        restaurantId = pref.getLong("admin_restaurant_id", 0);
        userId = pref.getLong("admin_user_id", 0);

        discountArrayList = new ArrayList<>();
        // The adapter starts with an empty list and receives the restaurant, user and mode it
        // needs for each row.
        mAdapter = new DiscountComplimentaryListAdapter(discountArrayList, this, restaurantId, isDiscount, userId);
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setAdapter(mAdapter);
        mController = Controller.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again on every resume, so edits made on screens opened from this list show up
        // when the user comes back.
        new FetchList().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean retVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The reverse slide animation is set after the back navigation starts, and finish() then
        // makes sure the screen closes.
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * This async will fetch list of discount/complimentary for the current given restaurant.
     */
    class FetchList extends AsyncTask<String, Integer, JSONArray> {

        @Override
        protected void onPreExecute() {
            if (progressDialog != null) {
                progressDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            JSONArray jsonArray = null;

            try {
                // Discount mode requests type 0 and complimentary mode requests type 1 for the
                // same restaurant.
                if (isDiscount)
                    jsonArray = mController.fetchDiscountList(restaurantId, 0);
                else
                    jsonArray = mController.fetchDiscountList(restaurantId, 1);
            } catch (Exception ex) {
                // Any exception leaves the result null, which onPostExecute reports with the error
                // toast.
                ex.printStackTrace();
            }

            return jsonArray;
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);

            if (jsonArray != null) {
                // The list is the first element of the outer array. A missing inner array leaves
                // the previous items in place; an empty one clears the list.
                JSONArray discountArray = jsonArray.optJSONArray(0);
                if (discountArray != null) {
                    Gson gson = new Gson();
                    // Gson turns the inner array into Discount objects through the generic
                    // TypeToken, which keeps the element type that a plain List class would lose.
                    discountArrayList = gson.fromJson(discountArray.toString(), new TypeToken<List<Discount>>() {
                    }.getType());
                    // The adapter gets the new list instance; the list it was built with in
                    // onCreate is no longer updated.
                    mAdapter.setList(discountArrayList);
                }
            }
            // A failed fetch comes back null or as an empty outer array.
            if (jsonArray == null || jsonArray.length() == 0) {
                Toast.makeText(DiscountComplimentaryList.this, "Could not fetch the list", Toast.LENGTH_LONG).show();
            }

            // Dismissed last, after the list or the error toast, and only if it is still showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }

}
