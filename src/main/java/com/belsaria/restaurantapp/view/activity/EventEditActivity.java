/*
 * Runs the screen that creates or edits a restaurant event: it fills a form, lets the user pick a
 * date range and an image, validates the input and uploads it through the controller on a
 * background thread. An event passed in the intent extras fills the form; otherwise a blank Event
 * is used. The date pickers, the image picker and the loaded event all write to shared fields
 * (fromDateVal, toDateVal, imagePath, event). The save and publish buttons read those fields
 * through validateFields and then the SaveEvent task. SaveEvent shows a result snackbar and leaves
 * the screen when the save succeeds.
 */
package com.belsaria.restaurantapp.view.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.controller.Controller;
import com.belsaria.restaurantapp.model.pojo.Constants;
import com.belsaria.restaurantapp.model.pojo.Event;
import com.belsaria.restaurantapp.model.util.RealPathUtil;
import com.belsaria.restaurantapp.model.util.SettingsUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;

public class EventEditActivity extends AppCompatActivity {
    EditText etTitle, etContactPerson;
    EditText etContactNumber;
    EditText etTermsAndCond;
    Controller mController;
    SharedPreferences sharedPreferences;
    ProgressDialog progressDialog;
    CoordinatorLayout eventCoordinator;
    /**
     * Formats dates for the two date buttons as a two-digit day, an abbreviated month name and a
     * four-digit year, using the device's default locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
    private Button btn_date_from;
    private Button btn_date_to;
    ImageView selectImage;
    Event event;
    /**
     * This one code serves both the storage permission request and the image chooser result.
     * onActivityResult does not check the request code.
     */
    final static int REQUEST_READ_EXTERNAL_FILE = 0;
    /**
     * Both dates stay null until a picker sets them or setValues copies them from an existing
     * event, and validateFields rejects a null value.
     */
    Date fromDateVal, toDateVal;
    /**
     * Stays null for a new event until an image passes the size check in onActivityResult.
     */
    String imagePath;
    private Button saveEvent;
    private Button publishEvent;
    TextInputLayout txtInpTitle, txtInpImage, txtInpFromDate, txtInpToDate, txtInpContactNo, txtInpContactPerson, txtInpTermsAndCond;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.mipmap.ic_launcher_trans);

        txtInpTitle = (TextInputLayout) findViewById(R.id.txtInpTitle);
        txtInpImage = (TextInputLayout) findViewById(R.id.txtInpImage);
        txtInpFromDate = (TextInputLayout) findViewById(R.id.txtInpFromDate);

        txtInpToDate = (TextInputLayout) findViewById(R.id.txtInpToDate);
        txtInpContactNo = (TextInputLayout) findViewById(R.id.txtInpContactNo);
        txtInpContactPerson = (TextInputLayout) findViewById(R.id.txtInpContactPerson);
        txtInpTermsAndCond = (TextInputLayout) findViewById(R.id.txtInpTermsAndCond);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        progressDialog = new ProgressDialog(EventEditActivity.this);
        progressDialog.setCancelable(false);
        // Must run before setValues and before the publish listener below, because it looks up the
        // views and buttons that both of them use.
        initComponents();
        mController = Controller.getInstance(EventEditActivity.this);
        sharedPreferences = getSharedPreferences("belsaria.restapp", Context.MODE_PRIVATE);
        Bundle b = getIntent().getExtras();
        // Edit mode: the parceled event fills the form and supplies the id that doInBackground
        // sends.
        if(b!=null && b.containsKey("events")){
            event = b.getParcelable("events");
            setValues();
        }
        // A blank event means the button listeners can call event.isActive() even when the screen
        // was opened without one.
        if(event == null){
            event = new Event();
        }
        // Used for the colour lookups when the snackbars are built in onActivityResult and
        // onPostExecute.
        context = EventEditActivity.this;
        publishEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publish sends the opposite of the current state, so it publishes an inactive
                // event and unpublishes an active one.
                saveEvent(!event.isActive());
            }
        });
        // The label matches what the publish button will do, given the flip above.
        if(event.isActive()){
            publishEvent.setText(getString(R.string.unpublish_event));
        }else{
            publishEvent.setText(getString(R.string.save_publish_event));
        }
        Constants.mayRequestDirectoryRead(Manifest.permission.READ_EXTERNAL_STORAGE, this, REQUEST_READ_EXTERNAL_FILE);
    }

    /**
     * Formats both dates directly, so the parceled event must carry a start date and an end date.
     */
    private void setValues() {
        etTitle.setText(event.getTitle());
        etContactPerson.setText(event.getContactPerson());
        etContactNumber.setText(event.getContactNo());
        etTermsAndCond.setText(event.getTermsandcondition());
        btn_date_from.setText(sdf.format(event.getStartDate()));
        btn_date_to.setText(sdf.format(event.getEndDate()));
        // The stored image path is made absolute against the server, so imagePath holds a URL for
        // existing events and a local file path after a new pick; doInBackground wraps either one
        // in a File.
        imagePath = SettingsUtil.getServer()+event.getImageFilePath();
        Picasso.with(this).load(imagePath).placeholder(R.drawable.ic_launcher).into(selectImage);
        // Copying the dates into the shared fields lets an unchanged event pass validation and be
        // resent as it is.
        fromDateVal = event.getStartDate();
        toDateVal = event.getEndDate();
    }

    private void initComponents(){
        etTitle = (EditText) findViewById(R.id.et_title);
        etContactPerson = (EditText) findViewById(R.id.et_contact_person);
        etContactNumber = (EditText) findViewById(R.id.et_contact_number);
        etTermsAndCond = (EditText) findViewById(R.id.et_terms_and_conditions);

        btn_date_from = (Button) findViewById(R.id.btn_date_from);
        btn_date_to = (Button) findViewById(R.id.btn_date_to);

        btn_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, not on the date currently shown on the button.
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(EventEditActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        // Calendar.getInstance holds the current time, and set(y, m, d) changes
                        // only the date fields, so the stored Date keeps the time of day of the
                        // pick. monthOfYear is zero-based, like Calendar.MONTH.
                        c.set(year, monthOfYear, dayOfMonth);
                        Date selectedDate = c.getTime();
                        btn_date_to.setText(sdf.format(selectedDate));
                        toDateVal = selectedDate;
                    }
                },
                        year,
                        month,
                        day);
                datePickerDialog.show();
            }
        });

        btn_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(EventEditActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        c.set(year, monthOfYear, dayOfMonth);
                        Date selectedDate = c.getTime();
                        btn_date_from.setText(sdf.format(selectedDate));
                        fromDateVal = selectedDate;

                    }
                },
                        year,
                        month,
                        day);
                datePickerDialog.show();
            }
        });

        selectImage = (ImageView)findViewById(R.id.select_event_image);
        selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent imageIntent = new Intent();
                imageIntent.setType("image/*");
                imageIntent.setAction(Intent.ACTION_GET_CONTENT);
                // The chosen content URI arrives in onActivityResult, which turns it into a file
                // path.
                startActivityForResult(Intent.createChooser(imageIntent,"Select photo"),REQUEST_READ_EXTERNAL_FILE);

            }
        });

        saveEvent = (Button) findViewById(R.id.btn_save_event);
        saveEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save keeps the event's current active state; only the publish button changes it.
                saveEvent(event.isActive());
            }
        });

        publishEvent = (Button) findViewById(R.id.btn_publish_event);

        // Every snackbar in this screen is anchored to this layout.
        eventCoordinator = (CoordinatorLayout) findViewById(R.id.coordinator_event);
    }

    /**
     * The toolbar up arrow behaves like the back button with a slide-out animation and is reported
     * as handled. All other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnVal = false;
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                EventEditActivity.this.finish();
                returnVal = true;
                break;

            default:
                returnVal = super.onOptionsItemSelected(item);
                break;
        }

        return returnVal;
    }

    /**
     * The field values are read once for validation and again for the task. The order title,
     * contact number, contact person, terms must match params[0..3] in doInBackground.
     */
    private void saveEvent(boolean active){
        boolean validate = validateFields(etTitle.getText().toString(), etContactNumber.getText().toString(),
                etContactPerson.getText().toString(), etTermsAndCond.getText().toString(), fromDateVal, toDateVal, imagePath);
        if(validate){
            new   SaveEvent(active).execute(etTitle.getText().toString(), etContactNumber.getText().toString(),
                    etContactPerson.getText().toString(), etTermsAndCond.getText().toString());
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so only one error shows
     * per call. For example, if the title and contact person are both empty, only the title error
     * appears. Only an empty string fails, so whitespace-only text passes.
     */
    public boolean validateFields(String title,String contactNo,String contactPerson, String termsAndCond,Date fromDate,Date toDate,String imagePath){
        boolean valid = false;
        if(title.equals("")){
            txtInpTitle.setError("Please enter Title");
        }else if(contactPerson.equals("")){
            txtInpContactPerson.setError("Please enter Contact Person");
        } else if(contactNo.equals("")){
            txtInpContactNo.setError("Please enter Contact No");
        } else if(termsAndCond.equals("")){
            txtInpTermsAndCond.setError("Please enter Terms And Conditions");
        } else if(fromDate == null){
            txtInpFromDate.setError("Please select From Date");
        } else if(toDate == null){
            txtInpToDate.setError("Please select To Date");
        } else if(imagePath == null){
            txtInpImage.setError("Please add Image");
        }else{
            valid = true;
        }
        return valid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String realPath;
        // A cancelled pick or a null result leaves the previous imagePath and preview unchanged.
        if(resultCode == EventEditActivity.RESULT_OK && data != null){
            // Resolves the content URI to a file path with the RealPathUtil method suited to the
            // running API level.
            if (Build.VERSION.SDK_INT < 11)
                realPath = RealPathUtil.getRealPathFromURI_BelowAPI11(this, data.getData());

            // SDK >= 11 && SDK < 19
            else if (Build.VERSION.SDK_INT < 19)
                realPath = RealPathUtil.getRealPathFromURI_API11to18(this, data.getData());

            // SDK >= 19 (Android 4.4)
            else
                realPath = RealPathUtil.getRealPathFromURI_API19(this, data.getData());

            // The path is kept only when the file passes the size check, so an oversized file is
            // never validated or uploaded.
            File file = new File(realPath);
            // The limit is in bytes. A 150000-byte file is accepted; a 250000-byte file gets the
            // red snackbar instead.
            if(file.length()<200000) {
                imagePath = realPath;
                // The preview is scaled to 200x200 pixels; the file itself is uploaded unchanged.
                Picasso.with(EventEditActivity.this).load(file).placeholder(R.drawable.ic_launcher).resize(200, 200).into(selectImage);
            }
            else{
                Snackbar snackbar = Snackbar
                        .make(eventCoordinator, "File size should be less than 200kB", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.dark_red));
                TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.WHITE);
                snackbar.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventEditActivity.this.finish();
    }

    /**
     * Runs the upload: onPreExecute and onPostExecute run on the UI thread, and doInBackground
     * runs on a worker thread. The active flag is fixed when the task is built by saveEvent.
     */
    class SaveEvent extends AsyncTask<String, Integer, JSONArray> {
        boolean active;
        public SaveEvent(boolean active){
            this.active = active;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.setMessage("Saving event");
                progressDialog.show();
            }

        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Success only requires a non-null array. An empty JSONArray prints as "[]", so it
            // also counts as saved.
            if (jsonArray!=null&&!jsonArray.toString().isEmpty()) {
                Snackbar snackbar = Snackbar
                        .make(eventCoordinator, "EVENT SAVED", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.light_green));
                View view = snackbar.getView();
                TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.WHITE);
                snackbar.show();
                // Leaves the screen right after showing the success snackbar; on failure the user
                // stays on the form to try again.
                EventEditActivity.this.onBackPressed();
            } else {
                Snackbar snackbar = Snackbar
                        .make(eventCoordinator, "COULD NOT SAVE EVENT", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.dark_red));
                View view = snackbar.getView();
                TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.WHITE);
                snackbar.show();            }
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            JSONArray jsonArray = null;
            // Both ids come from the stored admin session and default to 0 when no value is
            // stored.
            long userId = sharedPreferences.getLong("admin_user_id", 0);
            long companyId = 20155;
            long restaurantId = sharedPreferences.getLong("admin_restaurant_id", 0);
            // Stays 0 unless an event is present, and then takes that event's id.
            long eventId = 0;
            File file = null;
            // Wraps whatever imagePath holds at run time in a File.
            if(imagePath!=null){
                file = new File(imagePath);
            }
            if(event!=null){
                eventId = event.getId();
            }
            try {
                // The dates and the image file are read from the activity fields on the worker
                // thread when the task runs, not when it was started.
                jsonArray = mController.createEvent(companyId, userId, restaurantId, eventId, params[0], params[1],params[2],params[3],fromDateVal,toDateVal,file,active);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonArray;
        }
    }
}
