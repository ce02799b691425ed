/*
 * Loads the signed-in user's restaurant record, fills an edit form from it, and writes the form
 * back to the server. onCreate reads the restaurant and user ids from the stored user and starts
 * FetchRestaurantInfoTask, whose parsed Restaurant becomes the shared restaurant field. The save
 * button copies the form into that same object through populateRestaurant and runs
 * SaveRestaurantTask, which fetches again on success. Picking an area goes through
 * AreaListingActivity and onActivityResult, which sets the area id and starts FetchAreaDetailsTask
 * to fill the city, state and country ids. All three tasks share one non-cancelable progress
 * dialog.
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
import android.support.design.widget.TextInputLayout;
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
import com.belsaria.restaurantapp.model.pojo.Area;
import com.belsaria.restaurantapp.model.pojo.Restaurant;
import com.belsaria.restaurantapp.model.pojo.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the restaurant's main information (names, contacts, address, position, area). The area is
 * picked in AreaListingActivity; its city, state and country are then looked up.
 */
public class RestaurantInfoActivity extends AppCompatActivity {

    /**
     * Request code for the area picker; onActivityResult acts only on results that carry this
     * code.
     */
    static final int AREA_REQUEST = 1;

    ProgressDialog progressDialog;
    private Controller mController;
    Context context;
    /**
     * Both ids stay 0 when no user is stored, and are then passed to the fetch and save calls as
     * they are.
     */
    long restaurantId = 0;
    long userId = 0;
    CoordinatorLayout restaurantInfoCoordinatorLayout;
    TextInputLayout tipRestaurantName;
    EditText nameTxt, companyNameTxt, brandNameTxt, emailAddressTxt, telephone1Txt, telephone2Txt,
            mobile1Txt, mobile2Txt, addressLine1Txt, addressLine2Txt, pincodeTxt, latitudeTxt, longitudeTxt;
    TextView areaNameTxt;
    Button selectArea;
    Button save_restaurant;
    Button back;
    /**
     * Last restaurant parsed by FetchRestaurantInfoTask; null until a fetch succeeds. The form,
     * the area picker and the save all read or change this one object, and each successful fetch
     * replaces it.
     */
    Restaurant restaurant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_restaurant_info);

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a task runs; each task's
        // onPostExecute dismisses it instead.
        progressDialog.setCancelable(false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.mipmap.ic_launcher_trans);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initComponent();

        mController = Controller.getInstance(this);

        User user = UserDatasource.getInstance(this).getUser();
        if (user != null) {
            restaurantId = user.getRestaurantId();
            userId = user.getUserId();
        }

        // Loads the form as soon as the screen is created; until this finishes, restaurant is
        // null.
        new FetchRestaurantInfoTask(restaurantId).execute();
    }

    public void initComponent() {
        restaurantInfoCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.restaurantinfo_coordinatorlayout);
        tipRestaurantName = (TextInputLayout) findViewById(R.id.tip_restaurant_name);
        nameTxt = (EditText) findViewById(R.id.restaurant_name);
        companyNameTxt = (EditText) findViewById(R.id.company_name);
        brandNameTxt = (EditText) findViewById(R.id.brand_name);
        emailAddressTxt = (EditText) findViewById(R.id.email_address);
        telephone1Txt = (EditText) findViewById(R.id.telephone1);
        telephone2Txt = (EditText) findViewById(R.id.telephone2);
        mobile1Txt = (EditText) findViewById(R.id.mobile1);
        mobile2Txt = (EditText) findViewById(R.id.mobile2);
        addressLine1Txt = (EditText) findViewById(R.id.address_line1);
        addressLine2Txt = (EditText) findViewById(R.id.address_line2);
        pincodeTxt = (EditText) findViewById(R.id.pincode);
        latitudeTxt = (EditText) findViewById(R.id.latitude);
        longitudeTxt = (EditText) findViewById(R.id.longitude);
        areaNameTxt = (TextView) findViewById(R.id.area_name);
        selectArea = (Button) findViewById(R.id.select_area);
        save_restaurant = (Button) findViewById(R.id.save_restaurant);
        back = (Button) findViewById(R.id.back);

        selectArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RestaurantInfoActivity.this, AreaListingActivity.class);
                startActivityForResult(intent, AREA_REQUEST);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to the dashboard, clearing the screens above an existing dashboard
                // instance; this screen is not finished explicitly here.
                Intent intent = new Intent(RestaurantInfoActivity.this, DashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        save_restaurant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears an earlier error first, so a corrected name no longer shows the old
                // message.
                tipRestaurantName.setError(null);
                // Only the restaurant name is required; an empty name shows the error under its
                // field and skips the save. The other fields are sent as typed, empty or not.
                if (nameTxt.getText().toString().isEmpty()) {
                    tipRestaurantName.setError("Please enter Restaurant Name");
                } else {
                    new SaveRestaurantTask(populateRestaurant(), userId).execute();
                }
            }
        });
    }

    /**
     * Copies the form into the fetched restaurant, so fields not on this screen keep their values.
     * Returns null if no fetch has finished yet.
     */
    public Restaurant populateRestaurant() {
        // Each field's text is copied as a String, so an empty field becomes an empty string
        // rather than null.
        if (restaurant != null) {
            restaurant.setName(nameTxt.getText().toString());
            restaurant.setCompanyName(companyNameTxt.getText().toString());
            restaurant.setBrandName(brandNameTxt.getText().toString());
            restaurant.setEmailAddress(emailAddressTxt.getText().toString());
            restaurant.setTelephone1(telephone1Txt.getText().toString());
            restaurant.setTelephone2(telephone2Txt.getText().toString());
            restaurant.setMobile1(mobile1Txt.getText().toString());
            restaurant.setMobile2(mobile2Txt.getText().toString());
            restaurant.setAddressLine1(addressLine1Txt.getText().toString());
            restaurant.setAddressLine2(addressLine2Txt.getText().toString());
            restaurant.setPincode(pincodeTxt.getText().toString());
            restaurant.setLatitude(latitudeTxt.getText().toString());
            restaurant.setLongitude(longitudeTxt.getText().toString());
        }
        return restaurant;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful return from the area picker that carries data; a cancelled
        // pick or any other request changes nothing.
        if (requestCode == AREA_REQUEST && resultCode == RESULT_OK && data != null) {
            Area area = data.getParcelableExtra("area_filter_item");
            // Going back from the area list returns no area; the current one is kept then.
            if (area != null && restaurant != null) {
                // The area id and name are set at once, while the city, state and country ids are
                // filled later by FetchAreaDetailsTask when its response arrives.
                restaurant.setAreaId(area.getAreaId());
                areaNameTxt.setText(area.getAreaname());
                new FetchAreaDetailsTask(area.getAreaId()).execute();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home behaves like the back key, with a slide-out animation; all other menu items
                // go to the default handling.
                onBackPressed();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    /**
     * Shows a long Snackbar in the coordinator layout with the given color resource as background
     * and white message text, reached through the design library's snackbar_text id.
     */
    private void showSnackbar(String message, int colorRes) {
        Snackbar snackbar = Snackbar.make(restaurantInfoCoordinatorLayout, message, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        view.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        TextView tv = (TextView) view.findViewById(android.support.design.R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Saves the restaurant and shows a green or red Snackbar; a successful save reloads the form.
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
            progressDialog.setMessage("Saving restaurant data...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            return mController.saveRestaurant(restObj, mUserId);
        }

        @Override
        protected void onPostExecute(final String response) {
            if (progressDialog.isShowing()) progressDialog.dismiss();

            // A response longer than two characters counts as success, so null, an empty reply or
            // a two-character reply such as {} or [] is reported as a failure.
            if (response != null && response.length() > 2) {
                showSnackbar("RESTAURANT INFO SAVED", R.color.light_green);
                // On success the form is reloaded from the server, which also replaces the
                // restaurant object with the stored copy.
                new FetchRestaurantInfoTask(restaurantId).execute();
            } else {
                showSnackbar("COULD NOT SAVE RESTAURANT INFO", R.color.dark_red);
            }
        }
    }

    /**
     * Fetches the restaurant by id and fills the form.
     */
    public class FetchRestaurantInfoTask extends AsyncTask<Void, Void, String> {

        private final long mRestaurantId;

        FetchRestaurantInfoTask(long restaurantId) {
            mRestaurantId = restaurantId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Restaurant Data...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            return mController.fetchRestaurantById(mRestaurantId);
        }

        @Override
        protected void onPostExecute(final String response) {
            if (progressDialog.isShowing()) progressDialog.dismiss();

            // A null or empty response leaves the previous restaurant object and the form
            // unchanged.
            if (response != null && !response.isEmpty()) {
                // Gson maps the response JSON onto a new Restaurant, which replaces the object
                // that populateRestaurant and the area picker work on.
                restaurant = new Gson().fromJson(response, Restaurant.class);
                if (restaurant != null) {
                    nameTxt.setText(restaurant.getName());
                    companyNameTxt.setText(restaurant.getCompanyName());
                    brandNameTxt.setText(restaurant.getBrandName());
                    emailAddressTxt.setText(restaurant.getEmailAddress());
                    telephone1Txt.setText(restaurant.getTelephone1());
                    telephone2Txt.setText(restaurant.getTelephone2());
                    mobile1Txt.setText(restaurant.getMobile1());
                    mobile2Txt.setText(restaurant.getMobile2());
                    addressLine1Txt.setText(restaurant.getAddressLine1());
                    addressLine2Txt.setText(restaurant.getAddressLine2());
                    pincodeTxt.setText(restaurant.getPincode());
                    latitudeTxt.setText(restaurant.getLatitude());
                    longitudeTxt.setText(restaurant.getLongitude());
                    // The area name comes from the fetched record, so it shows the stored area
                    // until another is picked.
                    areaNameTxt.setText(restaurant.getAreaname());
                }
            }
        }
    }

    /**
     * Looks up the picked area's city, state and country and stores them in the restaurant.
     */
    public class FetchAreaDetailsTask extends AsyncTask<Void, Void, String> {

        private final long mAreaId;

        FetchAreaDetailsTask(long areaId) {
            mAreaId = areaId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Getting area details...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            return mController.fetchAreaDetails(mAreaId);
        }

        @Override
        protected void onPostExecute(final String response) {
            if (progressDialog.isShowing()) progressDialog.dismiss();

            try {
                // The response is parsed as a JSON object; text that is not one lands in the catch
                // below and shows the same error as an empty object.
                JSONObject areaDetails = new JSONObject(response);
                if (areaDetails.length() > 0) {
                    // optLong returns 0 for a missing key, so a response such as {"cityId":5}
                    // stores city 5 with state and country 0.
                    restaurant.setCityId(areaDetails.optLong("cityId"));
                    restaurant.setStateId(areaDetails.optLong("stateId"));
                    restaurant.setCountryId(areaDetails.optLong("countryId"));
                } else {
                    showSnackbar("COULD NOT GET AREA DETAILS", R.color.dark_red);
                }
            } catch (JSONException e) {
                showSnackbar("COULD NOT GET AREA DETAILS", R.color.dark_red);
            }
        }
    }
}
