/*
 * Lists the feedback a restaurant has sent and lets it send new feedback. onCreate builds the
 * views and reads the stored user's ids, using zero when no user is stored. It then starts
 * FetchFeedbackList, which shows an inline progress layout and hands the parsed Feedback records
 * to FeedbackCustomAdapter. The add button runs validateFeedbackAdd, which turns the chosen
 * spinner label into a numeric FeedbackEnum id and starts SaveFeedback. A response containing
 * "Saved" clears the text box and fetches the list again; any other response shows a red Snackbar.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.controller.Controller;
import com.belsaria.restaurantapp.model.database.UserDatasource;
import com.belsaria.restaurantapp.model.pojo.Feedback;
import com.belsaria.restaurantapp.model.pojo.FeedbackEnum;
import com.belsaria.restaurantapp.model.pojo.User;
import com.belsaria.restaurantapp.model.util.CustomGsonBuilder;
import com.belsaria.restaurantapp.view.adapter.FeedbackCustomAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * IN this activity resturant can add feedback and see its feedback list
 **/
public class FeedbackActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;

    private FeedbackCustomAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    Controller mController;
    long userId, restaurantId;
    /**
     * Replaced as a whole by each successful fetch and then passed to the adapter; it is not
     * changed in place.
     */
    ArrayList<Feedback> myDataset;
    TextInputLayout feedbackMessageTextInput;
    CoordinatorLayout feedbackCoordinator;
    Spinner messageType;
    Button addFeedback;
    EditText messageEditText;
    /**
     * An inline layout shown during list fetches, separate from the ProgressDialog that
     * SaveFeedback uses.
     */
    RelativeLayout progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.mipmap.ic_launcher_trans);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        initComponent();
        // mController is set after initComponent but before any task starts; the tasks are its
        // only users.
        mController = Controller.getInstance(FeedbackActivity.this);
        UserDatasource datasource = UserDatasource.getInstance(FeedbackActivity.this);
        User user = datasource.getUser();
        if (user != null) {
            userId = user.getUserId();
            restaurantId = user.getRestaurantId();
        } else {
            // With no stored user both ids are zero, and the fetch and save requests are still
            // sent with those zeros.
            userId = 0;
            restaurantId = 0;
        }
        new FetchFeedbackList().execute();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                finish();
                break;

            default:
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    /**
     * This function initialise compnent to initiate UI on loading activity
     * This initialise recyclerview with adapter with data to show
     * This initialise listener for buttons
     */
    private void initComponent() {
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        myDataset = new ArrayList<>();
        mAdapter = new FeedbackCustomAdapter(myDataset, FeedbackActivity.this);
        // use a linear layout manager
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(FeedbackActivity.this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        progressBar = (RelativeLayout) findViewById(R.id.feedback_list_progressbar);
        feedbackMessageTextInput = (TextInputLayout) findViewById(R.id.feedback_message_text_in_layout);
        messageEditText = (EditText) findViewById(R.id.feedback_message_edit_txt);
        messageType = (Spinner) findViewById(R.id.feedback_type_spinner);
        addFeedback = (Button) findViewById(R.id.btn_add_feedback);
        // The three labels in a fixed order; validateFeedbackAdd maps the selected label back to
        // its enum id by comparing names.
        String values[] = new String[]{FeedbackEnum.FEEDBACK_FEEDBACK.getName(),
                FeedbackEnum.FEEDBACK_ERROR.getName(), FeedbackEnum.FEEDBACK_ENHANCEMENT.getName()};
        ArrayAdapter<String> feedbackTypeSpinnerAdapter = new ArrayAdapter<String>(FeedbackActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1,values);
        messageType.setAdapter(feedbackTypeSpinnerAdapter);
        addFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateFeedbackAdd();
            }
        });

        feedbackCoordinator = (CoordinatorLayout) findViewById(R.id.feedback_coordinator);
    }

    private void validateFeedbackAdd() {
        // A message that is empty or only whitespace shows an error on the input layout and saves
        // nothing; a valid message clears any earlier error.
        if (messageEditText.getText().toString().trim().isEmpty()) {
            feedbackMessageTextInput.setError("please type your message");
        } else {
            feedbackMessageTextInput.setError(null);
            // Stays 0 if the selected label matches none of the three names; the names are
            // compared ignoring case.
            int type = 0;
            String feedbackType = messageType.getSelectedItem().toString();
            if (feedbackType.compareToIgnoreCase(FeedbackEnum.FEEDBACK_FEEDBACK.getName())==0) {
                type = FeedbackEnum.FEEDBACK_FEEDBACK.getId();
            } else if (feedbackType.compareToIgnoreCase(FeedbackEnum.FEEDBACK_ERROR.getName())==0) {
                type = FeedbackEnum.FEEDBACK_ERROR.getId();
            } else if (feedbackType.compareToIgnoreCase(FeedbackEnum.FEEDBACK_ENHANCEMENT.getName())==0) {
                type = FeedbackEnum.FEEDBACK_ENHANCEMENT.getId();
            }
            // Both values go in as strings because the task's params are String; doInBackground
            // parses the type back with Integer.parseInt. The message is sent untrimmed.
            new SaveFeedback(FeedbackActivity.this).execute("" + type, messageEditText.getText().toString());
        }
    }

    /**
     * This function is used to get set of feedback for the restaurant
     **/
    class FetchFeedbackList extends AsyncTask<String, Integer, JSONArray> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            if (jsonArray != null && jsonArray.length() > 0) {
                Gson gson = CustomGsonBuilder.getInstance().create();
                // Element 0 of the response is expected to be the array of feedback records, which
                // Gson then turns into a typed list.
                JSONArray jsonArrayData = jsonArray.optJSONArray(0);
                myDataset = gson.fromJson(jsonArrayData.toString(), new TypeToken<List<Feedback>>() {
                }.getType());
                // Reversed before display, so a server order of A, B, C appears as C, B, A.
                Collections.reverse(myDataset);
                mAdapter.setArrayListFeedback(myDataset);
                mAdapter.notifyDataSetChanged();

            }
            // Hidden whether or not any data arrived, so a failed fetch leaves the previous list
            // on screen.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            JSONArray json = null;
            try {
                json = mController.fetchFeedback(userId, restaurantId);
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                json = null;
            }
            return json;

        }
    }

    /**
     * This function is used to save feedback for the specific restaurant
     **/
    class SaveFeedback extends AsyncTask<String, Integer, String> {

        ProgressDialog pd;
        Context context;

        public SaveFeedback(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created in onPreExecute, which runs on the main thread, and reused if the same task
            // instance already has one.
            if (pd == null) {
                pd = new ProgressDialog(context);
            }
            pd.setMessage("Saving feedback..");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            // Success requires a non-empty response containing "Saved". On failure the typed text
            // is kept so the user can send it again after the Snackbar appears.
            if (response != null && response.length() > 0 && response.contains("Saved")) {
                messageEditText.setText("");
                new FetchFeedbackList().execute();
            } else {
                Snackbar snackbar = Snackbar.make(feedbackCoordinator, "Error saving feedback,Please try again", Snackbar.LENGTH_LONG);
                // The Snackbar background is tinted dark red and its text set to white by finding
                // the snackbar_text view inside it.
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.dark_red));
                TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.show();

            }


        }

        @Override
        protected String doInBackground(String... params) {
            String json = null;
            try {
                // params[0] is the numeric type and params[1] the message. The two-second sleep
                // follows the call, and an interrupt turns the result into null, which
                // onPostExecute reports as an error.
                json = mController.addFeedback(userId, restaurantId, Integer.parseInt(params[0]), params[1]);
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                json = null;
            }
            return json;

        }
    }
}
