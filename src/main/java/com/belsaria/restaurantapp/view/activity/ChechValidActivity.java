/*
 * Checks whether a customer is valid for the signed-in user's restaurant, using an email, a mobile
 * number or a card number. Each radio button shows its own input and hides and clears the others.
 * Check rejects an empty field for the chosen mode; otherwise it starts CheckValidUserTask with
 * all three values stripped of spaces. The task calls the controller off the main thread behind a
 * progress dialog the user cannot cancel, then shows the valid or invalid label depending on the
 * reply text.
 */
package com.belsaria.restaurantapp.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.controller.Controller;
import com.belsaria.restaurantapp.model.database.UserDatasource;
import com.belsaria.restaurantapp.model.pojo.User;
import com.belsaria.restaurantapp.model.util.SettingsUtil;
import com.liferay.mobile.android.service.Session;

public class ChechValidActivity extends AppCompatActivity {

    RadioButton rb_mobile_no, rb_email_id, rb_card_no;
    EditText et_mobile_no, et_email_id, et_card_no;
    Button check;
    ProgressDialog progressDialog;
    /**
     * Stays 0 when no user is stored, and is then sent to the server as 0.
     */
    long restaurantId=0;
    TextView txt_valid_user, txt_invalid_user;
    CardView card_view_check_details;
    Controller mController;
    Session session;
    TextInputLayout mobile_not_entered, email_not_entered, card_not_entered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chech_valid);
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed, so it stays up until onPostExecute closes it.
        progressDialog.setCancelable(false);
        rb_mobile_no = (RadioButton) findViewById(R.id.rb_mobile_no);
        rb_email_id = (RadioButton) findViewById(R.id.rb_email_id);
        rb_card_no = (RadioButton) findViewById(R.id.rb_card_no);
        et_email_id = (EditText) findViewById(R.id.et_email_id);
        et_mobile_no = (EditText) findViewById(R.id.et_mobile_no);
        et_card_no = (EditText) findViewById(R.id.et_card_no);
        check = (Button) findViewById(R.id.check);
        card_view_check_details = (CardView) findViewById(R.id.card_view_check_details);
        txt_valid_user = (TextView) findViewById(R.id.valid_user);
        txt_invalid_user = (TextView) findViewById(R.id.invalid_user);
        mobile_not_entered = (TextInputLayout) findViewById(R.id.mobile_not_entered);
        email_not_entered = (TextInputLayout) findViewById(R.id.email_not_entered);
        card_not_entered = (TextInputLayout) findViewById(R.id.card_not_entered);
        UserDatasource userDatasource = UserDatasource.getInstance(this);
        User user = userDatasource.getUser();
        // Read once at creation; a user stored later is not picked up while this screen is open.
        if (user != null)
            restaurantId = user.getRestaurantId();
        else
            restaurantId = 0;

        // Card mode: hides the labels from any earlier check, hides and clears the email and
        // mobile fields, and shows an empty card field with its error cleared.
        rb_card_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card_view_check_details.setVisibility(View.VISIBLE);
                txt_valid_user.setVisibility(View.GONE);
                txt_invalid_user.setVisibility(View.GONE);
                et_mobile_no.setVisibility(View.GONE);
                et_email_id.setVisibility(View.GONE);
                et_email_id.setText("");
                et_mobile_no.setText("");
                email_not_entered.setVisibility(View.GONE);
                mobile_not_entered.setError(null);
                mobile_not_entered.setVisibility(View.GONE);
                card_not_entered.setVisibility(View.VISIBLE);
                card_not_entered.setError(null);
                et_card_no.setVisibility(View.VISIBLE);
                et_card_no.setText("");
            }

        });
        // Email mode: same pattern, leaving only the email field visible and clearing the mobile
        // and card fields.
        rb_email_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card_view_check_details.setVisibility(View.VISIBLE);

                txt_valid_user.setVisibility(View.GONE);
                txt_invalid_user.setVisibility(View.GONE);
                et_mobile_no.setVisibility(View.GONE);
                et_email_id.setVisibility(View.VISIBLE);
                et_mobile_no.setText("");
                email_not_entered.setVisibility(View.VISIBLE);
                mobile_not_entered.setError(null);
                mobile_not_entered.setVisibility(View.GONE);
                card_not_entered.setVisibility(View.GONE);
                card_not_entered.setError(null);
                et_card_no.setVisibility(View.GONE);
                et_card_no.setText("");
            }
        });
        // Mobile mode: leaves only the mobile field visible and clears the email and card fields
        // and their errors.
        rb_mobile_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                txt_valid_user.setVisibility(View.GONE);
                txt_invalid_user.setVisibility(View.GONE);
                et_email_id.setText("");
                et_email_id.setVisibility(View.GONE);
                et_mobile_no.setVisibility(View.VISIBLE);
                card_view_check_details.setVisibility(View.VISIBLE);
                email_not_entered.setError(null);
                email_not_entered.setVisibility(View.GONE);
                mobile_not_entered.setVisibility(View.VISIBLE);
                card_not_entered.setVisibility(View.GONE);
                card_not_entered.setError(null);
                et_card_no.setVisibility(View.GONE);
                et_card_no.setText("");
            }
        });
        // Only the field for the checked mode is tested for emptiness, against the raw text. A
        // field of only spaces passes the test but is sent as "" after replace and trim, while "98
        // 76 54" is sent as "987654". If no radio button is checked, a click does nothing.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_email_id.isChecked()) {
                    if (et_email_id.getText().toString().equals("")) {
                        email_not_entered.setError("Please enter Email Id");
                    } else
                        new CheckValidUserTask(restaurantId, et_email_id.getText().toString().replace(" ", "").trim(), et_mobile_no.getText().toString().replace(" ", "").trim(), et_card_no.getText().toString().replace(" ", "").trim()).execute();

                } else if (rb_mobile_no.isChecked())
                {
                    if (et_mobile_no.getText().toString().equals(""))
                    {
                        mobile_not_entered.setError("Please enter Mobile No.");
                    } else
                        new CheckValidUserTask(restaurantId, et_email_id.getText().toString().replace(" ", "").trim(), et_mobile_no.getText().toString().replace(" ", "").trim(), et_card_no.getText().toString().replace(" ", "").trim()).execute();
                } else if (rb_card_no.isChecked())
                {
                    if (et_card_no.getText().toString().equals(""))
                    {
                        card_not_entered.setError("Please enter Card No.");
                    } else
                        new CheckValidUserTask(restaurantId, et_email_id.getText().toString().replace(" ", "").trim(), et_mobile_no.getText().toString().replace(" ", "").trim(), et_card_no.getText().toString().replace(" ", "").trim()).execute();
                }

            }
        });

        mController = Controller.getInstance(this);
        // SettingsUtil.init must already have run, because getSession reads the stored
        // preferences.
        session = SettingsUtil.getSession();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.mipmap.ic_launcher_trans);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Carries the values captured at click time, so editing the fields while the task runs does
     * not change the request.
     */
    public class CheckValidUserTask extends AsyncTask<Void, Void, String>
    {
        long mRestaurantId;
        String mEmailId;
        String mMobileNo;
        String cardNo;

        CheckValidUserTask(long restaurantId, String emailId, String mobileNo, String cardNo) {
            mRestaurantId = restaurantId;
            mEmailId = emailId;
            mMobileNo = mobileNo;
            this.cardNo = cardNo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is created in onCreate, so this check only guards against the field being
            // cleared.
            if (progressDialog != null) {
                progressDialog.setMessage("Check User...");
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(Void... params)
        {
            try {
                // The controller takes mobile before email, the reverse of this task's constructor
                // order.
                String response = mController.checkValidUser(mRestaurantId, mMobileNo, mEmailId, cardNo);
                // Keeps the dialog up for two more seconds after the reply. If the sleep is
                // interrupted, the task returns "", which onPostExecute shows as valid because it
                // lacks "InValid".
                Thread.sleep(2000);
                return response;
            } catch (InterruptedException e) {
            }
            return "";
        }

        @Override
        protected void onPostExecute(String object) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            card_not_entered.setError(null);
            // Case-sensitive substring test: a reply containing "InValid" shows the invalid label,
            // and any other reply, such as "Valid", shows the valid label. The mobile and email
            // errors are cleared in both branches.
            if (!object.contains("InValid"))
            {
                txt_valid_user.setVisibility(View.VISIBLE);
                txt_invalid_user.setVisibility(View.GONE);
                mobile_not_entered.setError(null);
                email_not_entered.setError(null);
            } else {
                txt_invalid_user.setVisibility(View.VISIBLE);
                txt_valid_user.setVisibility(View.GONE);
                mobile_not_entered.setError(null);
                email_not_entered.setError(null);

            }
        }
    }

    /**
     * Home starts DashboardActivity rather than finishing this activity, so this screen is not
     * closed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent i = new Intent(this, DashboardActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

}
