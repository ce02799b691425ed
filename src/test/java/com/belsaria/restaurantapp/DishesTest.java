/*
 * Tests the famous dishes screen for restaurant 301: listing, adding a dish through a dialog, and
 * choosing which dishes are active in edit mode. It also covers the cap of five active dishes. In
 * every state asserted here, active rows come before inactive ones, so saving a new choice
 * reorders the list. The results are checked both on the laid-out rows and in the server's
 * famousDishes table. open builds the screen and runs its tasks; each test calls it before using
 * activity.
 */
package com.belsaria.restaurantapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belsaria.restaurantapp.model.pojo.FamousDishesCategories;
import com.belsaria.restaurantapp.view.activity.FamousDishesActivity;
import com.belsaria.restaurantapp.view.adapter.FamousDishCategoryAdapter;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Famous dishes, and FamousDishesCustomAdapter's limit of five active dishes. */
public class DishesTest extends AppTestBase {
    private FamousDishesActivity activity;

    @Before
    public void signIn() {
        logIn("admin1", "secret1");
    }

    @Test
    public void listsAddsAndChoosesTheActiveDishes() {
        open();
        // Restaurant 301 starts with three dishes: two active and one inactive.
        assertEquals(3, rows().getChildCount());
        assertDish(0, "Veg Biryani", "Main Course", true);
        assertDish(1, "Paneer Tikka", "Starters", true);
        assertDish(2, "Gulab Jamun", "Desserts", false);
        // The second row's up count shows the value stored for that dish.
        assertEquals("42", ((TextView) rows().getChildAt(1).findViewById(R.id.text_up_count)).getText().toString());

        click(activity, R.id.fab_add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.famousdish_type_spinner)).setSelection(2);
        ((EditText) dialog.findViewById(R.id.et_famous_dish_name)).setText("Mango Kulfi");
        dialog.findViewById(R.id.btn_submit).performClick();
        runTasks();

        JsonObject added = dish("Mango Kulfi");
        assertEquals(503, added.get("bDishCategoryId").getAsLong());
        assertEquals(301, added.get("restaurantId").getAsLong());
        // A newly added dish starts inactive, so it lands after the active rows, at position 2.
        assertFalse(added.get("active").getAsBoolean());
        assertEquals(4, rows().getChildCount());
        assertDish(2, "Mango Kulfi", "Desserts", false);

        click(activity, R.id.fab_edit);
        // In edit mode, clicking a checkbox toggles that dish: row 2 is turned on and row 0 off.
        // Neither change is stored until save.
        check(2);
        check(0);
        click(activity, R.id.fab_save);
        runTasks();

        assertTrue(dish("Mango Kulfi").get("active").getAsBoolean());
        assertFalse(dish("Veg Biryani").get("active").getAsBoolean());
        assertTrue(dish("Paneer Tikka").get("active").getAsBoolean());
        assertDish(0, "Mango Kulfi", "Desserts", true);
        // After save, the newly active dish moves to the top and the dish turned off drops to the
        // end.
        assertDish(3, "Veg Biryani", "Main Course", false);
    }

    @Test
    public void refusesASixthActiveDish() {
        // Three more active dishes join the two seeded ones, giving restaurant 301 five active
        // dishes.
        for (String name : new String[] {"Dal Makhani", "Masala Dosa", "Kulfi"}) {
            JsonObject row = new JsonObject();
            row.addProperty("restaurantId", 301);
            row.addProperty("dishName", name);
            row.addProperty("bDishCategoryId", 502);
            row.addProperty("active", true);
            stub.data.insert("famousDishes", row);
        }
        open();
        // The only inactive dish sorts last, at position 5.
        assertDish(5, "Gulab Jamun", "Desserts", false);
        click(activity, R.id.fab_edit);
        check(5);
        // A sixth check is refused with a snackbar and the box is reset, so the limit holds before
        // anything is saved.
        assertEquals("Only five dishes can be active at a time", text(activity, R.id.snackbar_text));
        assertFalse(checkBox(5).isChecked());

        // Unchecking row 0 frees a slot, so the same click on row 5 now succeeds. The saved result
        // shows that row 0 was Kulfi.
        check(0);
        check(5);
        assertTrue(checkBox(5).isChecked());
        click(activity, R.id.fab_save);
        runTasks();
        assertTrue(dish("Gulab Jamun").get("active").getAsBoolean());
        assertFalse(dish("Kulfi").get("active").getAsBoolean());
        // Exactly five dishes are active after the save, so the swap kept the count at the limit.
        assertEquals(5, stub.table("famousDishes").stream().filter(d -> d.get("restaurantId").getAsLong() == 301
                && d.get("active").getAsBoolean()).count());
    }

    @Test
    public void aDishNeedsALoadedCategoryAndTheSpinnerServesTheListItDraws() {
        // With no categories, the dialog's spinner is empty. Submitting shows a toast and inserts
        // no dish.
        stub.table("dishCategories").clear();
        int dishes = stub.table("famousDishes").size();
        open();
        click(activity, R.id.fab_add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_famous_dish_name)).setText("Mango Kulfi");
        dialog.findViewById(R.id.btn_submit).performClick();
        runTasks();
        assertEquals("No dish category to choose from", ShadowToast.getTextOfLatestToast());
        assertEquals(dishes, stub.table("famousDishes").size());

        FamousDishesCategories first = new FamousDishesCategories(), second = new FamousDishesCategories(),
                third = new FamousDishesCategories();
        FamousDishCategoryAdapter adapter = new FamousDishCategoryAdapter(activity, new ArrayList<>(Collections.singletonList(first)));
        // setFamousDishesCategories replaces the list given to the constructor. getItem and
        // getPosition then follow the new list, where third is at index 1.
        adapter.setFamousDishesCategories(Arrays.asList(second, third));
        assertSame(third, adapter.getItem(1));
        assertEquals(1, adapter.getPosition(third));
    }

    private void open() {
        activity = Robolectric.buildActivity(FamousDishesActivity.class).setup().get();
        runTasks();
    }

    private RecyclerView rows() {
        // rows lays the list out first, so getChildAt returns real row views.
        return rows(activity, R.id.my_recycler_view);
    }

    private CheckBox checkBox(int position) {
        return (CheckBox) rows().getChildAt(position).findViewById(R.id.famous_dishes_active);
    }

    private void check(int position) {
        // Runs the tasks after the click so that any message or request it triggers completes
        // before the next step.
        checkBox(position).performClick();
        runTasks();
    }

    private void assertDish(int position, String name, String category, boolean active) {
        View row = rows().getChildAt(position);
        assertEquals(name, ((TextView) row.findViewById(R.id.famous_dish_name)).getText().toString());
        assertEquals(category, ((TextView) row.findViewById(R.id.famous_dish_category_name)).getText().toString());
        // A row counts as active when its active image is visible.
        assertEquals(active, row.findViewById(R.id.famous_dish_active_image).getVisibility() == View.VISIBLE);
    }

    private JsonObject dish(String name) {
        return stub.table("famousDishes").stream()
                .filter(d -> d.get("dishName").getAsString().equals(name)).findFirst().get();
    }
}
