/*
 * Shows a restaurant's famous dishes in a RecyclerView, lets the user choose which ones are
 * active, and adds new dishes through a dialog. onCreate reads the stored user's ids and starts
 * two GetFamousDishList tasks. One loads the category list that the add-dish dialog offers. The
 * other loads the dish list that FamousDishesCustomAdapter displays. SaveFamousDish and
 * UpdateFamousDish send changes through the shared Controller, and when the response text signals
 * success they start a fresh dish-list fetch so the screen matches the server. All three tasks are
 * inner classes that read the activity's ids, mController and mAdapter, so initComponent has to
 * run before any task starts.
 */
package com.belsaria.restaurantapp.view.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.controller.Controller;
import com.belsaria.restaurantapp.model.database.UserDatasource;
import com.belsaria.restaurantapp.model.pojo.FamousDishes;
import com.belsaria.restaurantapp.model.pojo.FamousDishesCategories;
import com.belsaria.restaurantapp.model.pojo.User;
import com.belsaria.restaurantapp.model.util.CustomGsonBuilder;
import com.belsaria.restaurantapp.view.adapter.FamousDishCategoryAdapter;
import com.belsaria.restaurantapp.view.adapter.FamousDishesCustomAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * This class fetches famous dish list and show into recycler view for updating active famous dish
 * This also provide option to save new famous dish
 **/
