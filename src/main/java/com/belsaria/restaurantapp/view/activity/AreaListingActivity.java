/*
 * Lets the user pick areas from a list fetched from the server, filter them by name while typing,
 * and hand the picks back to the caller. onCreate reads the preselected areas and a single-select
 * flag from the launching intent, seeds the adapter with them, and starts GetAreaList, which loads
 * the areas off the main thread and fills the adapter. The adapter holds the live selection as a
 * map keyed by area id. done copies that map back into alreadySelectedAreas before the result
 * intent is built, while the back arrow returns the list exactly as it came in.
 */
package com.belsaria.restaurantapp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.controller.Controller;
import com.belsaria.restaurantapp.model.database.UserDatasource;
import com.belsaria.restaurantapp.model.pojo.Area;
import com.belsaria.restaurantapp.model.util.CustomGsonBuilder;
import com.belsaria.restaurantapp.view.adapter.CustomAreaFilterAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class AreaListingActivity extends AppCompatActivity
        implements SearchView.OnQueryTextListener {


    @Bind(R.id.my_recycler_view)
    RecyclerView mRecyclerView;
    private CustomAreaFilterAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Areas passed in by the caller; replaced with the adapter's selection only when Done is
     * pressed.
     */
    ArrayList<Area> alreadySelectedAreas;
    /**
     * Keyed by area id, so an area that appears twice in the incoming list is kept once.
     */
    HashMap<Long, Area> selectedAreaHashMap;
    @Bind(R.id.item_search_view)
    SearchView areaNameSearch;
    Context context;
    /**
     * Full unfiltered list from the server; stays null until GetAreaList succeeds, and filter
     * handles that null.
     */
    ArrayList<Area> areaArrayList;
    @Bind(R.id.progress_bar_layout)
    RelativeLayout progressBarLayout;
    Controller mController;
    boolean singleSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_search_filter);
        ButterKnife.bind(this);
        areaNameSearch.setOnQueryTextListener(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);

        context = this;
        mController = Controller.getInstance(this);
        selectedAreaHashMap = new HashMap<>();
        alreadySelectedAreas = new ArrayList<>();

        singleSelect = true;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            // getParcelableArrayList gives null for a missing key, which convertArrayListToMap
            // checks before use.
            alreadySelectedAreas = bundle.getParcelableArrayList("area_filter_list");
            singleSelect = bundle.getBoolean("area_filter_select", true);
        }

        // Starts with an empty list; the areas arrive later in GetAreaList.onPostExecute.
        mAdapter = new CustomAreaFilterAdapter(new ArrayList<Area>(), new HashMap<Long, Area>(), singleSelect, this);
        // The adapter must exist before the preselected areas are handed to it
        convertArrayListToMap();
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setAdapter(mAdapter);
        new GetAreaList().execute();
    }


    /**
     * With no preselected areas the adapter keeps the empty map it was built with. A later entry
     * with the same id overwrites an earlier one.
     */
    private void convertArrayListToMap() {
        if (alreadySelectedAreas != null && !alreadySelectedAreas.isEmpty()) {
            for (Area item : alreadySelectedAreas) {
                selectedAreaHashMap.put(item.getAreaId(), item);
            }
            mAdapter.setAreaMapSelected(selectedAreaHashMap);
        }
    }


    /**
     * Rebuilds the list from the adapter's current selection. Its order follows HashMap iteration,
     * not the order in which areas were picked.
     */
    private void convertArrayMapToArrayList() {
        selectedAreaHashMap = mAdapter.getAreaMapSelected();

        Iterator<Map.Entry<Long, Area>> entriesIterator = selectedAreaHashMap.entrySet().iterator();
        alreadySelectedAreas = new ArrayList<>();
        while (entriesIterator.hasNext()) {
            Map.Entry<Long, Area> pair = entriesIterator.next();
            alreadySelectedAreas.add(pair.getValue());
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu is inflated onto the toolbar directly, and its clicks are routed back into
        // onOptionsItemSelected so that Done and home share one switch.
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        tb.inflateMenu(R.menu.done_menu_item);
        tb.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                gotoBack();
                break;

            case R.id.action_done:
                done();
                break;


            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    private void done() {
        convertArrayMapToArrayList();
        setDataToSend();
    }

    /**
     * Skips convertArrayMapToArrayList, so the caller gets back the list it sent, or null if it
     * sent none.
     */
    private void gotoBack() {
        setDataToSend();
    }


    /**
     * Reports RESULT_OK for both Done and back, so the caller can tell them apart only by the list
     * it receives.
     */
    private void setDataToSend() {
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("area_filter_list", alreadySelectedAreas);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public boolean onQueryTextChange(String query) {
        // Each change refilters the full list rather than the previous result, so deleting
        // characters widens the match again.
        final List<Area> filteredModelList = filter(areaArrayList, query);
        mAdapter.animateTo(filteredModelList);
        mRecyclerView.scrollToPosition(0);
        return true;
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    private List<Area> filter(List<Area> models, String query) {
        // Both sides are lowercased for a case-insensitive substring match. For example, "No"
        // becomes "no" and matches "North" and "Casino". An empty query matches every area because
        // contains("") is true.
        query = query.toLowerCase();

        final List<Area> filteredModelList = new ArrayList<>();
        // Areas may not be loaded yet
        if (models == null) {
            return filteredModelList;
        }
        for (Area model : models) {
            final String text = model.getAreaname().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Shows the progress overlay, fetches areas on a worker thread, then parses them and hands
     * them to the adapter on the UI thread.
     */
    public class GetAreaList extends AsyncTask<Long, Integer, JSONArray> {


        @Override
        protected JSONArray doInBackground(final Long... params) {
            JSONArray areaJSONArray = null;
            try {
                UserDatasource userDatasource = UserDatasource.getInstance(context);
                userDatasource.getUser();
                // Any exception leaves areaJSONArray null, which onPostExecute reports as a failed
                // fetch.
                areaJSONArray = mController.fetchArea(20155L);

            } catch (Exception e) {
            }

            return areaJSONArray;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(final JSONArray jsonArray) {
            super.onPostExecute(jsonArray);

            if (jsonArray != null && jsonArray.length() > 0) {
                // The areas are read from the first element of the outer array. If that element is
                // missing or empty, no areas appear and no toast is shown.
                JSONArray areaArray = jsonArray.optJSONArray(0);
                if (areaArray != null && areaArray.length() > 0) {
                    Gson gson = CustomGsonBuilder.getInstance().create();
                    areaArrayList = gson.fromJson(areaArray.toString(), new TypeToken<List<Area>>() {
                    }.getType());

                    // Passes a new list so the adapter's changes to its own list do not touch
                    // areaArrayList, which filter keeps searching.
                    mAdapter.setAreaList(new ArrayList<Area>(areaArrayList));
                }
            } else {
                // A failed fetch comes back null or as an empty outer array.
                Toast.makeText(AreaListingActivity.this, "Could not fetch the areas", Toast.LENGTH_LONG).show();
            }
            // Runs after both branches, so the overlay is hidden whether the fetch succeeded or
            // not.
            progressBarLayout.setVisibility(View.GONE);
        }
    }

}
