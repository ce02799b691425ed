package com.belsaria.restaurantapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belsaria.restaurantapp.model.pojo.Discount;
import com.belsaria.restaurantapp.view.activity.DiscountComplimentaryList;
import com.belsaria.restaurantapp.view.activity.DiscountRateActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Discounts and complimentary offers per weekday, and DiscountRateActivity's checks. */
public class OffersTest extends AppTestBase {

    @Before
    public void signIn() {
        logIn("admin1", "secret1");
    }

    @Test
    public void editsTheDiscountOfAWeekday() {
        DiscountComplimentaryList list = openList(true);
        assertEquals(7, rows(list).getChildCount());
        assertRow(list, 0, "Sunday", "15 %", "Sunday brunch");
        assertRow(list, 6, "Saturday", "20 %", "Weekend special");

        DiscountRateActivity edit = openRow(list, 3);
        assertEquals("12", text(edit, R.id.discountRate));
        assertFalse(shown(edit, R.id.visible_to_customer) || shown(edit, R.id.complimentary_layout));
        type(edit, R.id.discountRate, "25");
        type(edit, R.id.specialInstruction, "Happy hours");
        click(edit, R.id.save);
        runTasks();

        assertEquals("DATA SAVED", text(edit, R.id.snackbar_text));
        assertTrue(edit.isFinishing());
        JsonObject row = offer(1404);
        assertEquals("25", row.get("discount").getAsString());
        assertEquals("Happy hours", row.get("specialInstruction").getAsString());
        assertRow(openList(true), 3, "Wednesday", "25 %", "Happy hours");
    }

    @Test
    public void editsTheComplimentaryOfferOfAWeekdayAndShowsItToCustomers() {
        DiscountComplimentaryList list = openList(false);
        assertEquals(7, rows(list).getChildCount());
        assertRow(list, 1, "Monday", " ", "Free mocktail");
        assertRow(list, 2, "Tuesday", " ", "Free soup");
        assertTrue(icon(list, 1, R.id.active_icon) && icon(list, 2, R.id.inactive_icon));

        DiscountRateActivity edit = openRow(list, 2);
        assertFalse(shown(edit, R.id.discount_layout));
        CheckBox visible = (CheckBox) edit.findViewById(R.id.visible_to_customer);
        assertFalse(visible.isChecked());
        type(edit, R.id.txt_complementary, "Free lassi");
        visible.performClick();
        click(edit, R.id.save);
        runTasks();

        assertTrue(edit.isFinishing());
        JsonObject row = offer(1413);
        assertEquals("Free lassi", row.get("complimentary").getAsString());
        assertTrue(row.get("active").getAsBoolean());
        list = openList(false);
        assertRow(list, 2, "Tuesday", " ", "Free lassi");
        assertTrue(icon(list, 2, R.id.active_icon));
    }

    @Test
    public void aListEmptiedElsewhereIsClearedOnReturn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscountComplimentaryList.class)
                .putExtra("discount", true);
        ActivityController<DiscountComplimentaryList> list = Robolectric.buildActivity(DiscountComplimentaryList.class, intent).setup();
        runTasks();
        assertEquals(7, rows(list.get()).getChildCount());
        stub.table("discounts").removeIf(o -> o.get("restaurantId").getAsLong() == 301 && o.get("type").getAsInt() == 0);
        list.pause().resume();
        runTasks();
        assertEquals(0, rows(list.get()).getChildCount());
    }

    @Test
    public void discountRateMustBeANumberAndAtMost99() {
        DiscountRateActivity edit = openOffer(1404);
        EditText rate = (EditText) edit.findViewById(R.id.discountRate);
        for (String refused : new String[] {"", "100", "100.5", ".", "12345678901"}) {
            rate.setError(null);
            type(edit, R.id.discountRate, refused);
            click(edit, R.id.save);
            runTasks();
            assertEquals(refused.startsWith("10") ? "Discount value cannot be more than 99.99" : "Enter valid discount",
                    rate.getError().toString());
            assertEquals("12", offer(1404).get("discount").getAsString());
        }
        type(edit, R.id.discountRate, "99.99");
        click(edit, R.id.save);
        runTasks();
        assertEquals("99.99", offer(1404).get("discount").getAsString());
    }

    @Test
    public void complimentaryNeedsItsText() {
        DiscountRateActivity edit = openOffer(1412);
        type(edit, R.id.txt_complementary, "");
        click(edit, R.id.save);
        runTasks();
        TextInputLayout field = (TextInputLayout) edit.findViewById(R.id.tip_complimentary);
        assertEquals("Enter complimentary", field.getError().toString());
        assertFalse(edit.isFinishing());
        assertEquals("Free mocktail", offer(1412).get("complimentary").getAsString());
    }

    private DiscountComplimentaryList openList(boolean discount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscountComplimentaryList.class)
                .putExtra("discount", discount);
        DiscountComplimentaryList list = Robolectric.buildActivity(DiscountComplimentaryList.class, intent).setup().get();
        runTasks();
        return list;
    }

    private DiscountRateActivity openRow(DiscountComplimentaryList list, int position) {
        rows(list).getChildAt(position).findViewById(R.id.edit_discount).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(DiscountRateActivity.class, next).setup().get();
    }

    /** The edit screen as the list's row opens it, for the stored offer with this id. */
    private DiscountRateActivity openOffer(long discountId) {
        Discount discount = new Gson().fromJson(offer(discountId), Discount.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscountRateActivity.class)
                .putExtra("discount", discount);
        return Robolectric.buildActivity(DiscountRateActivity.class, intent).setup().get();
    }

    private JsonObject offer(long discountId) {
        return stub.table("discounts").stream()
                .filter(o -> o.get("discountId").getAsLong() == discountId).findFirst().get();
    }

    private static RecyclerView rows(Activity activity) {
        return rows(activity, R.id.my_recycler_view);
    }

    private static void assertRow(Activity list, int position, String day, String value, String details) {
        View row = rows(list).getChildAt(position);
        assertEquals(day, ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(value, ((TextView) row.findViewById(R.id.discount_percentage)).getText().toString());
        assertEquals(details, ((TextView) row.findViewById(R.id.discount_details)).getText().toString());
    }

    private static boolean icon(Activity list, int position, int id) {
        return rows(list).getChildAt(position).findViewById(id).getVisibility() == View.VISIBLE;
    }
}
