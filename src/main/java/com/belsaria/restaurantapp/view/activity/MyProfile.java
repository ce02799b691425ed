/*
 * Lets the stored user edit first name, last name, email and mobile, and change the password.
 * onCreate takes the user id from the stored user (0 when none is stored), and initComponent fills
 * the form and builds the password dialog. validateFields and attemptForChangePassword check the
 * input and start UpdateUserTask or ChangePasswordTask. These call Controller in the background,
 * write accepted values back to UserDatasource and report through a Snackbar. Both tasks share one
 * progress dialog and close the password dialog when they finish.
 */
package com.belsaria.restaurantapp.view.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.controller.Controller;
import com.belsaria.restaurantapp.model.database.UserDatasource;
import com.belsaria.restaurantapp.model.pojo.Constants;
import com.belsaria.restaurantapp.model.pojo.User;

import org.json.JSONObject;

public class MyProfile extends AppCompatActivity {
    private CoordinatorLayout coordinator_profile;
    private Button btnChangePassword;
    private Button btnupdateprofile;
    private Button btnDialogCancel, btnDialogSubmit;
    private Dialog dialog;
    private Controller mController;
    EditText et_admin_email, et_admin_login_id, et_admin_mobile, et_admin_first_name, et_admin_last_name;
    EditText et_newpassword, et_confirmpassword;
    ProgressDialog progressDialog;
    UserDatasource userDatasource;
    /**
     * Turned into a string as the first parameter of both tasks, which parse it back with
     * Long.parseLong.
     */
    private Long userId;
    private TextInputLayout tip_new_password, tip_confirm_password;
    private TextInputLayout tip_first_name, tip_last_name, tip_admin_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        mController = Controller.getInstance(this);
        this.userDatasource = UserDatasource.getInstance(this);

