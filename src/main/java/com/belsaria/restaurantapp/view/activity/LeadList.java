/*
 * Lists the leads of one restaurant in a RecyclerView through LeadListAdapter. The fetch runs in
 * onResume, so the list reloads each time the screen returns from LeadEditActivity. FetchLeadList
 * calls Controller.getLeadList off the UI thread, parses the nested reply with Gson into
 * LeadMember objects and hands them to the adapter. The add button opens the editor with only
 * restaurantId, which puts it in add mode.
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
import com.belsaria.restaurantapp.model.pojo.LeadMember;
import com.belsaria.restaurantapp.view.adapter.LeadListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Lists the restaurant's leads; tapping one edits it, the button adds a new one.
 */
public class LeadList extends AppCompatActivity {
    RecyclerView mRecyclerView;
    LeadListAdapter mAdapter;
    ArrayList<LeadMember> leadMembers;
    Controller mController;
    ProgressDialog progressDialog;
    long restaurantId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.mipmap.ic_launcher_trans);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Supplied by the caller, 0 if missing. It is passed on to the adapter and to the editor.
        restaurantId = getIntent().getLongExtra("restaurantId", 0);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Fetching leads..");

        // The adapter starts with an empty list, which setList replaces after each fetch.
        leadMembers = new ArrayList<>();
        mAdapter = new LeadListAdapter(leadMembers, this, restaurantId);
        mRecyclerView = (RecyclerView) findViewById(R.id.lead_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_add_lead);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LeadList.this, LeadEditActivity.class);
                // No leadMember extra is passed, so LeadEditActivity opens in add mode.
                intent.putExtra("restaurantId", restaurantId);
                startActivity(intent);
            }
        });
        mController = Controller.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again after each return from the editor, so one place
        // handles both the first load and the refresh.
        new FetchLeadList().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class FetchLeadList extends AsyncTask<String, Integer, JSONArray> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            return mController.getLeadList(restaurantId);
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The list is the first element of the reply: [[lead, ...]].
            JSONArray leadArray = jsonArray == null ? null : jsonArray.optJSONArray(0);
            // On a null reply or a missing inner array, the list on screen stays as it was.
            if (leadArray != null) {
                // The anonymous TypeToken subclass keeps the generic ArrayList<LeadMember> type
                // for Gson. The field now points at a new list, which setList passes to the
                // adapter.
                leadMembers = new Gson().fromJson(leadArray.toString(), new TypeToken<ArrayList<LeadMember>>() {
                }.getType());
                mAdapter.setList(leadMembers);
            }
        }
    }
}
