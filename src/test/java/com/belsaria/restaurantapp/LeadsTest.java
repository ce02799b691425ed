/*
 * Tests the lead list and lead edit screens under Robolectric, signed in as admin1. The first test
 * reaches the list from the dashboard, adds a lead and edits a seeded one. It checks both the
 * stub's leads table for restaurant 301 and the list after it reloads. The second test opens the
 * edit screen directly and checks its field validation. Rows and records are matched by position,
 * with the two seeded leads first.
 */
package com.belsaria.restaurantapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belsaria.restaurantapp.view.activity.DashboardActivity;
import com.belsaria.restaurantapp.view.activity.LeadEditActivity;
import com.belsaria.restaurantapp.view.activity.LeadList;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class LeadsTest extends AppTestBase {

    @Before
    public void signIn() {
        logIn("admin1", "secret1");
    }

    /**
     * Restaurant 301's leads in table order: index 0 is the lead shown in row 0, and new leads are
     * appended after the two seeded ones.
     */
    private List<JsonObject> leads() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject lead : stub.table("leads")) {
            if (lead.get("restaurantId").getAsLong() == 301) {
                out.add(lead);
            }
        }
        return out;
    }

    private static RecyclerView rows(LeadList list) {
        return rows(list, R.id.lead_recycler_view);
    }

    /**
     * Row text from the lead_name view, which shows first and last name joined by a space.
     */
    private static String name(RecyclerView rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.lead_name)).getText().toString();
    }

    @Test
    public void listsAddsAndEditsLeads() {
        // Only create() is run on the dashboard. LaunchLeadList is then called directly with a
        // null view, and the intent it starts opens the list.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).create().get();
        dashboard.LaunchLeadList(null);
        Intent listIntent = shadowOf(dashboard).getNextStartedActivity();
        // The controller is kept so the list can be paused and resumed later.
        ActivityController<LeadList> controller = Robolectric.buildActivity(LeadList.class, listIntent).setup();
        LeadList list = controller.get();
        runTasks();
        RecyclerView rows = rows(list);
        assertEquals(2, rows.getChildCount());
        assertEquals("Rahul Mehta", name(rows, 0));
        assertEquals("Sara Fernandes", name(rows, 1));

        click(list, R.id.fab_add_lead);
        LeadEditActivity add = Robolectric.buildActivity(LeadEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        type(add, R.id.et_lead_first_name, "Priya");
        type(add, R.id.et_lead_last_name, "Nair");
        type(add, R.id.et_lead_email, "priya.nair@example.com");
        type(add, R.id.et_lead_mobile, "9811000009");
        click(add, R.id.btn_save_lead);
        runTasks();
        // A valid save closes the screen and shows the Lead saved toast.
        assertTrue(add.isFinishing());
        assertEquals("Lead saved", ShadowToast.getTextOfLatestToast());
        JsonObject added = leads().get(2);
        assertEquals("Priya", added.get("firstName").getAsString());
        assertEquals("priya.nair@example.com", added.get("emailAddress").getAsString());
        // createdBy holds the signed-in admin's user id, 10201.
        assertEquals(10201, added.get("createdBy").getAsLong());

        rows.getChildAt(0).performClick();
        LeadEditActivity edit = Robolectric.buildActivity(LeadEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Opening an existing row fills the form from that lead's record.
        assertEquals("Rahul", text(edit, R.id.et_lead_first_name));
        assertEquals("9811000001", text(edit, R.id.et_lead_mobile));
        type(edit, R.id.et_lead_mobile, "9811000077");
        click(edit, R.id.btn_save_lead);
        runTasks();
        assertTrue(edit.isFinishing());
        // Editing updates the record in place: there are still three leads, and the first one
        // carries the new mobile number.
        assertEquals(3, leads().size());
        assertEquals("9811000077", leads().get(0).get("mobile").getAsString());

        // Pausing and resuming makes the list reload. The added lead shows as the third row, and
        // row 0's phone number has changed.
        controller.pause().resume();
        runTasks();
        rows = rows(list);
        assertEquals(3, rows.getChildCount());
        assertEquals("Priya Nair", name(rows, 2));
        assertEquals("9811000077", ((TextView) rows.getChildAt(0).findViewById(R.id.lead_phone_number)).getText().toString());
    }

    @Test
    public void refusesALeadWithoutFirstNameOrWithABadEmail() {
        // The edit screen is opened directly, with restaurant 301 as its only extra.
        LeadEditActivity edit = Robolectric.buildActivity(LeadEditActivity.class,
                new Intent().putExtra("restaurantId", 301L)).setup().get();
        TextInputLayout firstName = (TextInputLayout) edit.findViewById(R.id.txt_inp_lead_first_name);
        TextInputLayout email = (TextInputLayout) edit.findViewById(R.id.txt_inp_lead_email);
        type(edit, R.id.et_lead_last_name, "Nair");
        type(edit, R.id.et_lead_email, "priya.nair@example.com");
        click(edit, R.id.btn_save_lead);
        runTasks();
        // Without a first name the save is refused, with an error on that field.
        assertEquals("Please enter first name", firstName.getError().toString());

        type(edit, R.id.et_lead_first_name, "Priya");
        type(edit, R.id.et_lead_email, "priya.nair@");
        click(edit, R.id.btn_save_lead);
        runTasks();
        // The second attempt clears the first-name error and reports the email instead. An address
        // ending in @ is invalid, so the screen stays open and no lead is added.
        assertNull(firstName.getError());
        assertEquals("Please enter a valid email", email.getError().toString());
        assertFalse(edit.isFinishing());
        assertEquals(2, leads().size());
    }
}
