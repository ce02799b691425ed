/*
 * onCreate reads the restaurant id from preferences, wraps an empty list in the adapter and wires
 * the add button. Each onResume starts a FetchEventList task. The task shows a blocking dialog,
 * loads the events through Controller off the main thread, then parses the reply and hands the new
 * list to the adapter. Because the fetch runs on every resume, coming back from EventEditActivity
 * reloads the list.
 */
package com.belsaria.restaurantapp.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.controller.Controller;
import com.belsaria.restaurantapp.model.pojo.Event;
import com.belsaria.restaurantapp.model.util.CustomGsonBuilder;
import com.belsaria.restaurantapp.view.adapter.EventListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Lists the restaurant's events; tapping one edits it, the button creates a new one.
 */
public class EventListActivity extends AppCompatActivity {
    RecyclerView mRecyclerView;
    EventListAdapter mAdapter;
    ArrayList<Event> events;
    Controller mController;
    ProgressDialog progressDialog;
    long restaurantId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.mipmap.ic_launcher_trans);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // A missing key gives 0, and that 0 is still passed to the adapter and to the fetch.
        restaurantId = getSharedPreferences("belsaria.restapp", MODE_PRIVATE).getLong("admin_restaurant_id", 0);
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Fetching events..");

        events = new ArrayList<>();
        // The adapter starts with this empty list. Each fetch later replaces it through setList
        // instead of adding to it.
        mAdapter = new EventListAdapter(events, this, restaurantId);
        mRecyclerView = (RecyclerView) findViewById(R.id.event_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_add_event);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EventListActivity.this, EventEditActivity.class));
            }
        });
        mController = Controller.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new FetchEventList().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class FetchEventList extends AsyncTask<String, Integer, JSONArray> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            // Runs off the main thread. The execute params are unused, and a null result is
            // handled in onPostExecute.
            return mController.getEventList(restaurantId, 20155);
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            // The dialog is dismissed before parsing, so a null or empty reply still clears it.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The list is the first element of the reply: [[event, ...]], dates as epoch millis.
            JSONArray eventArray = jsonArray == null ? null : jsonArray.optJSONArray(0);
            // If the reply or its first element is missing, the adapter keeps the list it already
            // shows.
            if (eventArray != null) {
                Gson gson = CustomGsonBuilder.getInstance().create();
                // The TypeToken keeps the ArrayList<Event> element type that erasure would drop,
                // so Gson builds Event objects rather than maps.
                events = gson.fromJson(eventArray.toString(), new TypeToken<ArrayList<Event>>() {
                }.getType());
                mAdapter.setList(events);
            }
        }
    }
}
