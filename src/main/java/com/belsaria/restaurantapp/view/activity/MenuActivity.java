package com.belsaria.restaurantapp.view.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.controller.Controller;
import com.belsaria.restaurantapp.model.pojo.Constants;
import com.belsaria.restaurantapp.model.util.RealPathUtil;
import com.belsaria.restaurantapp.model.util.SettingsUtil;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The restaurant's menu pages (images) per menu type (0 Food, 1 Drinks): list, upload, delete.
 */
public class MenuActivity extends AppCompatActivity {
    final static int REQUEST_READ_EXTERNAL_FILE = 0;
    Controller mController;
    ProgressDialog progressDialog;
    CoordinatorLayout coordinator;
    LinearLayout menuImageContainer;
    long restaurantId, userId;
    int menuType = 0;
    int nextSequence = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.mipmap.ic_launcher_trans);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences pref = getSharedPreferences("belsaria.restapp", MODE_PRIVATE);
        restaurantId = pref.getLong("admin_restaurant_id", 0);
        userId = pref.getLong("admin_user_id", 0);
        coordinator = (CoordinatorLayout) findViewById(R.id.menu_coordinator);
        menuImageContainer = (LinearLayout) findViewById(R.id.menu_image_container);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        Spinner menuTypeSpinner = (Spinner) findViewById(R.id.menu_type_spinner);
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, new String[]{"Food", "Drinks"});
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        menuTypeSpinner.setAdapter(typeAdapter);
        menuTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is the menu type; the first one is loaded in onCreate.
                if (position != menuType) {
                    menuType = position;
                    new FetchMenuImages().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Button addImage = (Button) findViewById(R.id.btn_add_menu_image);
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent imageIntent = new Intent();
                imageIntent.setType("image/*");
                imageIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(imageIntent, "Select photo"), REQUEST_READ_EXTERNAL_FILE);
            }
        });
        mController = Controller.getInstance(this);
        Constants.mayRequestDirectoryRead(Manifest.permission.READ_EXTERNAL_STORAGE, this, REQUEST_READ_EXTERNAL_FILE);
        new FetchMenuImages().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            String realPath;
            if (Build.VERSION.SDK_INT < 11)
                realPath = RealPathUtil.getRealPathFromURI_BelowAPI11(this, data.getData());
            else if (Build.VERSION.SDK_INT < 19)
                realPath = RealPathUtil.getRealPathFromURI_API11to18(this, data.getData());
            else
                realPath = RealPathUtil.getRealPathFromURI_API19(this, data.getData());
            new UploadMenuImage(new File(realPath)).execute();
        }
    }

    /**
     * One menu page with a delete button under it.
     */
    private void addImageRow(String path, final long menuImageId) {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.ic_launcher_trans);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Picasso.with(this).load(SettingsUtil.getServer() + path).placeholder(R.mipmap.ic_launcher_trans).into(imageView);
        menuImageContainer.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (300 * getResources().getDisplayMetrics().density)));
        Button delete = new Button(this);
        delete.setText("Delete");
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DeleteMenuImage(menuImageId).execute();
            }
        });
        menuImageContainer.addView(delete);
    }

    class FetchMenuImages extends AsyncTask<String, Integer, JSONArray> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Fetching menu..");
            progressDialog.show();
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            return mController.getRestaurantMenuImages(restaurantId, menuType);
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            menuImageContainer.removeAllViews();
            nextSequence = 1;
            // The list is the first element of the reply: [[menuImage, ...]].
            JSONArray images = jsonArray == null ? null : jsonArray.optJSONArray(0);
            if (images == null) {
                return;
            }
            for (int i = 0; i < images.length(); i++) {
                JSONObject image = images.optJSONObject(i);
                int sequence = image.optInt("sequence");
                nextSequence = Math.max(nextSequence, sequence + 1);
                addImageRow(image.optString("path"), image.optLong("id"));
            }
        }
    }

    class UploadMenuImage extends AsyncTask<String, Integer, JSONArray> {
        File file;

        public UploadMenuImage(File file) {
            this.file = file;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Uploading menu page..");
            progressDialog.show();
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            return mController.uploadImageForMenu(file, restaurantId, nextSequence, userId, menuType, null, null);
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (jsonArray == null) {
                Snackbar.make(coordinator, "Could not upload menu page", Snackbar.LENGTH_LONG).show();
            }
            new FetchMenuImages().execute();
        }
    }

    class DeleteMenuImage extends AsyncTask<String, Integer, String> {
        long menuImageId;

        public DeleteMenuImage(long menuImageId) {
            this.menuImageId = menuImageId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Deleting menu page..");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return mController.deleteRestaurantMenuImage(menuImageId);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (response == null || response.isEmpty()) {
                Snackbar.make(coordinator, "Could not delete menu page", Snackbar.LENGTH_LONG).show();
            }
            new FetchMenuImages().execute();
        }
    }
}
