/*
 * Drives the login, registration, profile and logout screens through Robolectric against the
 * server started by the base class. Each test checks both sides: what the screen shows (toasts,
 * snackbars, field errors, the next started activity) and what landed in the server's tables
 * through stub.table. Any action that reaches the server is followed by runTasks, because requests
 * run as paused AsyncTasks. logIn, then dashboard(), turns the intent LoginActivity started into a
 * running dashboard. openProfile drives the password check that guards My Profile. Order matters
 * because getNextStartedActivity removes each intent it returns, so every started screen can be
 * read only once.
 */
package com.belsaria.restaurantapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belsaria.restaurantapp.model.database.UserDatasource;
import com.belsaria.restaurantapp.view.activity.DashboardActivity;
import com.belsaria.restaurantapp.view.activity.DiscountComplimentaryList;
import com.belsaria.restaurantapp.view.activity.LoginActivity;
import com.belsaria.restaurantapp.view.activity.MyProfile;
import com.belsaria.restaurantapp.view.activity.RegistrationActivity;
import com.belsaria.restaurantapp.view.activity.RegistrationConfirmationActivity;
import com.belsaria.restaurantapp.view.activity.WebviewFAQ;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AccountTest extends AppTestBase {

    @Test
    public void forgotDialogsSendTheRequestAndShowTheReply() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forgot_login_id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An address the server does not know gets the failure toast and leaves the dialog open,
        // so the same dialog object takes the second attempt.
        submit(dialog, "nobody@example.com");
        assertEquals("Could not send the request, please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        submit(dialog, "admin1@greenleaf.example");
        assertEquals("Your login id has been sent to admin1@greenleaf.example", ShadowToast.getTextOfLatestToast());
        // A successful request closes the dialog, so a dialog that is still showing marks a failed
        // send.
        assertFalse(dialog.isShowing());

        click(login, R.id.tv_forgot_password);
        // Forgot-password takes a screen name, and the reply names the email stored for that
        // account, so the lookup goes by login id rather than by address.
        submit(ShadowDialog.getLatestDialog(), "admin2");
        assertEquals("Password reset instructions have been sent to admin2@harbourgrill.example",
                ShadowToast.getTextOfLatestToast());
        // Only two mails are queued, which shows that the failed request earlier queued nothing.
        assertEquals(2, stub.table("outbox").size());
        // The login-id mail ends with the screen name of the account found by its email.
        assertTrue(mail(0).get("body").getAsString().endsWith("admin1"));
        assertEquals("admin2@harbourgrill.example", mail(1).get("to").getAsString());
    }

    @Test
    public void registersARestaurantInACityFromTheList() {
        RegistrationActivity form = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // The city list arrives through an AsyncTask, so the spinner's adapter stays empty until
        // the tasks run.
        runTasks();
        Spinner city = (Spinner) form.findViewById(R.id.city);
        // The spinner has exactly one entry per row of the cities table, so its positions follow
        // the table's order.
        assertEquals(stub.table("cities").size(), city.getAdapter().getCount());
        assertEquals("Mumbai", city.getAdapter().getItem(1));
        city.setSelection(1);
        fill(form, "Sea Breeze", "1 Marine Drive", "Ravi", "9833000001", "ravi@seabreeze.example");
        click(form, R.id.registerNow);
        // Saving and starting the confirmation screen both happen only after the registration task
        // completes.
        runTasks();

        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(RegistrationConfirmationActivity.class.getName(), next.getComponent().getClassName());
        JsonObject saved = stub.table("registrations").get(0);
        assertEquals("Sea Breeze", saved.get("restaurantName").getAsString());
        assertEquals("Mumbai", saved.get("city").getAsString());
        assertEquals("ravi@seabreeze.example", saved.get("email").getAsString());

        // The confirmation screen is built from the very intent registration started, so any
        // extras it carries are in place.
        Activity confirmation = Robolectric.buildActivity(RegistrationConfirmationActivity.class, next).setup().get();
        click(confirmation, R.id.btn_back_to_login);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(confirmation).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registrationRefusesMissingRequiredFieldsAndAnInvalidEmail() {
        RegistrationActivity form = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        click(form, R.id.registerNow); // the city list has not come back yet
        // The city check runs before the field checks, so it is the only error shown while the
        // spinner is still empty.
        assertEquals("Please select City", ShadowToast.getTextOfLatestToast());
        runTasks();
        String[] values = {"Sea Breeze", "1 Marine Drive", "Ravi", "9833000001"};
        int[] fields = {R.id.restaurant_name, R.id.add_line1, R.id.contact_person, R.id.mobile_no};
        int[] layouts = {R.id.txtInpRestaurant, R.id.txtInpAddLine1, R.id.txtInpContactPerson, R.id.txtInpMobileNo};
        String[] errors = {"Please enter Restaurant Name", "Please enter Address Line 1",
                "Please enter Contact Person", "Please enter Mobile No"};
        // On each pass, field i is the first empty one: pressing register shows its error, and
        // filling it lets the next press reach field i+1. This proves the checks run in this order
        // and stop at the first failure.
        for (int i = 0; i < fields.length; i++) {
            click(form, R.id.registerNow);
            assertEquals(errors[i], error(form, layouts[i]));
            type(form, fields[i], values[i]);
        }
        // The address has no @ sign, so only the email check can fail here.
        type(form, R.id.email, "ravi.seabreeze.example");
        click(form, R.id.registerNow);
        runTasks();
        // The invalid-email message is read from the mobile number's TextInputLayout.
        assertEquals("Please enter valid Email Id", error(form, R.id.txtInpMobileNo));
        assertNull(shadowOf(form).getNextStartedActivity());
        // Nothing is started and the registrations table stays empty, so the refusal happens
        // before any request is sent.
        assertTrue(stub.table("registrations").isEmpty());
    }

    @Test
    public void myProfileUpdatesTheProfileAndChangesThePassword() {
        logIn("admin1", "secret1");
        DashboardActivity dashboard = dashboard();
        Intent profileIntent = openProfile(dashboard, "secret1");
        // The default 0 makes a missing userId extra fail the assertion instead of matching by
        // chance.
        assertEquals(10201L, profileIntent.getLongExtra("userId", 0));
        MyProfile profile = Robolectric.buildActivity(MyProfile.class, profileIntent).setup().get();
        assertEquals("Anil", text(profile, R.id.et_admin_first_name));
        type(profile, R.id.et_admin_first_name, "Anand");
        type(profile, R.id.et_admin_mobile, "9822999999");
        click(profile, R.id.btnupdateprofile);
        runTasks();
        // snackbar idles the main looper first, so the message posted when the update task
        // finished is on screen.
        assertEquals("Profile updated", snackbar(profile));
        // the first snackbar times out, so the next one shows at once and not after its exit
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        // This row object is read again after the password change, so that later check relies on
        // the server updating its rows in place.
        JsonObject user = account("admin1");
        assertEquals("Anand", user.get("firstName").getAsString());
        assertEquals("9822999999", user.get("mobile").getAsString());

        // A fresh MyProfile built from the same intent shows the new name, so the edit outlived
        // the screen that made it.
        profile = Robolectric.buildActivity(MyProfile.class, profileIntent).setup().get();
        assertEquals("Anand", text(profile, R.id.et_admin_first_name));
        click(profile, R.id.btnchangepassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_new_password)).setText("fresh-pass");
        ((EditText) dialog.findViewById(R.id.et_confirm_password)).setText("fresh-pass");
        dialog.findViewById(R.id.btn_chgpass_submit).performClick();
        runTasks();
        // The change goes through only when both fields are equal; the refusal case is tested
        // separately.
        assertEquals("Password Changed", snackbar(profile));
        assertEquals("fresh-pass", user.get("password").getAsString());

        // the next server call authenticates with the new password, and the check takes it
        DashboardActivity again = dashboard();
        // Counts restaurant 301's ratings in the table. The dashboard shows this count only if its
        // calls, now made with the new password, are accepted.
        long ratings = stub.table("ratings").stream().filter(r -> r.get("restaurantId").getAsLong() == 301).count();
        assertEquals(String.valueOf(ratings), text(again, R.id.rating_val));
        // The check in front of My Profile now accepts the new password, so the stored credentials
        // were updated along with the server's.
        assertEquals(MyProfile.class.getName(), openProfile(again, "fresh-pass").getComponent().getClassName());
    }

    @Test
    public void wrongPasswordAtLoginIsRefusedAndNothingStored() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_id, "admin1");
        type(login, R.id.et_password, "secret2");
        click(login, R.id.btn_login);
        runTasks();
        // A wrong password produces the same snackbar as an unreachable server does in
        // DashboardTest.
        assertEquals("Invalid Credentials", snackbar(login));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(UserDatasource.getInstance(login).getUser());
        // None of the session keys is written to preferences, so a refused login leaves no partial
        // session.
        assertFalse(prefs().contains("login") || prefs().contains("password") || prefs().contains("admin_user_id"));
    }

    @Test
    public void passwordCheckAndTwoDifferentNewPasswordsAreRefused() {
        logIn("admin1", "secret1");
        DashboardActivity dashboard = dashboard();
        // A refused password starts nothing, so openProfile returns null while the check dialog
        // stays open with its error.
        assertNull(openProfile(dashboard, "secret2"));
        Dialog check = ShadowDialog.getLatestDialog();
        assertTrue(check.isShowing());
        assertEquals("Invalid password",
                ((TextInputLayout) check.findViewById(R.id.tip_new_password)).getError().toString());

        MyProfile profile = Robolectric.buildActivity(MyProfile.class, openProfile(dashboard, "secret1")).setup().get();
        click(profile, R.id.btnchangepassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_new_password)).setText("fresh-pass");
        ((EditText) dialog.findViewById(R.id.et_confirm_password)).setText("fresh-pasS");
        dialog.findViewById(R.id.btn_chgpass_submit).performClick();
        runTasks();
        assertEquals("Passwords do not match.",
                ((TextInputLayout) dialog.findViewById(R.id.tip_confirm_password)).getError().toString());
        assertTrue(dialog.isShowing());
        // Neither the server's row nor the saved preference changes after a mismatch, so the
        // request is never sent.
        assertEquals("secret1", account("admin1").get("password").getAsString());
        assertEquals("secret1", prefs().getString("password", null));
    }

    @Test
    public void logOutClearsTheSessionAndTheNextUserGetsOnlyHisOwnFlags() {
        logIn("admin1", "secret1");
        DashboardActivity dashboard = dashboard();
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.menu_logout));
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        assertNull(UserDatasource.getInstance(dashboard).getUser());
        // Logout empties the whole preference file, the server address included, not just the
        // session keys.
        assertTrue(prefs().getAll().isEmpty());

        prefs().edit().putString("server", stub.url()).commit(); // logout cleared the stand-in's address too
        logIn("admin2", "secret2");
        // Built from the intent admin2's login started and not yet run, so its own feature flags
        // have not been fetched when the button is pressed.
        DashboardActivity second = Robolectric.buildActivity(DashboardActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        click(second, R.id.btn_launch_complimentary); // before its flags arrive: admin1's must not serve
        // With no flags of its own yet, the dashboard opens the page rather than the feature that
        // admin1's cached flags allowed.
        assertEquals(WebviewFAQ.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        runTasks();
        // A fresh dashboard built after the fetch reads admin2's flags: complimentary still leads
        // to the page, while discount now opens its list.
        second = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        click(second, R.id.btn_launch_complimentary);
        assertEquals(WebviewFAQ.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        click(second, R.id.btn_launch_discount);
        assertEquals(DiscountComplimentaryList.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoStoredUserTheProfileCheckFailsAndLogOutStillWorks() {
        // No login happened, so no user is stored when the dashboard starts.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        runTasks();
        // The profile check refuses even the right password when there is no stored user, and
        // shows the same error as a wrong one.
        assertNull(openProfile(dashboard, "secret1"));
        assertEquals("Invalid password", ((TextInputLayout) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tip_new_password)).getError().toString());
        // Logout needs no stored user to reach LoginActivity.
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.menu_logout));
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    /** The dashboard LoginActivity started (or, after that, a fresh one), its tasks run. */
    private DashboardActivity dashboard() {
        // Taken from the application's shadow because the LoginActivity that started the dashboard
        // is not kept by the caller. Once the intent is taken, the next call returns null.
        Intent fromLogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, fromLogin).setup().get();
        runTasks();
        return dashboard;
    }

    /** Menu "My profile", the password typed in the check: the intent it starts, or null. */
    private static Intent openProfile(DashboardActivity dashboard, String password) {
        // The check dialog reuses the change-password layout ids, which is why the password goes
        // into et_new_password.
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.menu_my_profile));
        Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.et_new_password)).setText(password);
        check.findViewById(R.id.btn_chgpass_submit).performClick();
        // Null when the password was refused, since nothing was started.
        return shadowOf(dashboard).getNextStartedActivity();
    }

    /**
     * Both forgot dialogs share the et_forgot and btn_forgot_submit ids, so one helper serves
     * both, and it runs the request task before returning.
     */
    private void submit(Dialog dialog, String value) {
        ((EditText) dialog.findViewById(R.id.et_forgot)).setText(value);
        dialog.findViewById(R.id.btn_forgot_submit).performClick();
        runTasks();
    }

    private JsonObject account(String screenName) {
        // Throws NoSuchElementException from get() if no row has this screen name.
        return stub.table("users").stream().filter(u -> u.get("screenName").getAsString().equals(screenName)).findFirst().get();
    }

    private JsonObject mail(int i) {
        return stub.table("outbox").get(i);
    }

    private static void fill(Activity form, String... values) {
        // The ids follow the order of fill's arguments: name, address, contact, mobile, then
        // email.
        int[] ids = {R.id.restaurant_name, R.id.add_line1, R.id.contact_person, R.id.mobile_no, R.id.email};
        for (int i = 0; i < ids.length; i++) {
            type(form, ids[i], values[i]);
        }
    }

    private static String error(Activity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        // Returns null when the layout has no error set, so assertNull can check that an error was
        // cleared.
        return error == null ? null : error.toString();
    }

    private static String snackbar(Activity activity) {
        // Idles the main looper so a snackbar posted by a finished task is on screen. Returns null
        // when none was shown.
        shadowOf(getMainLooper()).idle();
        TextView view = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        return view == null ? null : view.getText().toString();
    }
}
