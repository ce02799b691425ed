/*
 * Drives the feedback screens under Robolectric while signed in as admin1. One test reaches the
 * feedback form through the dashboard menu, checks the listed entries and sends a new one. The
 * other opens the visitor feedback screen, checks each thread's comment rows and posts a reply.
 * Both compare what the screens show with the records in the stub's feedback and feedbackComments
 * tables, and the private helpers read row views by id.
 */
package com.belsaria.restaurantapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belsaria.restaurantapp.view.activity.DashboardActivity;
import com.belsaria.restaurantapp.view.activity.FeedbackActivity;
import com.belsaria.restaurantapp.view.activity.VisitorFeedbackActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.text.SimpleDateFormat;
import java.util.List;

/** Feedback to the app's makers, and visitors' feedback and replies to it. */
public class FeedbackTest extends AppTestBase {

    @Before
    public void signIn() {
        logIn("admin1", "secret1");
    }

    @Test
    public void sendsFeedbackFromTheDashboardMenuAndListsItFirst() {
        // The menu item is passed straight to onOptionsItemSelected, and the intent this starts is
        // used to build the feedback screen.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.menu_giveusfeedback));
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        runTasks();
        RecyclerView list = laidOut((RecyclerView) activity.findViewById(R.id.my_recycler_view));
        // New entries go to the top, so row 1 holds the first stored record and row 0 a later one.
        assertEquals(2, list.getChildCount());
        assertRow(list.getChildAt(0), "Error", "The table booking page showed the wrong closing time.");
        assertRow(list.getChildAt(1), "Feedback", "Loved the paneer tikka, the garden seating is lovely.");
        // The expected date is formatted from the first stored record's createDate in the default
        // time zone, the same way the row shows it, so the check holds wherever the test runs.
        String date = new SimpleDateFormat("dd/MM/yyyy").format(stub.table("feedback").get(0).get("createDate").getAsLong());
        assertEquals(date, text(list.getChildAt(1), R.id.feedback_time));

        ((Spinner) activity.findViewById(R.id.feedback_type_spinner)).setSelection(2);
        // Spinner position 2 is expected to show as Enhancement in the list and to be stored as
        // category 1, as asserted below.
        type(activity, R.id.feedback_message_edit_txt, "Please add a dark mode");
        click(activity, R.id.btn_add_feedback);
        runTasks();

        // After sending, the message field is cleared and the new entry appears as row 0.
        assertEquals("", text(activity, R.id.feedback_message_edit_txt));
        list = laidOut(list);
        assertEquals(3, list.getChildCount());
        assertRow(list.getChildAt(0), "Enhancement", "Please add a dark mode");
        List<JsonObject> saved = stub.table("feedback");
        JsonObject last = saved.get(saved.size() - 1);
        assertEquals("Please add a dark mode", last.get("content").getAsString());
        assertEquals(1, last.get("category").getAsInt());
        // The new record carries the signed-in admin's restaurant 301 and user 10201.
        assertEquals(301, last.get("restaurantId").getAsLong());
        assertEquals(10201, last.get("userId").getAsLong());
    }

    @Test
    public void showsEachVisitorsThreadAndAddsAReplyBeforeTheInputRow() {
        // The visitor screen is started directly, with the managerestaurant extra set to true,
        // rather than from another screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitorFeedbackActivity.class)
                .putExtra("managerestaurant", true);
        VisitorFeedbackActivity activity = Robolectric.buildActivity(VisitorFeedbackActivity.class, intent).setup().get();
        runTasks();
        // Each child of the container is one thread's RecyclerView. Its rows are the thread's
        // comments in order, with a single input row last.
        LinearLayout threads = (LinearLayout) activity.findViewById(R.id.visitor_feedback_container);
        assertEquals(2, threads.getChildCount());
        RecyclerView first = laidOut((RecyclerView) threads.getChildAt(0));
        // Four rows in the first thread: three comments plus the input row.
        assertEquals(4, first.getChildCount());
        assertComment(first.getChildAt(0), "Asha Rao", "Loved the paneer tikka, the garden seating is lovely.");
        assertComment(first.getChildAt(1), "Anil Kulkarni", "Thank you Asha, see you again soon!");
        assertComment(first.getChildAt(2), "Asha Rao", "Will do!");
        assertInputRow(first.getChildAt(3));

        RecyclerView second = laidOut((RecyclerView) threads.getChildAt(1));
        assertEquals(2, second.getChildCount());
        assertComment(second.getChildAt(0), "Vikram Shah", "The table booking page showed the wrong closing time.");
        ((EditText) second.getChildAt(1).findViewById(R.id.coment_edittext)).setText("Sorry, it is fixed now");
        // The reply is typed into the second thread's input row and saved with that row's own
        // button.
        second.getChildAt(1).findViewById(R.id.save_comment).performClick();
        runTasks();

        // The list is laid out again so the new row is present. The reply lands at index 1 after
        // the existing comment, and the input row moves to index 2.
        second = laidOut(second);
        assertEquals(3, second.getChildCount());
        assertComment(second.getChildAt(1), "Anil Kulkarni", "Sorry, it is fixed now");
        assertInputRow(second.getChildAt(2));
        List<JsonObject> comments = stub.table("feedbackComments");
        JsonObject saved = comments.get(comments.size() - 1);
        // 702 is the feedback record behind the second thread, and 10201 is the signed-in admin.
        assertEquals(702, saved.get("feedBackId").getAsLong());
        assertEquals(10201, saved.get("userId").getAsLong());
        assertEquals("Sorry, it is fixed now", saved.get("comment").getAsString());
    }

    /**
     * Row-level counterpart of text(activity, id): reads the TextView with the given id inside a
     * single row view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void assertRow(View row, String type, String message) {
        assertEquals(type, text(row, R.id.feedback_type));
        assertEquals(message, text(row, R.id.feedback_message));
    }

    private static void assertComment(View row, String name, String comment) {
        // A comment row shows its view_comment_layout part; the input row instead shows
        // provide_comment_layout and hides view_comment_layout, as assertInputRow checks.
        assertTrue(row.findViewById(R.id.view_comment_layout).getVisibility() == View.VISIBLE);
        assertEquals(name, text(row, R.id.name_of_commentor));
        assertEquals(comment, text(row, R.id.visitor_comment));
    }

    private static void assertInputRow(View row) {
        assertEquals(View.VISIBLE, row.findViewById(R.id.provide_comment_layout).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.view_comment_layout).getVisibility());
    }
}