        User user = userDatasource.getUser();
        if (user != null) {
            userId = user.getUserId();
        } else {
            // Fallback when no user is stored, so the tasks then send id 0.
            userId = 0L;
        }
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so it closes only in the tasks' onPostExecute.
        progressDialog.setCancelable(false);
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
        initComponent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean val = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                val = super.onOptionsItemSelected(item);
                break;
        }
        return val;
    }

    private void initComponent() {
        et_admin_first_name = (EditText) findViewById(R.id.et_admin_first_name);
        et_admin_last_name = (EditText) findViewById(R.id.et_admin_last_name);
        et_admin_email = (EditText) findViewById(R.id.et_admin_email);
        et_admin_login_id = (EditText) findViewById(R.id.et_admin_login_id);
        et_admin_mobile = (EditText) findViewById(R.id.et_admin_mobile);
        tip_admin_email = (TextInputLayout) findViewById(R.id.tip_admin_email);
        coordinator_profile = (CoordinatorLayout) findViewById(R.id.coordinator_profile);
        btnChangePassword = (Button) findViewById(R.id.btnchangepassword);
        btnupdateprofile = (Button) findViewById(R.id.btnupdateprofile);
        // The password widgets live in the dialog's own layout, so they are looked up with
        // dialog.findViewById; the activity's findViewById would not find them.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.content_change_password);
        dialog.setTitle("Change Password");
        // Touches outside don't close it; the Cancel button or a finished task dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        tip_new_password = (TextInputLayout) dialog.findViewById(R.id.tip_new_password);
        tip_confirm_password = (TextInputLayout) dialog.findViewById(R.id.tip_confirm_password);
        tip_first_name = (TextInputLayout) findViewById(R.id.text_input_first_name);
        tip_last_name = (TextInputLayout) findViewById(R.id.text_input_last_name);
        et_confirmpassword = (EditText) dialog.findViewById(R.id.et_confirm_password);
        et_newpassword = (EditText) dialog.findViewById(R.id.et_new_password);
        btnDialogCancel = (Button) dialog.findViewById(R.id.btn_chgpass_cancel);
        btnDialogSubmit = (Button) dialog.findViewById(R.id.btn_chgpass_submit);

        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptForChangePassword();
            }
        });


        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });

        btnupdateprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                validateFields();
            }
        });

        // Prefills the form from the stored user; with no stored user the fields keep what the
        // layout defines.
        User user = userDatasource.getUser();
        String first_name, last_name, phone, email, login_id;
        if (user != null) {
            email = user.getEmailAddress();
            first_name = user.getFirstName();
            last_name = user.getLastName();
            phone = user.getMobile();
            login_id = user.getScreenName();
            et_admin_first_name.setText(first_name);
            et_admin_last_name.setText(last_name);
            et_admin_mobile.setText(phone);
            et_admin_login_id.setText(login_id);
            et_admin_email.setText(email);
        }
    }

    /**
     * The checks run in order and only the first failing one shows an error, so an empty first
     * name hides a bad email until the name is filled. Email is optional: an empty value passes,
     * and a non-empty one must satisfy Constants.isEmailValid.
     */
    private void validateFields() {
        if (et_admin_first_name.getText().toString().isEmpty()) {
            tip_first_name.setError("Enter first name");
        } else if (et_admin_last_name.getText().toString().isEmpty()) {
            tip_last_name.setError("Enter last name");
        } else if (!et_admin_email.getText().toString().isEmpty() && !Constants.isEmailValid(et_admin_email.getText().toString())) {
            tip_admin_email.setError("Enter valid email address");
        } else {
            UpdateUserTask updateUserTask = new UpdateUserTask();
            // Argument order matters: params[0] to params[4] are id, first name, last name, email
            // and mobile, matching the changeUserProfile call.
            updateUserTask.execute(userId.toString(), et_admin_first_name.getText().toString(), et_admin_last_name.getText().toString(), et_admin_email.getText().toString(), et_admin_mobile.getText().toString());
        }
    }

    private class UpdateUserTask extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject ret = null;
            try {
                ret = mController.changeUserProfile(Long.parseLong(params[0]), params[1], params[2], params[3], params[4]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            String message = "Error in updating profile";
            // Success means a non-null result that is not an empty JSON object. The four getString
            // calls throw if a key is missing; that is caught, so the local record is not updated
            // but the message still reads Profile updated.
            if (jsonObject != null && !jsonObject.toString().equals("{}")) {
                message = "Profile updated";
                try {
                    User user = userDatasource.getUser();
                    user.setMobile(jsonObject.getString("mobile"));
                    user.setFirstName(jsonObject.getString("firstName"));
                    user.setLastName(jsonObject.getString("lastName"));
                    user.setEmailAddress(jsonObject.getString("emailAddress"));
                    userDatasource.updateTable(user);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Snackbar snackbar = Snackbar.make(coordinator_profile, message, Snackbar.LENGTH_LONG);
            // Closes the password dialog if it is open, then shows the message anchored to this
            // screen's coordinator layout.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            snackbar.show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.setMessage(("Updating admin info"));
                progressDialog.show();
            }
        }
    }

    private class ChangePasswordTask extends AsyncTask<String, String, JSONObject> {

        private String password;

        @Override
        protected JSONObject doInBackground(String... params) {

            JSONObject ret = null;
            try {
                // Kept in a field so onPostExecute, on the UI thread, can use it after the call;
                // AsyncTask makes fields set in doInBackground visible there.
                password = params[1];
                // The params are id, new password and confirmation, in the order
                // attemptForChangePassword passes them.
                ret = mController.changeUserPassword(Long.parseLong(params[0]), params[1], params[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Starts as the success text and is replaced only when the result is null or an empty
            // object.
            String message = "Password Changed";
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (jsonObject != null && !jsonObject.toString().equals("{}")) {
                User user = userDatasource.getUser();
                // The local record stores a value from UserDatasource.hashPassword, built from the
                // new password and the user id.
                user.setPassword(UserDatasource.hashPassword(password, user.getUserId()));
                userDatasource.updateTable(user);
                getSharedPreferences("belsaria.restapp", MODE_PRIVATE).edit().putString("password", password).apply();
            } else {
                message = "Error in updating password";
            }
            Snackbar snackbar = Snackbar.make(coordinator_profile, message, Snackbar.LENGTH_LONG);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            snackbar.show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.setMessage(("Updating password"));
                progressDialog.show();
            }
        }
    }

    /**
     * Validates in three steps: new password non-empty, confirmation non-empty, then the two
     * equal. Each failure marks its field and moves focus there. For example, new abc and confirm
     * abd pass both emptiness checks and stop at Passwords do not match. ChangePasswordTask starts
     * only when all three pass.
     */
    private void attemptForChangePassword() {
        if (et_newpassword.getText().toString().equals("")) {
            tip_new_password.setError("This field cannot be empty");
            et_newpassword.requestFocus();
        } else {
            // Passing a check resets that field's error text to an empty string before moving on.
            tip_new_password.setError("");
            if (et_confirmpassword.getText().toString().equals("")) {
                tip_confirm_password.setError("This field cannot be empty");
                et_confirmpassword.requestFocus();
            } else {
                tip_confirm_password.setError("");
                if (!et_newpassword.getText().toString().equals(et_confirmpassword.getText().toString())) {
                    tip_confirm_password.setError("Passwords do not match.");
                    et_confirmpassword.requestFocus();
                } else {
                    ChangePasswordTask changePasswordTask = new ChangePasswordTask();
                    changePasswordTask.execute(userId.toString(), et_newpassword.getText().toString(), et_confirmpassword.getText().toString());
                }
            }
        }
    }

    /**
     * Unlike validateFields, this passes the email straight to Constants.isEmailValid without the
     * empty-value shortcut. On success it turns the layout's error state off; on failure it sets a
     * message and focuses the field.
     */
    public boolean isUserValid() {
        boolean isUserValid = false;
        if (Constants.isEmailValid(et_admin_email.getText().toString())) {
            tip_admin_email.setErrorEnabled(false);
            isUserValid = true;
        } else {
            tip_admin_email.setError("Please enter a valid emailId");
            et_admin_email.requestFocus();
        }
        return isUserValid;
    }
}
