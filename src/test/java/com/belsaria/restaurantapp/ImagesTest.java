/*
 * Checks the restaurant photo screen and the menu page screen under Robolectric, signed in as
 * admin1 with storage reading granted. Each test counts the delete buttons a screen shows, uploads
 * a picked file through a faked picker result and deletes the first image. It then checks the
 * stub's restaurantImages or menuImages records for restaurant 301 and the bytes stored for them.
 * The menu test also switches the menu type spinner and expects the second type to be listed and
 * stored apart from the first.
 */
package com.belsaria.restaurantapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import com.belsaria.restaurantapp.view.activity.ImageAndMenu;
import com.belsaria.restaurantapp.view.activity.MenuActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ImagesTest extends AppTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Bytes of the picked file, compared with the stub's stored file after upload.
     */
    private final byte[] image = {(byte) 0xFF, (byte) 0xD8, 7, 8, 9};

    @Before
    public void signIn() {
        logIn("admin1", "secret1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Presses the screen's add button and hands it a picked file, as the picker would. */
    private void pickAndUpload(Activity activity, int button) throws Exception {
        // Each call writes a new temporary file, so repeated uploads in one test never share a
        // file.
        File file = folder.newFile();
        Files.write(file.toPath(), image);
        click(activity, button);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Tasks are run here because the pick alone starts the upload, and callers check the stub
        // right after this returns.
        runTasks();
    }

    /** The delete buttons the screen shows, one under each image. */
    private static List<Button> deletes(Activity activity, int container) {
        // Only Button children are collected, so the other views in the container are skipped and
        // the count equals the number of images shown.
        ViewGroup images = (ViewGroup) activity.findViewById(container);
        List<Button> out = new ArrayList<>();
        for (int i = 0; i < images.getChildCount(); i++) {
            if (images.getChildAt(i) instanceof Button) {
                out.add((Button) images.getChildAt(i));
            }
        }
        return out;
    }

    /**
     * Keeps restaurant 301's records. A record without a type field passes for any menuType, while
     * a typed record must match it exactly.
     */
    private List<JsonObject> stored(String table, long menuType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : stub.table(table)) {
            if (row.get("restaurantId").getAsLong() == 301
                    && (!row.has("type") || row.get("type").getAsLong() == menuType)) {
                out.add(row);
            }
        }
        return out;
    }

    @Test
    public void listsUploadsAndDeletesRestaurantPhotos() throws Exception {
        ImageAndMenu activity = Robolectric.buildActivity(ImageAndMenu.class).setup().get();
        runTasks();
        // One seeded photo to start with.
        assertEquals(1, deletes(activity, R.id.image_container).size());

        pickAndUpload(activity, R.id.btn_add_image);
        List<JsonObject> photos = stored("restaurantImages", 0);
        assertEquals(2, photos.size());
        // The upload is the second record and gets sequence 2.
        assertEquals(2, photos.get(1).get("sequence").getAsLong());
        assertArrayEquals(image, stub.data.files.get(photos.get(1).get("path").getAsString()));
        assertEquals(2, deletes(activity, R.id.image_container).size());

        // Deleting the first image leaves the uploaded one, which keeps sequence 2, so the
        // remaining records are not renumbered.
        deletes(activity, R.id.image_container).get(0).performClick();
        runTasks();
        photos = stored("restaurantImages", 0);
        assertEquals(1, photos.size());
        assertEquals(2, photos.get(0).get("sequence").getAsLong());
        assertEquals(1, deletes(activity, R.id.image_container).size());
    }

    @Test
    public void listsUploadsAndDeletesMenuPagesOfEachType() throws Exception {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        runTasks();
        assertEquals(1, deletes(activity, R.id.image_container).size());

        pickAndUpload(activity, R.id.btn_add_image);
        assertEquals(2, stored("menuImages", 0).size());
        assertEquals(2, deletes(activity, R.id.image_container).size());
        deletes(activity, R.id.image_container).get(0).performClick();
        runTasks();
        List<JsonObject> food = stored("menuImages", 0);
        assertEquals(1, food.size());
        assertEquals(2, food.get(0).get("sequence").getAsLong());
        assertEquals(1, deletes(activity, R.id.image_container).size());

        ((Spinner) activity.findViewById(R.id.menu_type_spinner)).setSelection(1);
        // Selecting spinner position 1 switches to the second menu type. Idling the looper
        // delivers the selection callback, and the tasks then load that type's pages, of which
        // there are none.
        shadowOf(getMainLooper()).idle();
        runTasks();
        assertEquals(0, deletes(activity, R.id.image_container).size());
        pickAndUpload(activity, R.id.btn_add_image);
        List<JsonObject> drinks = stored("menuImages", 1);
        assertEquals(1, drinks.size());
        assertArrayEquals(image, stub.data.files.get(drinks.get(0).get("path").getAsString()));
        assertEquals(1, deletes(activity, R.id.image_container).size());
        // Type 0 still has its one remaining page, so uploads and deletes of one type leave the
        // other untouched.
        assertEquals(1, stored("menuImages", 0).size());
    }
}
