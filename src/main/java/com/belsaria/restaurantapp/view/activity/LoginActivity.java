/*
 * Checks the sign-in fields and runs UserLoginTask, which calls Controller.login off the UI
 * thread. On success it parses the reply into a User with Gson, stores that user locally with a
 * hashed password, and writes the restaurant and user ids to the shared preferences that other
 * screens read. It then opens DashboardActivity and finishes. The two forgot links share one
 * dialog, and ForgotTask chooses forgetPassword or forgetLogin, closing the dialog only on a
 * non-empty reply. One progress dialog serves both tasks, and each task sets its own message.
 */
package com.belsaria.restaurantapp.view.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.controller.Controller;
import com.belsaria.restaurantapp.model.database.UserDatasource;
import com.belsaria.restaurantapp.model.pojo.User;

import org.json.JSONObject;

/**
 * Launcher screen: signs the restaurant's user in, and offers registration and the
 * forgot login id / forgot password requests.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * The activity itself, kept for the toasts and the datasource lookup inside the tasks.
     */
    Context context;
    CoordinatorLayout loginCoordinator;
    EditText loginIdView, passwordView;
    TextInputLayout tipLoginId, tipPassword;
    Button loginBtn, registerBtn;
    TextView forgotLoginIdView, forgotPasswordView;
    ProgressDialog progressDialog;
    private Controller mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Set before any listener can start a task that uses it.
        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.mipmap.ic_launcher_trans);
        setSupportActionBar(toolbar);

        mController = Controller.getInstance(this);

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot act while a request is running.
        progressDialog.setCancelable(false);

        loginCoordinator = (CoordinatorLayout) findViewById(R.id.login_coordinator);
        loginIdView = (EditText) findViewById(R.id.et_login_id);
        passwordView = (EditText) findViewById(R.id.et_password);
        tipLoginId = (TextInputLayout) findViewById(R.id.tip_login_id);
        tipPassword = (TextInputLayout) findViewById(R.id.tip_password);
        loginBtn = (Button) findViewById(R.id.btn_login);
        registerBtn = (Button) findViewById(R.id.btn_register);
        forgotLoginIdView = (TextView) findViewById(R.id.tv_forgot_login_id);
        forgotPasswordView = (TextView) findViewById(R.id.tv_forgot_password);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
            }
        });

        forgotLoginIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotDialog(false);
            }
        });

        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotDialog(true);
            }
        });
    }

    private void attemptLogin() {
        tipLoginId.setError(null);
        tipPassword.setError(null);
        // Fields are taken as typed, without trimming, so a value of only spaces passes the empty
        // check.
        String loginId = loginIdView.getText().toString();
        String password = passwordView.getText().toString();

        // Login id is checked first, and only one error shows at a time.
        if (loginId.isEmpty()) {
            tipLoginId.setError("Please enter Login Id");
        } else if (password.isEmpty()) {
            tipPassword.setError("Please enter Password");
        } else {
            new UserLoginTask(loginId, password).execute();
        }
    }

    /**
     * One dialog for both requests: forgot login id asks for the email address, forgot password
     * asks for the login id.
     */
    private void showForgotDialog(final boolean forgotPassword) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_forgot);
        dialog.setTitle(forgotPassword ? "Forgot Password" : "Forgot Login Id");

        final TextInputLayout tipForgot = (TextInputLayout) dialog.findViewById(R.id.tip_forgot);
        final EditText etForgot = (EditText) dialog.findViewById(R.id.et_forgot);
        Button btnSubmit = (Button) dialog.findViewById(R.id.btn_forgot_submit);
        // The hint shows which value the user is asked for: login id for a forgotten password,
        // email for a forgotten login id.
        tipForgot.setHint(forgotPassword ? "Login Id" : "Email Address");

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = etForgot.getText().toString();
                // The dialog stays open with an error when the field is empty.
                if (value.isEmpty()) {
                    tipForgot.setError(forgotPassword ? "Please enter Login Id" : "Please enter Email Address");
                } else {
                    // The dialog is passed in so the task can close it once the request succeeds.
                    new ForgotTask(forgotPassword, value, dialog).execute();
                }
            }
        });
        dialog.show();
    }

    public class UserLoginTask extends AsyncTask<Void, Void, String> {
        private final String mLoginId;
        private final String mPassword;

        UserLoginTask(String loginId, String password) {
            mLoginId = loginId;
            mPassword = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Signing in...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            return mController.login(mLoginId, mPassword);
        }

        @Override
        protected void onPostExecute(final String response) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A null reply or any reply text containing "exception" is shown as invalid
            // credentials, including server errors.
            if (response == null || response.contains("exception")) {
                Snackbar.make(loginCoordinator, "Invalid Credentials", Snackbar.LENGTH_LONG).show();
                return;
            }

            // Gson maps the reply's fields onto User.
            User user = new Gson().fromJson(response, User.class);
            // The password is hashed with the user id before the user is stored in the local
            // table.
            user.setPassword(UserDatasource.hashPassword(mPassword, user.getUserId()));
            UserDatasource.getInstance(context).insertIntoTable(user);

            SharedPreferences sharedPreferences = getSharedPreferences("belsaria.restapp", MODE_PRIVATE);
            // The restaurant and user ids are written under the keys that ImageAndMenu reads;
            // apply writes to disk asynchronously.
            sharedPreferences.edit()
                    .putString("login", mLoginId)
                    .putString("password", mPassword)
                    .putLong("admin_restaurant_id", user.getRestaurantId())
                    .putLong("admin_user_id", user.getUserId())
                    .apply();

            startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
            // Finishing here keeps the back button on the dashboard from returning to the login
            // screen.
            finish();
        }
    }

    /**
     * Sends forgetPassword(loginId) or forgetLogin(email) and shows the reply's message.
     */
    public class ForgotTask extends AsyncTask<Void, Void, JSONObject> {
        private final boolean mForgotPassword;
        private final String mValue;
        private final Dialog mDialog;

        ForgotTask(boolean forgotPassword, String value, Dialog dialog) {
            mForgotPassword = forgotPassword;
            mValue = value;
            mDialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Sending request...");
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // The flag set when the dialog opened chooses which request is sent with the entered
            // value.
            if (mForgotPassword) {
                return mController.forgetPassword(mValue);
            }
            return mController.forgetLogin(mValue);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A null or empty {} reply counts as failure, and the dialog stays open for a retry.
            if (jsonObject == null || jsonObject.length() == 0) {
                Toast.makeText(context, "Could not send the request, please try again", Toast.LENGTH_LONG).show();
            } else {
                // Shows the reply's "message" field, or the whole JSON text when that field is
                // absent.
                Toast.makeText(context, jsonObject.optString("message", jsonObject.toString()), Toast.LENGTH_LONG).show();
                mDialog.dismiss();
            }
        }
    }
}
