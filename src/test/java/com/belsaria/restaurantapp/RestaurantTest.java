package com.belsaria.restaurantapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belsaria.restaurantapp.model.pojo.Area;
import com.belsaria.restaurantapp.view.activity.AreaListingActivity;
import com.belsaria.restaurantapp.view.activity.DashboardActivity;
import com.belsaria.restaurantapp.view.activity.RestaurantFacilityActivity;
import com.belsaria.restaurantapp.view.activity.RestaurantInfoActivity;
import com.belsaria.restaurantapp.view.activity.RestaurantOtherDetailsActivity;
import com.belsaria.restaurantapp.view.activity.RestaurantTimingActivity;
import com.belsaria.restaurantapp.view.adapter.AreaAdapter;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RestaurantTest extends AppTestBase {

    @Before
    public void signIn() {
        logIn("admin1", "secret1");
    }

    private JsonObject restaurant() {
        return stub.table("restaurants").get(0);
    }

    private static String snackbar(Activity activity) {
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    /** The texts the area list shows, after a layout pass. */
    private static List<String> areas(AreaListingActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.my_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2)); // lets removal animations end
        list.layout(0, 0, 1000, 5000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_value)).getText().toString());
        }
        return names;
    }

    @Test
    public void editsMainInfoWithAnAreaPickedFromTheList() {
        RestaurantInfoActivity info = Robolectric.buildActivity(RestaurantInfoActivity.class).setup().get();
        runTasks();
        assertEquals("Green Leaf Bistro", text(info, R.id.restaurant_name));
        assertEquals("Koregaon Park", text(info, R.id.area_name));
        type(info, R.id.restaurant_name, "Green Leaf Garden");

        click(info, R.id.select_area);
        Intent pick = shadowOf(info).getNextStartedActivity();
        AreaListingActivity areas = Robolectric.buildActivity(AreaListingActivity.class, pick).setup().get();
        runTasks();
        List<String> shown = areas(areas);
        assertEquals(6, shown.size());
        RecyclerView list = (RecyclerView) areas.findViewById(R.id.my_recycler_view);
        list.getChildAt(shown.indexOf("Indiranagar")).findViewById(R.id.filter_item_container).performClick();
        assertTrue(areas.isFinishing());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, shadowOf(areas).getResultIntent());
        runTasks();
        assertEquals("Indiranagar", text(info, R.id.area_name));

        click(info, R.id.save_restaurant);
        runTasks();
        assertEquals("RESTAURANT INFO SAVED", snackbar(info));
        JsonObject saved = restaurant();
        assertEquals("Green Leaf Garden", saved.get("name").getAsString());
        assertEquals(31, saved.get("areaId").getAsLong());
        assertEquals(3, saved.get("cityId").getAsLong());
        assertEquals(22, saved.get("stateId").getAsLong());
    }

    @Test
    public void areaSearchNarrowsTheListIgnoringCaseAndClearingRestoresIt() {
        AreaListingActivity activity = Robolectric.buildActivity(AreaListingActivity.class).setup().get();
        runTasks();
        SearchView search = (SearchView) activity.findViewById(R.id.item_search_view);

        search.setQuery("BA", false);
        List<String> shown = areas(activity);
        assertEquals(3, shown.size());
        assertTrue(shown.contains("Baner") && shown.contains("Colaba") && shown.contains("Bandra West"));

        search.setQuery("xyz", false);
        assertTrue(areas(activity).isEmpty());

        search.setQuery("", false);
        assertEquals(6, areas(activity).size());
    }

    @Test
    public void areaAdapterServesTheListItDraws() {
        Area first = new Area(), second = new Area(), third = new Area();
        AreaAdapter adapter = new AreaAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Collections.singletonList(first)));
        adapter.setAreaList(Arrays.asList(second, third));
        assertSame(third, adapter.getItem(1));
        assertEquals(1, adapter.getPosition(third));
    }

    @Test
    public void savesFacilities() {
        RestaurantFacilityActivity activity = Robolectric.buildActivity(RestaurantFacilityActivity.class).setup().get();
        runTasks();
        CheckBox wifi = (CheckBox) activity.findViewById(R.id.wifi);
        CheckBox alcohol = (CheckBox) activity.findViewById(R.id.serves_alcohol);
        assertTrue(wifi.isChecked());
        assertFalse(alcohol.isChecked());
        wifi.setChecked(false);
        alcohol.setChecked(true);

        click(activity, R.id.save_restaurant_facility);
        runTasks();
        assertEquals("FACILITIES SAVES", snackbar(activity));
        assertFalse(restaurant().get("wifi").getAsBoolean());
        assertTrue(restaurant().get("servesAlcohol").getAsBoolean());
    }

    @Test
    public void savesOpeningTimes() {
        RestaurantTimingActivity activity = Robolectric.buildActivity(RestaurantTimingActivity.class).setup().get();
        runTasks();
        assertEquals("11:00 - 23:00", text(activity, R.id.mon_timing));
        type(activity, R.id.mon_timing, "Closed");
        type(activity, R.id.sat_timing, "09:00 - 02:00");
        ((CheckBox) activity.findViewById(R.id.late_night)).setChecked(true);

        click(activity, R.id.save_restaurant_timing);
        runTasks();
        assertEquals("TIMINGS SAVED", snackbar(activity));
        assertEquals("Closed", restaurant().get("monTiming").getAsString());
        assertEquals("09:00 - 02:00", restaurant().get("satTiming").getAsString());
        assertEquals("11:00 - 23:00", restaurant().get("tueTiming").getAsString());
        assertTrue(restaurant().get("lateNight").getAsBoolean());
    }

    @Test
    public void savesOtherDetails() {
        RestaurantOtherDetailsActivity activity =
                Robolectric.buildActivity(RestaurantOtherDetailsActivity.class).setup().get();
        runTasks();
        assertEquals("North Indian, Continental", text(activity, R.id.cuisine));
        type(activity, R.id.cuisine, "Mediterranean");
        type(activity, R.id.instagram_link, "https://instagram.example/greenleaf");

        click(activity, R.id.save_restaurant);
        runTasks();
        assertEquals("RESTAURANT INFO SAVED", snackbar(activity));
        assertEquals("Mediterranean", restaurant().get("specialty").getAsString());
        assertEquals("https://instagram.example/greenleaf", restaurant().get("instagram").getAsString());
        assertEquals("A vegetarian bistro with a garden.", restaurant().get("aboutUs").getAsString());
    }

    @Test
    public void backBeforeTheFetchEndsOpensTheDashboard() {
        RestaurantOtherDetailsActivity activity =
                Robolectric.buildActivity(RestaurantOtherDetailsActivity.class).setup().get();
        click(activity, R.id.back);
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
