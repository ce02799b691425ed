/*
 * Lets a restaurant user edit either a percentage discount or a complimentary offer, starting from
 * a Discount passed in the launching Intent. onCreate reads the Discount's type to choose which
 * card is shown, copies its values into fields and edit boxes, and wires the save and back
 * buttons. Save runs validateFields, which checks the rate or complimentary text and the terms,
 * then starts SaveDiscountRateTask. That task takes the edit box texts on the UI thread, sends
 * them through the shared Controller in the background, and reports the outcome with a coloured
 * Snackbar, closing the screen on success. FetchDiscountRateTask loads a stored discount for a
 * restaurant and company and writes its instructions, terms and id back into the screen.
 */
package com.belsaria.restaurantapp.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.controller.Controller;
import com.belsaria.restaurantapp.model.pojo.Discount;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountRateActivity extends AppCompatActivity {
    /**
     * Id of the record being edited; it starts from the incoming Discount, goes out with each
     * save, and is replaced when FetchDiscountRateTask finds a stored record.
     */
    long discountId = 0;
    /**
     * Selects the mode: 0 shows the discount card and 1 the complimentary card, while
     * validateFields treats any non-zero value as complimentary.
     */
    int type = 0;
    int day = 0;

    String specialInstruction = "";
    String termsAndCond = "";
    String discountRate = "";
    String complementary = "";
    long restaurantId;
    long userId;
    long companyId;
    Button save, back;
    LinearLayout discountCard;
    LinearLayout complimentaryCard;
    EditText specialInstructionView;
    EditText termsAndCondView;
    EditText discountRateView;
    EditText complementaryTxtView;
    TextInputLayout tipComplimentary;
    TextInputLayout tipTermsAndCond;
    CoordinatorLayout discountEditCoordinator;
    CheckBox visibleToCustomer;
    Context context;
    private Controller mController;
    ProgressDialog progressDialog;

    Discount discount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        context = this;
        discountEditCoordinator = (CoordinatorLayout) findViewById(R.id.discount_edit_coordinator);
        discountRateView = (EditText) findViewById(R.id.discountRate);
        complementaryTxtView = (EditText) findViewById(R.id.txt_complementary);
        specialInstructionView = (EditText) findViewById(R.id.specialInstruction);
        termsAndCondView = (EditText) findViewById(R.id.termsAndCond);
        save = (Button) findViewById(R.id.save);
        back = (Button) findViewById(R.id.back);

        tipComplimentary = (TextInputLayout) findViewById(R.id.tip_complimentary);
        tipTermsAndCond = (TextInputLayout) findViewById(R.id.tip_terms_and_cond);

        visibleToCustomer = (CheckBox) findViewById(R.id.visible_to_customer);

        discountCard = (LinearLayout) findViewById(R.id.discount_layout);
        complimentaryCard = (LinearLayout) findViewById(R.id.complimentary_layout);

        // With no extras a blank Discount is used, so every field below starts from that object's
        // defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            discount = bundle.getParcelable("discount");
        } else {
            discount = new Discount();

        }
        // type drives both the layout chosen below and which inputs validateFields checks.
        type = discount.getType();
        toolbar.setLogo(R.mipmap.ic_launcher_trans);
        // For a type other than 0 or 1 neither branch runs, so both cards keep the visibility set
        // in the layout.
        if (type == 0) {
            toolbar.setTitle("Manage Discount");
            complimentaryCard.setVisibility(View.GONE);
            discountCard.setVisibility(View.VISIBLE);
            // discounts are always visible to customers, so the checkbox is hidden
            visibleToCustomer.setChecked(true);
            visibleToCustomer.setVisibility(View.GONE);
        } else if (type == 1) {
            toolbar.setTitle("Manage Complimentary");
            complimentaryCard.setVisibility(View.VISIBLE);
            discountCard.setVisibility(View.GONE);
            // checkbox reflects whether the complimentary is active
            visibleToCustomer.setChecked(discount.isActive());
        }

        setSupportActionBar(toolbar);
        // Home-as-up arrives as android.R.id.home in onOptionsItemSelected, which routes it to
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // set fields
        day = discount.getDay();
        specialInstruction = discount.getSpecialInstruction();
        termsAndCond = discount.getTermsandcondition();
        discountRate = discount.getDiscount();
        restaurantId = discount.getRestaurantId();
        userId = discount.getUserId();
        // The company id is a fixed value here rather than one read from the Discount.
        companyId = 20155;

        complementary = discount.getComplimentary();
        discountId = discount.getDiscountId();

        // The edit boxes start with the incoming values, and the save task reads the boxes again
        // rather than these fields, so the user's edits are what get sent.
        complementaryTxtView.setText(complementary);
        discountRateView.setText(discountRate);
        specialInstructionView.setText(specialInstruction);
        termsAndCondView.setText(termsAndCond);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                validateFields();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save_back();
            }
        });

        // The Controller is set before onCreate returns, so it is ready before any click can start
        // a task.
        mController = Controller.getInstance(this);
        progressDialog = new ProgressDialog(this);
        // Not cancellable, so the dialog cannot be dismissed while a save is running.
        progressDialog.setCancelable(false);
    }

    /**
     * Validation stops at the first failing check and marks that field; a save starts only when
     * every check passes.
     */
    private void validateFields() {
        String dicRate = discountRateView.getText().toString();

        //discount rate cannot be greater than 99.99%
        if (type == 0) {
            if (dicRate.isEmpty()) {
                discountRateView.setError("Enter valid discount");
                return;
            }
            try {
                // Example: "99.99" parses to 99.99 and intValue truncates it to 99, so it passes.
                // "100.5" truncates to 100 and is rejected, and "150" takes the integer branch and
                // is rejected too.
                if (dicRate.contains(".")) {
                    Double dicRateDouble = Double.parseDouble(dicRate);
                    if (dicRateDouble.intValue() > 99) {
                        discountRateView.setError("Discount value cannot be more than 99.99");
                        return;
                    }
                } else if (!dicRate.contains(".")) {
                    if (Integer.parseInt(dicRate) > 99) {
                        discountRateView.setError("Discount value cannot be more than 99.99");
                        return;
                    }
                }
            } catch (NumberFormatException e) {
                // A lone point, or a number too long for an int.
                discountRateView.setError("Enter valid discount");
                return;
            }
        } else {
            if (complementaryTxtView.getText().toString().isEmpty()) {
                tipComplimentary.setError("Enter complimentary");
                return;
            }
        }
        // Terms are required for both types; an empty box sets the error on its TextInputLayout
        // and no task is started.
        if (termsAndCondView.getText().toString().isEmpty()) {
            tipTermsAndCond.setError("Enter terms and contidition");
        } else {
            // The checkbox state is read now; for type 0 it was forced to true in onCreate.
            SaveDiscountRateTask saveDiscountRateTask = new SaveDiscountRateTask(type, visibleToCustomer.isChecked());
            saveDiscountRateTask.execute();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Called by the back button and after a successful save; it only delegates to onBackPressed.
     */
    public void save_back() {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs the default back handling, applies the slide animation pair, and then finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        this.finish();
    }

    /**
     * Saves the current form through the Controller, with a progress dialog shown before the call
     * and a result Snackbar after it.
     */
    public class SaveDiscountRateTask extends AsyncTask<Void, Void, String> {

        private final String mDiscountRate;
        private final String mSpecialIns;
        private final String mTermsAndCond;
        private final String mComplementary;
        private final long mDiscountId;
        private final int mType;
        private boolean active;

        /**
         * The texts are read here on the UI thread, so doInBackground never touches views; the
         * background call takes discountId, restaurantId, userId and day from the activity's
         * fields.
         */
        SaveDiscountRateTask(int type, boolean active) {
            mDiscountId = discountId;
            mDiscountRate = discountRateView.getText().toString();
            mSpecialIns = specialInstructionView.getText().toString();
            mTermsAndCond = termsAndCondView.getText().toString();
            mComplementary = complementaryTxtView.getText().toString();
            mType = type;
            this.active = active;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result;
            try {
                // The server call and the two-second pause both run off the UI thread; an
                // interrupt during the pause returns "", which onPostExecute treats as a failure.
                result = mController.saveDiscountRate(mDiscountRate, mComplementary,
                        mSpecialIns, mTermsAndCond,
                        restaurantId, discountId, userId, mType, day, active);
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return "";
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.setMessage("Saving data...");
                progressDialog.show();
            }

        }

        @Override
        protected void onPostExecute(String response) {
            // The dialog is dismissed only if it is still showing, before either Snackbar appears.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            // Success is judged only by length: "{}" has two characters and counts as a failure,
            // while a longer body such as {"id":5} counts as saved.
            if (response != null && response.length() > 2) {
                Snackbar snackbar = Snackbar
                        .make(discountEditCoordinator, "DATA SAVED",
                                Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor
                        (ContextCompat.getColor(context, R.color.light_green));
                View sbView = snackbar.getView();
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.show();
                // On success the screen closes right after the Snackbar is shown; on failure it
                // stays open so the user can try again.
                save_back();
                finish();
            } else {
                Snackbar snackbar = Snackbar
                        .make(discountEditCoordinator, "COULD NOT SAVE DATA",
                                Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor
                        (ContextCompat.getColor(context, R.color.dark_red));
                View sbView = snackbar.getView();
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.show();
            }
        }
    }

    /**
     * Loads the stored discount for a restaurant and company and copies its instructions, terms
     * and id into the screen.
     */
    public class FetchDiscountRateTask extends AsyncTask<Void, Void, String> {

        private final long mCompanyId;
        private final long mRestaurantId;

        FetchDiscountRateTask(long restaurantId, long companyId) {
            mRestaurantId = restaurantId;
            mCompanyId = companyId;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result;
            try {
                result = mController.fetchDiscountRate(mRestaurantId, mCompanyId);
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return "";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            // The response is parsed twice: org.json pulls out the "Discount" object, then Gson
            // maps that object's text onto a Discount.
            JSONObject discountJson = null;
            try {
                discountJson = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Discount discount = new Discount();
            //we can use Gson -- conversion strategy
            Gson gson = new Gson();

            try {
                discount = gson.fromJson(discountJson.getJSONObject("Discount").toString(), Discount.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A zero id is taken to mean no stored record, so the views and discountId stay as
            // they were; otherwise the fetched id becomes the one sent by the next save.
            if (discount.getDiscountId() != 0) {
                specialInstructionView.setText(discount.getSpecialInstruction());
                termsAndCondView.setText(discount.getTermsandcondition());
                discountId = discount.getDiscountId();
            }

        }
    }
}
