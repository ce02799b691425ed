/*
 * Shows a vertical list of remote images, each with a Delete button under it, and lets the user
 * pick a local image to upload. Each network call runs in an AsyncTask whose doInBackground calls
 * one of the overridable hooks fetchImages, upload or delete, while its pre and post steps show
 * and dismiss one shared progress dialog on the UI thread. Every upload or delete, whether it
 * worked or not, ends by starting a fresh FetchImages, which clears and rebuilds the container and
 * recomputes nextSequence. Upload reads nextSequence, so its value comes from the last finished
 * fetch. The restaurant and user ids come from the shared preferences that LoginActivity writes
 * after sign-in.
 */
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
 * The restaurant's photos: list, upload a picked photo, delete one. MenuActivity does the same
 * for the menu pages through the five methods it overrides.
 */
public class ImageAndMenu extends AppCompatActivity {
    /**
     * Request code used both for the permission request and for the image chooser;
     * onActivityResult does not check it and looks only at resultCode and data.
     */
    final static int REQUEST_READ_EXTERNAL_FILE = 0;
    Controller mController;
    ProgressDialog progressDialog;
    CoordinatorLayout coordinator;
    LinearLayout imageContainer;
    /**
     * Read from preferences in onCreate; both are 0 when the keys were never stored.
     */
    long restaurantId, userId;
    /**
     * Sequence given to the next upload: one more than the highest "sequence" in the last fetched
     * list, or 1 when that list was empty or the fetch returned null. For example, sequences 1, 2
     * and 5 give 6.
     */
    int nextSequence = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layout() is called before any findViewById, so a subclass layout must hold the same ids:
        // toolbar, image_coordinator, image_container and btn_add_image.
        setContentView(layout());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.mipmap.ic_launcher_trans);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Same preference file and keys that LoginActivity fills after a successful sign-in.
        SharedPreferences pref = getSharedPreferences("belsaria.restapp", MODE_PRIVATE);
        restaurantId = pref.getLong("admin_restaurant_id", 0);
        userId = pref.getLong("admin_user_id", 0);
        coordinator = (CoordinatorLayout) findViewById(R.id.image_coordinator);
        imageContainer = (LinearLayout) findViewById(R.id.image_container);
        // One dialog is shared by all three tasks, and each task sets its own message before
        // showing it. Not cancelable, so the screen stays blocked until the task's onPostExecute
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        Button addImage = (Button) findViewById(R.id.btn_add_image);
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent imageIntent = new Intent();
                // Any image MIME type. ACTION_GET_CONTENT wrapped in a chooser lets the user pick
                // from any app that offers such content.
                imageIntent.setType("image/*");
                imageIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(imageIntent, "Select photo"), REQUEST_READ_EXTERNAL_FILE);
            }
        });
        mController = Controller.getInstance(this);
        // The permission request is asynchronous; the fetch below starts at once without waiting
        // for the user's answer.
        Constants.mayRequestDirectoryRead(Manifest.permission.READ_EXTERNAL_STORAGE, this, REQUEST_READ_EXTERNAL_FILE);
        // Initial load. It must come after mController is set, because doInBackground calls
        // through it.
        new FetchImages().execute();
    }

    /**
     * Hook that a subclass overrides to use its own layout.
     */
    protected int layout() {
        return R.layout.activity_image_and_menu;
    }

    /** The images to show, each with its path and sequence. */
    protected JSONArray fetchImages() {
        JSONObject json = mController.getRestaurantImages(restaurantId);
        // Null when the controller returns null or the reply has no "images" array; FetchImages
        // then shows an empty list.
        return json == null ? null : json.optJSONArray("images");
    }

    /** What the delete button of an image removes it by. */
    protected long imageId(JSONObject image) {
        // Images are deleted by their sequence number here; optInt gives 0 when the field is
        // missing.
        return image.optInt("sequence");
    }

    protected JSONArray upload(File file) {
        // Sends the file with the restaurant id, nextSequence as its position and the user id.
        return mController.uploadImageForRestaurant(file, restaurantId, nextSequence, userId, null, null);
    }

    protected String delete(long imageId) {
        // The long id is narrowed to int for this call.
        return mController.deleteRestaurantImage((int) imageId, restaurantId, userId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result other than RESULT_OK or null data, and nothing is
        // uploaded.
        if (resultCode == RESULT_OK && data != null) {
            String realPath;
            // Turns the picked content URI into a file path, using the helper for the running API
            // level: below 11, 11 to 18, and 19 and up.
            if (Build.VERSION.SDK_INT < 11)
                realPath = RealPathUtil.getRealPathFromURI_BelowAPI11(this, data.getData());
            else if (Build.VERSION.SDK_INT < 19)
                realPath = RealPathUtil.getRealPathFromURI_API11to18(this, data.getData());
            else
                realPath = RealPathUtil.getRealPathFromURI_API19(this, data.getData());
            // The upload task refreshes the list itself when it finishes.
            new UploadImage(new File(realPath)).execute();
        }
    }

    /**
     * One image with a delete button under it.
     */
    private void addImageRow(String path, final long imageId) {
        ImageView imageView = new ImageView(this);
        // The launcher icon shows until Picasso replaces it with the loaded image.
        imageView.setImageResource(R.mipmap.ic_launcher_trans);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image URL is the server base from SettingsUtil followed by the relative path from
        // the reply.
        Picasso.with(this).load(SettingsUtil.getServer() + path).placeholder(R.mipmap.ic_launcher_trans).into(imageView);
        // Full width, 200 dp high, converted to pixels by screen density; for example, density 2.0
        // gives 400 px.
        imageContainer.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (200 * getResources().getDisplayMetrics().density)));
        Button delete = new Button(this);
        delete.setText("Delete");
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the imageId captured when the row was built, so each button deletes its own
                // image.
                new DeleteImage(imageId).execute();
            }
        });
        imageContainer.addView(delete);
    }

    class FetchImages extends AsyncTask<String, Integer, JSONArray> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Fetching images..");
            progressDialog.show();
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            return fetchImages();
        }

        @Override
        protected void onPostExecute(JSONArray images) {
            super.onPostExecute(images);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared before the null check, so a failed fetch leaves the screen empty rather than
            // stale.
            imageContainer.removeAllViews();
            nextSequence = 1;
            if (images == null) {
                return;
            }
            for (int i = 0; i < images.length(); i++) {
                JSONObject image = images.optJSONObject(i);
                int sequence = image.optInt("sequence");
                // Keeps the running maximum, so the order of the reply does not matter.
                nextSequence = Math.max(nextSequence, sequence + 1);
                addImageRow(image.optString("path"), imageId(image));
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
            progressDialog.setMessage("Uploading image..");
            progressDialog.show();
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            return upload(file);
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A failure is reported, but the list is still refetched so it matches the server.
            if (jsonArray == null) {
                Snackbar.make(coordinator, "Could not upload image", Snackbar.LENGTH_LONG).show();
            }
            new FetchImages().execute();
        }
    }

    class DeleteImage extends AsyncTask<String, Integer, String> {
        long imageId;

        public DeleteImage(long imageId) {
            this.imageId = imageId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Deleting image..");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return delete(imageId);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null or empty reply counts as a failed delete; any other text counts as success.
            if (response == null || response.isEmpty()) {
                Snackbar.make(coordinator, "Could not delete image", Snackbar.LENGTH_LONG).show();
            }
            new FetchImages().execute();
        }
    }
}
