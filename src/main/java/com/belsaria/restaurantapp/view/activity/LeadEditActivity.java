/*
 * Form that creates a lead for a restaurant or updates an existing one. onCreate reads the
 * restaurantId extra and an optional parcelable leadMember, and uses the lead to fill in the
 * fields. The signed-in user comes from the local UserDatasource. Save checks the input and then
 * runs SaveLead, which passes the trimmed fields to Controller.saveLead on a background thread. On
 * success the screen closes and returns to the list, which refetches in its onResume.
 */
package com.belsaria.restaurantapp.view.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.controller.Controller;
import com.belsaria.restaurantapp.model.database.UserDatasource;
import com.belsaria.restaurantapp.model.pojo.Constants;
import com.belsaria.restaurantapp.model.pojo.LeadMember;
import com.belsaria.restaurantapp.model.pojo.User;

import org.json.JSONObject;

/**
 * Adds a lead, or edits the one passed as the "leadMember" extra.
 */
public class LeadEditActivity extends AppCompatActivity {
    EditText etFirstName, etLastName, etEmail, etMobile;
    TextInputLayout txtInpFirstName, txtInpEmail;
    CoordinatorLayout coordinator;
    Controller mController;
    ProgressDialog progressDialog;
    LeadMember leadMember;
    User storedUser;
    long restaurantId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_edit);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.mipmap.ic_launcher_trans);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        etFirstName = (EditText) findViewById(R.id.et_lead_first_name);
        etLastName = (EditText) findViewById(R.id.et_lead_last_name);
        etEmail = (EditText) findViewById(R.id.et_lead_email);
        etMobile = (EditText) findViewById(R.id.et_lead_mobile);
        txtInpFirstName = (TextInputLayout) findViewById(R.id.txt_inp_lead_first_name);
        txtInpEmail = (TextInputLayout) findViewById(R.id.txt_inp_lead_email);
        coordinator = (CoordinatorLayout) findViewById(R.id.lead_edit_coordinator);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Saving lead..");

        // 0 when the caller passed no restaurantId.
        restaurantId = getIntent().getLongExtra("restaurantId", 0);
        Bundle b = getIntent().getExtras();
        // Without this extra, leadMember stays null and the form is in add mode.
        if (b != null && b.containsKey("leadMember")) {
            leadMember = b.getParcelable("leadMember");
            etFirstName.setText(leadMember.getFirstName());
            etLastName.setText(leadMember.getLastName());
            etEmail.setText(leadMember.getEmailAddress());
            etMobile.setText(leadMember.getMobile());
        }
        // storedUser supplies the acting user's id for the save. It is read once here.
        storedUser = UserDatasource.getInstance(this).getUser();
        mController = Controller.getInstance(this);

        Button save = (Button) findViewById(R.id.btn_save_lead);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSave();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void validateAndSave() {
        String firstName = etFirstName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        // Old errors are cleared first so only the current problem shows.
        txtInpFirstName.setError(null);
        txtInpEmail.setError(null);
        // Only first name is required. Email is optional but checked when given. One error shows
        // at a time, with first name checked first.
        if (firstName.isEmpty()) {
            txtInpFirstName.setError("Please enter first name");
        } else if (!email.isEmpty() && !Constants.isEmailValid(email)) {
            txtInpEmail.setError("Please enter a valid email");
        } else {
            // The order of the arguments must match SaveLead's params: first, last, email, mobile.
            // Last name and mobile go through unchecked.
            new SaveLead().execute(firstName, etLastName.getText().toString().trim(), email,
                    etMobile.getText().toString().trim());
        }
    }

    /**
     * params: first name, last name, email, mobile.
     */
    class SaveLead extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // An existing lead is saved under its own id, a new one with 0.
            long leadId = leadMember != null ? leadMember.getUserId() : 0;
            // Argument order after the four fields: lead id, acting user id, restaurant id.
            return mController.saveLead(params[0], params[1], params[2], params[3], leadId,
                    storedUser.getUserId(), restaurantId);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Success needs a non-null, non-empty object whose text has no "exception"; for
            // example, a reply {"exception":"..."} counts as a failure.
            if (json != null && json.length() > 0 && !json.toString().contains("exception")) {
                Toast.makeText(LeadEditActivity.this, "Lead saved", Toast.LENGTH_SHORT).show();
                // The screen closes only on success. On failure it stays open with the input kept
                // so the user can retry.
                finish();
            } else {
                Snackbar.make(coordinator, "Could not save lead, please try again", Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
