/*
 * Exercises the event screens end to end under Robolectric against the stub backend. Each test
 * opens the event list, follows the intents it starts into the edit screen, fills fields, picks
 * dates through the date dialog and an image through a faked picker result, then checks the stub's
 * events table and its stored files. Both tests start signed in as admin1 with storage reading
 * granted. They rely on two seeded events: 1101, shown first and published, and 1102, shown second
 * and unpublished.
 */
package com.belsaria.restaurantapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belsaria.restaurantapp.view.activity.EventEditActivity;
import com.belsaria.restaurantapp.view.activity.EventListActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EventsTest extends AppTestBase {

    /**
     * A fresh temporary folder per test holds the files handed to the edit screen as picked
     * images, and JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Content of the picked image; the stub's stored file is compared to it byte for byte, so both
     * sides of that check follow any change here.
     */
    private final byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    @Before
    public void signIn() {
        logIn("admin1", "secret1");
        // Granted up front so the image steps do not depend on a runtime permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Scans the stub's events table for the record whose eventsId matches and returns null when
     * none does, so a caller's chained get would then throw NullPointerException.
     */
    private JsonObject event(long id) {
        for (JsonObject e : stub.table("events")) {
            if (e.get("eventsId").getAsLong() == id) {
                return e;
            }
        }
        return null;
    }

    /**
     * Passes the event list's recycler view id to the shared rows helper.
     */
    private static RecyclerView rows(EventListActivity list) {
        return rows(list, R.id.event_recycler_view);
    }

    /**
     * Reads the title text of row i; event rows keep their title in the view with id lead_name.
     */
    private static String title(RecyclerView rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.lead_name)).getText().toString();
    }

    /**
     * A row counts as published only when its published marker is VISIBLE, so GONE and INVISIBLE
     * both read as unpublished.
     */
    private static boolean published(RecyclerView rows, int i) {
        return rows.getChildAt(i).findViewById(R.id.published).getVisibility() == View.VISIBLE;
    }

    /** Picks the date in the button's DatePickerDialog. */
    private static void pickDate(Activity activity, int button, Calendar day) {
        click(activity, button);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, like the dialog's month argument, so it is passed through
        // without adjustment.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains queued main-looper work so that anything the dialog's confirmation scheduled has
        // run before the caller continues.
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the image and hands the screen a picked file, as the picker would. */
    private void pickImage(EventEditActivity edit, byte[] content) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), content);
        click(edit, R.id.select_event_image);
        // The image tap must start an activity. Its intent is taken here, and the file URI is
        // returned to it as a successful result, the way the real picker would answer.
        Intent picker = shadowOf(edit).getNextStartedActivity();
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Formats the calendar's instant as a day and parses it back, which drops the time of day. A
     * Calendar at 14:30 on some day becomes that day's midnight in the default time zone, the
     * value the screen is expected to store for a picked date.
     */
    private static long day(Calendar c) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
        return f.parse(f.format(c.getTime())).getTime();
    }

    @Test
    public void listsCreatesEditsAndUnpublishesEvents() throws Exception {
        // setup() takes the list through create, start and resume; the controller is kept so the
        // list can later be paused and resumed.
        ActivityController<EventListActivity> controller = Robolectric.buildActivity(EventListActivity.class).setup();
        EventListActivity list = controller.get();
        runTasks();
        RecyclerView rows = rows(list);
        // The seed yields two rows: Jazz Night first and published, the other unpublished.
        assertEquals(2, rows.getChildCount());
        assertEquals("Jazz Night", title(rows, 0));
        assertTrue(published(rows, 0));
        assertFalse(published(rows, 1));

        click(list, R.id.fab_add_event);
        // The edit screen is built from the intent the list started, so it receives whatever
        // extras the list put on it.
        EventEditActivity create = Robolectric.buildActivity(EventEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        type(create, R.id.et_title, "Wine Tasting");
        type(create, R.id.et_contact_person, "Anil");
        type(create, R.id.et_contact_number, "9822000001");
        type(create, R.id.et_terms_and_conditions, "Adults only");
        // From is ten days ahead and to is two days after it, so a today of the 5th gives the 15th
        // and the 17th; Calendar carries over month ends.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, 10);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DAY_OF_MONTH, 2);
        pickDate(create, R.id.btn_date_from, from);
        pickDate(create, R.id.btn_date_to, to);
        pickImage(create, image);
        // A new event's main button reads Save and publish, and pressing it stores the event as
        // active.
        assertEquals("Save and publish", text(create, R.id.btn_publish_event));
        click(create, R.id.btn_publish_event);
        runTasks();
        assertTrue(create.isFinishing());
        // Index 2 is the third record, after the two seeded events.
        JsonObject created = stub.table("events").get(2);
        assertEquals("Wine Tasting", created.get("title").getAsString());
        assertEquals(day(from), created.get("startDate").getAsLong());
        assertEquals(day(to), created.get("endDate").getAsLong());
        assertTrue(created.get("active").getAsBoolean());
        // The stored imageFilePath is the key under which the stub keeps the uploaded bytes.
        assertArrayEquals(image, stub.data.files.get(created.get("imageFilePath").getAsString()));

        // Pausing and resuming makes the list load again, as it would on returning from the edit
        // screen. The new event is expected at position 1, between the seeded ones.
        controller.pause().resume();
        runTasks();
        rows = rows(list);
        assertEquals(3, rows.getChildCount());
        assertEquals("Wine Tasting", title(rows, 1));
        assertTrue(published(rows, 1));

        rows.getChildAt(0).performClick();
        EventEditActivity edit = Robolectric.buildActivity(EventEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Jazz Night", text(edit, R.id.et_title));
        // For an already published event the same button reads Unpublish; pressing it saves the
        // edited title and sets active to false.
        assertEquals("Unpublish", text(edit, R.id.btn_publish_event));
        type(edit, R.id.et_title, "Jazz Night Live");
        click(edit, R.id.btn_publish_event);
        runTasks();
        assertTrue(edit.isFinishing());
        assertEquals("Jazz Night Live", event(1101).get("title").getAsString());
        assertFalse(event(1101).get("active").getAsBoolean());
    }

    @Test
    public void editingKeepsTheStoredImageUnlessANewOneIsPicked() throws Exception {
        EventListActivity list = Robolectric.buildActivity(EventListActivity.class).setup().get();
        runTasks();
        RecyclerView rows = rows(list);

        rows.getChildAt(0).performClick();
        EventEditActivity keep = Robolectric.buildActivity(EventEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        type(keep, R.id.et_contact_person, "Meera");
        pickImage(keep, new byte[200000]); // over the size limit: refused
        // The plain save button keeps the event's published state, and, because the oversized pick
        // was refused, it also keeps the stored image path.
        click(keep, R.id.btn_save_event);
        runTasks();
        assertEquals("Meera", event(1101).get("contactPerson").getAsString());
        assertTrue(event(1101).get("active").getAsBoolean());
        assertEquals("/images/seed-1.png", event(1101).get("imageFilePath").getAsString());

        // Row 1 is the unpublished seed event 1102. A valid pick replaces its image with a newly
        // stored file under a different path.
        rows.getChildAt(1).performClick();
        EventEditActivity replace = Robolectric.buildActivity(EventEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        pickImage(replace, image);
        click(replace, R.id.btn_save_event);
        runTasks();
        String path = event(1102).get("imageFilePath").getAsString();
        assertNotEquals("/images/seed-1.png", path);
        assertArrayEquals(image, stub.data.files.get(path));
        assertFalse(event(1102).get("active").getAsBoolean());
        // Edits update records in place, so the table still holds only the two seeded events.
        assertEquals(2, stub.table("events").size());
    }
}
