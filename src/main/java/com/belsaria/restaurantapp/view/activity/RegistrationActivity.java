/*
 * Shows a restaurant registration form and sends it to the server. The register button checks
 * three things in order: that a city is picked, that the required fields are filled, and that the
 * email is valid. Only then does it start a background registration call. The city spinner is
 * filled by a second background task, which starts at the end of onCreate. Both tasks are inner
 * AsyncTasks that share the activity's one non-cancelable progress dialog: each shows it with its
 * own message before the work and dismisses it afterwards. Registration counts as done only when
 * the reply text contains "send"; that opens the confirmation screen and closes this one.
 */
package com.belsaria.restaurantapp.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.controller.Controller;
import com.belsaria.restaurantapp.model.pojo.City;
import com.belsaria.restaurantapp.model.pojo.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RegistrationActivity extends AppCompatActivity {

    /**
     * Kept so toasts raised inside the click listener and the tasks can reach the activity, where
     * `this` refers to another object.
     */
    Context context;
    EditText restaurant_nameView;
    EditText add_line1View;
    EditText add_line2View;
    EditText contact_personView;
    EditText mobile_noView;
    EditText landlineView;
    EditText emailView;
    Spinner cityView;
    private Controller mController;

    /**
     * Only the four required fields have a layout, so only they can show an inline error.
     */
    TextInputLayout txtInpRestaurant;
    TextInputLayout txtInpAddLine1;
    TextInputLayout txtInpContactPerson;
    TextInputLayout txtInpMobileNo;

    Button registerNowBtn;

    /**
     * One dialog serves both tasks; whichever task runs last sets the message it shows.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        context=this;

        // Not cancelable, so back or an outside touch cannot hide it while a network call is still
        // running.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        restaurant_nameView = (EditText)findViewById(R.id.restaurant_name);
        add_line1View = (EditText)findViewById(R.id.add_line1);
        add_line2View = (EditText)findViewById(R.id.add_line2);
        contact_personView = (EditText)findViewById(R.id.contact_person);
        mobile_noView = (EditText)findViewById(R.id.mobile_no);
        landlineView = (EditText)findViewById(R.id.landline);
        emailView = (EditText)findViewById(R.id.email);

        txtInpRestaurant = (TextInputLayout)findViewById(R.id.txtInpRestaurant);
        txtInpAddLine1 = (TextInputLayout)findViewById(R.id.txtInpAddLine1);
        txtInpContactPerson = (TextInputLayout)findViewById(R.id.txtInpContactPerson);
        txtInpMobileNo = (TextInputLayout)findViewById(R.id.txtInpMobileNo);

        cityView = (Spinner)findViewById(R.id.city);

        // Both tasks make their network calls through this controller.
        mController = Controller.getInstance(this);

        registerNowBtn = (Button)findViewById(R.id.registerNow);
        registerNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getText() on an EditText gives "" for an empty field, so the values below are
                // never null.
                String resName = restaurant_nameView.getText().toString();
                String addline1 = add_line1View.getText().toString();
                String addLine2 = add_line2View.getText().toString();
                String contactPerson = contact_personView.getText().toString();
                String mobileNo = mobile_noView.getText().toString();
                String landLine = landlineView.getText().toString();
                String emailId = emailView.getText().toString();
                // getSelectedItem() returns null while the city list is still loading or came back
                // empty: no city, no registration.
                if (cityView.getSelectedItem() == null) {
                    Toast.makeText(context, "Please select City", Toast.LENGTH_LONG).show();
                    return;
                }
                String city = cityView.getSelectedItem().toString();

                // The email is checked only after all required fields pass, so the user meets one
                // problem at a time.
                boolean validate = validateFields(resName, addline1, contactPerson, mobileNo, emailId);
                if(validate){
                    boolean isEmailvalid = Constants.isEmailValid(emailId);
                    if(isEmailvalid) {
                        // The task takes copies of the strings, so edits made while it runs do not
                        // change the request.
                        new RegisterRestaurantTask(resName, addline1, addLine2, contactPerson, mobileNo, landLine, emailId, city).execute();
                    }else {
                        txtInpMobileNo.setError("Please enter valid Email Id");
                    }
                }
            }
        });

        // Started after the listener is set. Until this task sets an adapter, the spinner has no
        // item, so a press on register ends at the "Please select City" toast.
        new fetchCityTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // true tells the framework the item was handled here; other items go to the superclass.
        boolean returnVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up acts like back, with the slide-in and slide-out animation applied.
                onBackPressed();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                finish();
                break;

            default:
                returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }

    /**
     * Clears old errors, then checks the fields in a fixed order and stops at the first empty one.
     * It returns true only when all four are non-empty. Example: if name and mobile are both
     * empty, only the name error shows.
     */
    public boolean validateFields(String resName, String addline1, String contactPerson, String mobileNo, String emailId){
        boolean validate = false;
        // Errors of an earlier try go first.
        txtInpRestaurant.setError(null);
        txtInpAddLine1.setError(null);
        txtInpContactPerson.setError(null);
        txtInpMobileNo.setError(null);

        // Only exactly empty text fails; a field holding just spaces passes.
        if(restaurant_nameView.getText().toString().equals("")){
            txtInpRestaurant.setError("Please enter Restaurant Name");
        }else if(add_line1View.getText().toString().equals("")){
            txtInpAddLine1.setError("Please enter Address Line 1");
        }else if(contact_personView.getText().toString().equals("")){
            txtInpContactPerson.setError("Please enter Contact Person");
        }else if(mobile_noView.getText().toString().equals("")){
            txtInpMobileNo.setError("Please enter Mobile No");
        }else validate = true;

        return validate;
    }

    /**
     * Carries the values captured at click time to the registration call, which runs off the main
     * thread.
     */
    public class RegisterRestaurantTask extends AsyncTask<Void, Void, String> {
        private final String mRestaurant_name;
        private final String mAdd_line1;
        private final String mAdd_line2;
        private final String mContact_person;
        private final String mMobile_no;
        private final String mLandline;
        private final String mEmail;
        private final String mCity;

        RegisterRestaurantTask(String restaurant_name, String add_line1, String add_line2, String contact_person, String mobile_no, String landline, String email, String city) {
            mRestaurant_name = restaurant_name;
            mAdd_line1 = add_line1;
            mAdd_line2 = add_line2;
            mContact_person = contact_person;
            mMobile_no = mobile_no;
            mLandline = landline;
            mEmail = email;
            mCity = city;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(progressDialog != null) {
                progressDialog.setMessage("Registration in progress, please wait..");
                progressDialog.show();
            }
        }
        @Override
        protected String doInBackground(Void... params) {
            String json = "";
            try {
                json = mController.registerUser(mRestaurant_name, mAdd_line1, mAdd_line2, mContact_person, mMobile_no, mLandline, mEmail, mCity);
                // Holds the result two more seconds after the call returns, so the dialog stays up
                // at least that long.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // On interruption any reply already received is dropped, and "" goes to
                // onPostExecute, which shows the error toast.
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

            // Success means the text contains "send". A reply without that word, or "", shows the
            // error toast and leaves the form filled in.
            if(json != null && !json.isEmpty() && json.contains("send")) {
                Intent intent = new Intent(RegistrationActivity.this, RegistrationConfirmationActivity.class);
                startActivity(intent);
                // Finishing removes the form from the back stack, so back from the confirmation
                // screen does not return to it.
                finish();
            } else {
                Toast.makeText(context, "Error registering", Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Fetches the city list once and shows the city names in the spinner.
     */
    public class fetchCityTask extends AsyncTask<Void, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(Void... params) {
            JSONArray cityArray = null;
            try {
                cityArray = mController.fetchCityForRegistration(20155L);
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // null here reaches onPostExecute as the array.
                return null;
            }
            return cityArray;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(progressDialog != null) {
                progressDialog.setMessage("Getting city list...");
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(final JSONArray jsonArray) {
            if(progressDialog != null) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
            List<City> cityList = new ArrayList<City>();
            // Only element 0 of the reply is used, and it must itself be an array of cities. If it
            // is not an array, optJSONArray gives null, and the toString call throws inside the
            // try, so the list stays empty.
            if(jsonArray.length()>0) {
                JSONArray jsonArrayData = jsonArray.optJSONArray(0);
                Gson gson = new Gson();
                try {
                    // The anonymous TypeToken subclass keeps the generic type List<City> at
                    // runtime, so Gson builds City objects and not maps.
                    cityList = gson.fromJson(jsonArrayData.toString(), new TypeToken<List<City>>() {}.getType());
                } catch (Exception e) {
                    // an unparsable city list leaves the spinner empty
                }
            }

            // Only the names are kept, in server order. The register button later sends the chosen
            // name string as the city.
            List<String> cityValues = new ArrayList<String>();
            for (City city : cityList) {
                cityValues.add(city.getName());
            }
            // With an empty list the adapter has no items, so getSelectedItem() stays null and
            // registration is blocked.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(RegistrationActivity.this, R.layout.support_simple_spinner_dropdown_item, cityValues);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cityView.setAdapter(adapter);
        }
    }
}
