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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
 * The restaurant's photos: list, upload a picked photo, delete one.
 */
public class ImageAndMenu extends AppCompatActivity {
    final static int REQUEST_READ_EXTERNAL_FILE = 0;
    Controller mController;
    ProgressDialog progressDialog;
    CoordinatorLayout coordinator;
    LinearLayout imageContainer;
    long restaurantId, userId;
    int nextSequence = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_and_menu);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.mipmap.ic_launcher_trans);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences pref = getSharedPreferences("belsaria.restapp", MODE_PRIVATE);
        restaurantId = pref.getLong("admin_restaurant_id", 0);
        userId = pref.getLong("admin_user_id", 0);
        coordinator = (CoordinatorLayout) findViewById(R.id.image_and_menu_coordinator);
        imageContainer = (LinearLayout) findViewById(R.id.restaurant_image_container);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        Button addImage = (Button) findViewById(R.id.btn_add_restaurant_image);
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
        new FetchImages().execute();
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
            new UploadImage(new File(realPath)).execute();
        }
    }

    /**
     * One photo with a delete button under it.
     */
    private void addImageRow(String path, final int sequence) {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.ic_launcher_trans);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(this).load(SettingsUtil.getServer() + path).placeholder(R.mipmap.ic_launcher_trans).into(imageView);
        imageContainer.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (200 * getResources().getDisplayMetrics().density)));
        Button delete = new Button(this);
        delete.setText("Delete");
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DeleteImage(sequence).execute();
            }
        });
        imageContainer.addView(delete);
    }

    class FetchImages extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Fetching photos..");
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return mController.getRestaurantImages(restaurantId);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            imageContainer.removeAllViews();
            nextSequence = 1;
            JSONArray images = json == null ? null : json.optJSONArray("images");
            if (images == null) {
                return;
            }
            for (int i = 0; i < images.length(); i++) {
                JSONObject image = images.optJSONObject(i);
                int sequence = image.optInt("sequence");
                nextSequence = Math.max(nextSequence, sequence + 1);
                addImageRow(image.optString("path"), sequence);
            }
        }
    }

    class UploadImage extends AsyncTask<String, Integer, JSONArray> {
        File file;

        public UploadImage(File file) {
            this.file = file;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Uploading photo..");
            progressDialog.show();
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            return mController.uploadImageForRestaurant(file, restaurantId, nextSequence, userId, null, null);
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (jsonArray == null) {
                Snackbar.make(coordinator, "Could not upload photo", Snackbar.LENGTH_LONG).show();
            }
            new FetchImages().execute();
        }
    }

    class DeleteImage extends AsyncTask<String, Integer, String> {
        int sequence;

        public DeleteImage(int sequence) {
            this.sequence = sequence;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Deleting photo..");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return mController.deleteRestaurantImage(sequence, restaurantId, userId);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (response == null || response.isEmpty()) {
                Snackbar.make(coordinator, "Could not delete photo", Snackbar.LENGTH_LONG).show();
            }
            new FetchImages().execute();
        }
    }
}
