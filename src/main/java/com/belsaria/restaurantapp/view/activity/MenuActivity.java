/*
 * Reuses ImageAndMenu's list, upload and delete flow for menu page images, overriding the layout
 * and the four data hooks. Every hook reads the current menuType, which a spinner changes. Picking
 * a different type refetches the list, and later uploads go to that type.
 */
package com.belsaria.restaurantapp.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.belsaria.restaurantapp.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The restaurant's menu pages (images) per menu type (0 Food, 1 Drinks): list, upload, delete.
 */
public class MenuActivity extends ImageAndMenu {
    /**
     * 0 is Food and 1 is Drinks, matching the spinner's item positions; it starts at 0 to match
     * the spinner's first item.
     */
    int menuType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate already starts the first fetch, using menuType 0, because the field is
        // set before onCreate runs.
        super.onCreate(savedInstanceState);
        Spinner menuTypeSpinner = (Spinner) findViewById(R.id.menu_type_spinner);
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, new String[]{"Food", "Drinks"});
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        menuTypeSpinner.setAdapter(typeAdapter);
        menuTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is the menu type; the first one is loaded in onCreate.
                if (position != menuType) {
                    // Set before the fetch starts, so fetchImages reads the new type on the
                    // background thread.
                    menuType = position;
                    new FetchImages().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected int layout() {
        return R.layout.activity_menu;
    }

    @Override
    protected JSONArray fetchImages() {
        // The list is the first element of the reply: [[menuImage, ...]].
        JSONArray reply = mController.getRestaurantMenuImages(restaurantId, menuType);
        // Null when the reply is null or its first element is not an array, which leaves the list
        // empty.
        return reply == null ? null : reply.optJSONArray(0);
    }

    @Override
    protected long imageId(JSONObject image) {
        // Menu images are deleted by their "id" field as a long, not by sequence; optLong gives 0
        // when the field is missing.
        return image.optLong("id");
    }

    @Override
    protected JSONArray upload(File file) {
        // Same upload as the base class, plus the current menuType.
        return mController.uploadImageForMenu(file, restaurantId, nextSequence, userId, menuType, null, null);
    }

    @Override
    protected String delete(long imageId) {
        // Only the image id is sent; the restaurant and user ids are not passed.
        return mController.deleteRestaurantMenuImage(imageId);
    }
}
