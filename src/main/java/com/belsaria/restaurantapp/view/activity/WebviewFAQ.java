/*
 * Loads one HTML page from the server and shows it in a WebView, with the page's title in the
 * toolbar. onCreate turns the first true boolean intent extra into a numeric type and takes the
 * restaurant id from the stored user. FetchWebviewDataTask then asks the controller for that page
 * and renders its title and content.
 */
package com.belsaria.restaurantapp.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Toast;

import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.controller.Controller;
import com.belsaria.restaurantapp.model.database.UserDatasource;
import com.belsaria.restaurantapp.model.pojo.User;

import org.json.JSONObject;

/**
 * Shows one content page (FAQ, terms of use, about us, or the page for a feature that is off).
 * The boolean extra that is set picks the content type.
 */
public class WebviewFAQ extends AppCompatActivity {

    Context context;
    WebView webView;
    ProgressDialog progressDialog;
    private Controller mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_faq);
        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.mipmap.ic_launcher_trans);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        webView = (WebView) findViewById(R.id.webview_faq);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        mController = Controller.getInstance(this);

        Intent intent = getIntent();
        int type = 0;
        // Extras are checked in this order and the first true one wins, giving types 1 to 9; with
        // none set the type stays 0 and is still requested.
        if (intent.getBooleanExtra("faq", false)) {
            type = 1;
        } else if (intent.getBooleanExtra("termsofservice", false)) {
            type = 2;
        } else if (intent.getBooleanExtra("aboutus", false)) {
            type = 3;
        } else if (intent.getBooleanExtra("discount", false)) {
            type = 4;
        } else if (intent.getBooleanExtra("complimentary", false)) {
            type = 5;
        } else if (intent.getBooleanExtra("managerestaurant", false)) {
            type = 6;
        } else if (intent.getBooleanExtra("rating", false)) {
            type = 7;
        } else if (intent.getBooleanExtra("checkuser", false)) {
            type = 8;
        } else if (intent.getBooleanExtra("event", false)) {
            type = 9;
        }

        // Stays 0 when no user is stored.
        long restaurantId = 0;
        User user = UserDatasource.getInstance(this).getUser();
        if (user != null) {
            restaurantId = user.getRestaurantId();
        }

        new FetchWebviewDataTask(type, restaurantId).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class FetchWebviewDataTask extends AsyncTask<Void, Void, JSONObject> {
        private final int mType;
        private final long mRestaurantId;

        FetchWebviewDataTask(int type, long restaurantId) {
            mType = type;
            mRestaurantId = restaurantId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            return mController.fetchWebviewData(mType, mRestaurantId);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A null or empty object shows a toast and leaves the page blank and the title
            // unchanged.
            if (jsonObject == null || jsonObject.length() == 0) {
                Toast.makeText(context, "Could not load the page", Toast.LENGTH_LONG).show();
                return;
            }

            // optString returns an empty string for a missing key, so a missing title or content
            // gives an empty title or page.
            getSupportActionBar().setTitle(jsonObject.optString("title"));
            // The HTML is loaded from the string with no base URL, as UTF-8 text/html.
            webView.loadDataWithBaseURL(null, jsonObject.optString("content"), "text/html", "UTF-8", null);
        }
    }
}