public class FamousDishesActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private FamousDishesCustomAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Replaced as a whole by each successful dish-list fetch rather than changed in place; the
     * adapter receives each new list through setFamousDishesList.
     */
    ArrayList<FamousDishes> famousDishesList;
    Controller mController;
    /**
     * Starts empty and is replaced when the category fetch succeeds; showDialog reads whatever
     * list is current when the dialog opens.
     */
    ArrayList<FamousDishesCategories> famousDishesCategories;
    /**
     * Copied from the stored user in onCreate: restaurantId scopes the dish list, userId and
     * restaurantId go with saves and updates, and cityId scopes the category list.
     */
    long userId, restaurantId, cityId;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famousdishes);
        //Setting custom toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.mipmap.ic_launcher_trans);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Runs before the tasks start because their doInBackground uses mController and their
        // onPostExecute uses mAdapter, and initComponent sets both.
        initComponent();
        UserDatasource userDatasource = UserDatasource.getInstance(FamousDishesActivity.this);
        User user = userDatasource.getUser();
        userId = user.getUserId();
        restaurantId = user.getRestaurantId();
        cityId = user.getCityId();
        context = this;
        // false loads the categories with no progress dialog, and true loads the dishes behind a
        // progress dialog the user cannot cancel.
        new GetFamousDishList(false, context).execute();
        new GetFamousDishList(true, context).execute();
        // This runs before either task's onPostExecute, because those are delivered on the main
        // thread only after onCreate returns. The empty list is therefore just a default until the
        // category fetch replaces it.
        famousDishesCategories = new ArrayList<FamousDishesCategories>();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // For the toolbar's up arrow, the activity goes back with a slide-out transition
                // and finishes; every other item is passed to the superclass, and its result is
                // returned.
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
    public void initComponent() {
        // The adapter holds this empty list until the first dish fetch hands it a parsed one.
        famousDishesList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_famousdishes);
        mAdapter = new FamousDishesCustomAdapter(FamousDishesActivity.this, famousDishesList, false, coordinatorLayout);
        // use a linear layout manager
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(FamousDishesActivity.this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mController = Controller.getInstance(FamousDishesActivity.this);
        final FloatingActionButton addFamousDish = (FloatingActionButton) findViewById(R.id.fab_add);
        final FloatingActionButton editFamousDish = (FloatingActionButton) findViewById(R.id.fab_edit);
        final FloatingActionButton saveFamousDish = (FloatingActionButton) findViewById(R.id.fab_save);

        addFamousDish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        // Entering edit mode hides add and edit, so save is the only button the user can reach
        // until they press it.
        editFamousDish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.setEditMode(true);
                editFamousDish.setVisibility(View.GONE);
                addFamousDish.setVisibility(View.GONE);
                saveFamousDish.setVisibility(View.VISIBLE);
            }
        });

        saveFamousDish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the adapter's current list, including the user's active/inactive choices,
                // and sends all of it in one update.
                ArrayList<FamousDishes> famousDishes = mAdapter.getList();
                new UpdateFamousDish(famousDishes, context).execute();
                // The buttons are restored at once while the update is still running; the
                // adapter's edit mode is switched off only in UpdateFamousDish.onPostExecute.
                editFamousDish.setVisibility(View.VISIBLE);
                addFamousDish.setVisibility(View.VISIBLE);
                saveFamousDish.setVisibility(View.GONE);
            }
        });

    }


    /**
     * This function show dialog on screen of  add famous dish
     */
    private void showDialog() {
        // A new dialog is built on each open, so its spinner shows the categories loaded at that
        // moment; a category fetch that finishes later does not update an open dialog.
        final Dialog dialog = new Dialog(FamousDishesActivity.this);
        dialog.setContentView(R.layout.dialog_add_famousdish);
        dialog.setTitle("Add Famous Dish");
        dialog.setCanceledOnTouchOutside(false);
        final Spinner categorySpinner = (Spinner) dialog.findViewById(R.id.famousdish_type_spinner);
        FamousDishCategoryAdapter famousDishCategoryAdapter = new FamousDishCategoryAdapter(FamousDishesActivity.this, famousDishesCategories);
        categorySpinner.setAdapter(famousDishCategoryAdapter);
        final EditText dishName = (EditText) dialog.findViewById(R.id.et_famous_dish_name);
        Button btnDialogCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btnDialogSubmit = (Button) dialog.findViewById(R.id.btn_submit);
        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectedItem returns null when no category was loaded: then nothing is saved.
                if (categorySpinner.getSelectedItem() == null) {
                    Toast.makeText(context, "No dish category to choose from", Toast.LENGTH_LONG).show();
                    return;
                }
                long categoryId = ((FamousDishesCategories) categorySpinner.getSelectedItem()).getId();
                // A dish added here is always saved with active set to false, so it becomes active
                // only through the edit and save flow.
                new SaveFamousDish(dishName.getText().toString(), categoryId, false, context).execute();
                dialog.dismiss();
            }
        });
        //now that the dialog is set up, it's time to show it
        dialog.show();
    }

    /**
     * This class save single famous dish for restaurant
     **/
    class SaveFamousDish extends AsyncTask<String, Integer, String> {
        Context context;
        ProgressDialog pd;
        String name;
        long categoryId;
        boolean active;

        public SaveFamousDish(String name, long categoryId, boolean active, Context context) {
            this.name = name;
            this.categoryId = categoryId;
            this.active = active;
            this.context = context;
            // Set to non-cancelable so the user cannot close it while the save is running.
            pd = new ProgressDialog(context);
            pd.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (pd != null && !pd.isShowing()) {
                pd.setMessage("Saving famous dish");
                pd.show();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // The list is refreshed only when the response contains "Saved". A null response from
            // an interrupted sleep, or any other text, just closes the progress dialog with no
            // message.
            if (s != null && s.contains("Saved")) {
                new GetFamousDishList(true, context).execute();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String json = null;
            try {
                // The server call runs on the background thread. The two-second sleep after it
                // keeps the progress dialog up at least that long, and an interrupt during the
                // sleep drops the response by returning null.
                json = mController.saveFamousDishes(userId, restaurantId, name, categoryId, active);
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                json = null;
            }
            return json;

        }
    }


    /**
     * This class update famous dishes list for restaurant for active famous dish
     **/
    class UpdateFamousDish extends AsyncTask<String, Integer, String> {
        Context context;
        ProgressDialog pd;
        /**
         * The list taken from the adapter when save was pressed; it is sent whole, active and
         * inactive dishes alike.
         */
        ArrayList<FamousDishes> famousDishes;

        public UpdateFamousDish(ArrayList<FamousDishes> famousDishes, Context context) {
            this.famousDishes = famousDishes;
            this.context = context;
            pd = new ProgressDialog(context);
            pd.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (pd != null && !pd.isShowing()) {
                pd.setMessage("Updating..");
                pd.show();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Edit mode is switched off whatever the result. A refetch happens only if the
            // response contains the lowercase text "update", because contains is case-sensitive.
            mAdapter.setEditMode(false);
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if (s != null && s.contains("update")) {
                new GetFamousDishList(true, context).execute();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String json = null;
            try {
                // Same pattern as SaveFamousDish: call, then a two-second sleep, with an interrupt
                // turning the result into null.
                json = mController.updateActiveFamousDish(userId, famousDishes);
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                json = null;
            }
            return json;

        }
    }

    /**
     * This class gets the famous dish list, or the famous dish categories when getDishList is false
     * The famous dish list is sent to the recyclerview adapter to show it on screen
     */
    class GetFamousDishList extends AsyncTask<String, Integer, JSONArray> {
        ProgressDialog pd;
        /**
         * true fetches dishes for restaurantId, and false fetches categories for cityId; one class
         * serves both requests.
         */
        boolean getDishList;

        public GetFamousDishList(boolean getDishList, Context context) {
            this.getDishList = getDishList;
            pd = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the dish fetch shows progress, so the categories load silently in the
            // background.
            if (getDishList && pd != null && !pd.isShowing()) {
                pd.setMessage("Fetching list..");
                pd.setCancelable(false);
                pd.show();
            }
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            // The response is expected as an outer array whose element 0 holds the records. An
            // empty outer array, or an element 0 that is missing, not an array, or empty, leaves
            // the current data unchanged.
            if (jsonArray != null && jsonArray.length() > 0) {
                Gson gson = CustomGsonBuilder.getInstance().create();
                JSONArray newArray = jsonArray.optJSONArray(0);
                if (newArray != null && newArray.length() > 0) {
                    if (getDishList) {
                        famousDishesList = gson.fromJson(newArray.toString(),
                                new TypeToken<List<FamousDishes>>() {
                                }.getType());
                        // The server order is reversed before display, so a response of A, B, C is
                        // shown as C, B, A.
                        Collections.reverse(famousDishesList);
                        // Keyed by famousDishId and holding only dishes with isActive true. For
                        // example, three dishes where only id 7 is active give a map with the
                        // single key 7; if an id appears twice, the later entry replaces the
                        // earlier one.
                        HashMap<Long, FamousDishes> activeFamousDishesMap = new HashMap<>();
                        for (FamousDishes famousDishes : famousDishesList) {
                            if (famousDishes.isActive()) {
                                activeFamousDishesMap.put(famousDishes.getFamousDishId(), famousDishes);
                            }
                        }
                        mAdapter.setActiveFamousDishesMap(activeFamousDishesMap);
                        mAdapter.setFamousDishesList(famousDishesList);
                    } else {
                        // Replaces the category list; this affects only dialogs opened after this
                        // point.
                        famousDishesCategories = gson.fromJson(newArray.toString(),
                                new TypeToken<List<FamousDishesCategories>>() {
                                }.getType());
                    }
                }
            }
            // Dismissed whatever the outcome. For a category fetch the dialog was never shown, so
            // this does nothing.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            JSONArray json = null;
            try {
                if (getDishList) {
                    json = mController.getFamousDishList(restaurantId);
                } else {
                    json = mController.getFamousDishCategoryList(cityId);
                }
                // The sleep follows the call; an interrupt discards the fetched array and the
                // screen keeps its current data.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                json = null;
            }
            return json;

        }
    }
}
