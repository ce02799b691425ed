package com.belsaria.restaurantapp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belsaria.restaurantapp.stub.PortalStub;
import com.belsaria.restaurantapp.view.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the tests: the server stand-in on 127.0.0.1, the app's `server` preference pointing at
 * it, and the AsyncTasks run on demand.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected PortalStub stub;
    private PausedExecutorService executor;

    @Before
    public void startStub() {
        // The design library's SnackbarManager is a static singleton: a snackbar left current by an
        // earlier test (whose looper is gone) would keep every later one queued and never shown.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "android.support.design.widget.SnackbarManager"), "sSnackbarManager", null);
        stub = PortalStub.start(0);
        executor = new PausedExecutorService();
        // AsyncTasks are queued on a paused executor and run only when runTasks is called.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // Points the app at the stub before any activity is built.
        prefs().edit().putString("server", stub.url()).commit();
    }

    @After
    public void stopStub() {
        // Drops the executor override so that it cannot reach the next test. shutdownNow discards
        // tasks that never ran.
        ShadowPausedAsyncTask.reset();
        executor.shutdownNow();
        stub.stop();
    }

    protected static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. The file name must match the one the app uses.
        return RuntimeEnvironment.getApplication().getSharedPreferences("belsaria.restapp", 0);
    }

    /** Runs every AsyncTask, and the ones they start, to the end. */
    protected void runTasks() {
        // Idle first, so that tasks started from posted callbacks are queued.
        shadowOf(getMainLooper()).idle();
        // Loops because onPostExecute may start further tasks.
        while (executor.hasQueuedTasks()) {
            executor.runAll();
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Logs in through LoginActivity, as a person would. */
    protected void logIn(String login, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_login_id, login);
        type(activity, R.id.et_password, password);
        click(activity, R.id.btn_login);
        runTasks();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list of a screen, laid out so that its rows exist. */
    protected static RecyclerView rows(Activity activity, int id) {
        return laidOut((RecyclerView) activity.findViewById(id));
    }

    protected static RecyclerView laidOut(RecyclerView view) {
        // Exact sizes force a layout pass. Without one, the RecyclerView creates no rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 5000);
        return view;
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
