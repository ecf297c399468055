/*
 * Drives the app through Robolectric as a signed-in user, from the splash screen to the main
 * screen's account action and on into settings, profile, notifications, terms, privacy and logout.
 * Each test checks both what the screens show and what TestHost.backendGet reports was saved. The
 * private helpers at the end repeat the user's taps in order: startApp and follow reach
 * MainActivity, openSettings launches the started SettingsActivity, and openProfile and
 * openNotifications go one screen deeper, each waiting until its screen has loaded. openProfile
 * keeps its for-result request in profileRequest so a test can later hand the profile's result
 * back to settings.
 */
package com.jalveria.kcolapp;

import static com.jalveria.kcolapp.TestHost.backendGet;
import static com.jalveria.kcolapp.TestHost.launch;
import static com.jalveria.kcolapp.TestHost.nextStarted;
import static com.jalveria.kcolapp.TestHost.nextStartedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.scene.MainActivity;
import com.jalveria.kcolapp.scene.SplashActivity;
import com.jalveria.kcolapp.scene.login.LoginActivity;
import com.jalveria.kcolapp.scene.settings.SettingsActivity;
import com.jalveria.kcolapp.scene.settings.notifications.NotificationsActivity;
import com.jalveria.kcolapp.scene.settings.profile.ProfileActivity;
import com.jalveria.kcolapp.widgets.ConfirmationDialogFragment;
import com.jalveria.kcolapp.widgets.picker.SingleSelectionAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;

/**
 * Issue 15, settings: the settings screen opened from the overview's account action, profile
 * editing, language, notification switches, terms, privacy and logout, as a signed-in returning
 * user on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Robolectric's application, used to reach the shadow package manager and to check which
     * activity was started next.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openProfile and read only by editedNamesAreSavedToTheBackendAndShown to replay the
     * profile result; JUnit builds a new instance per test, so it never carries over between
     * tests.
     */
    private IntentForResult profileRequest;

    @Before
    public void setUp() {
        // Runs before every test, in this order, so each test begins signed in as a returning user
        // with the backend running.
        TestHost.startBackend();
        TestHost.returningUser();
        TestHost.signIn();
    }

    @After
    public void tearDown() {
        // Stopping after every test keeps one test's saved profile or notification flags out of
        // the next.
        TestHost.stopBackend();
    }

    @Test
    public void settingsShowsTheUsersName() {
        SettingsActivity settings = openSettings(startApp());

        // The name shown under the profile header belongs to the returning user prepared in setUp.
        assertEquals("Ada Lovelace", ((TextView) settings.findViewById(R.id.text_profile_name)).getText().toString());
    }

    @Test
    public void editedNamesAreSavedToTheBackendAndShown() throws Exception {
        SettingsActivity settings = openSettings(startApp());
        ProfileActivity profile = openProfile(settings);

        ((EditText) profile.findViewById(R.id.edit_text_first_name)).setText("Grace");
        ((EditText) profile.findViewById(R.id.edit_text_last_name)).setText("Hopper");
        profile.findViewById(R.id.button_save).performClick();
        // A successful save finishes the profile screen, so waitFor polling isFinishing marks when
        // the save has completed.
        assertTrue("saved", TestHost.waitFor(profile::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());

        // Reading the backend proves the edit reached it, not only the form fields.
        JsonObject kept = backendGet("profile").getAsJsonObject("profileData");
        assertEquals("Grace", kept.get("firstName").getAsString());
        assertEquals("Hopper", kept.get("lastName").getAsString());
        // Robolectric does not hand the result back on its own; replaying it with the intent
        // captured in openProfile is what makes settings refresh, showing first and last name
        // joined by a space.
        shadowOf(settings).receiveResult(profileRequest.intent, Activity.RESULT_OK, null);
        assertEquals("Grace Hopper", ((TextView) settings.findViewById(R.id.text_profile_name)).getText().toString());
    }

    @Test
    public void emptyOrSymbolNameAndShortPhoneAreRefusedWithTheirMessages() {
        ProfileActivity profile = openProfile(openSettings(startApp()));
        View save = profile.findViewById(R.id.button_save);
        assertTrue(save.isEnabled());

        ((EditText) profile.findViewById(R.id.edit_text_first_name)).setText("");
        // An empty first name gets the same message as one with symbols, and any field error turns
        // the save button off at once.
        assertEquals("Only letters are allowed", error(profile, R.id.first_name_input_layout));
        assertFalse(save.isEnabled());
        ((EditText) profile.findViewById(R.id.edit_text_first_name)).setText("Grace");
        assertNull(error(profile, R.id.first_name_input_layout));
        assertTrue(save.isEnabled());

        ((EditText) profile.findViewById(R.id.edit_text_last_name)).setText("Hop;per");
        assertEquals("Only letters are allowed", error(profile, R.id.last_name_input_layout));
        assertFalse(save.isEnabled());
        ((EditText) profile.findViewById(R.id.edit_text_last_name)).setText("Hopper");
        assertTrue(save.isEnabled());

        EditText phone = profile.findViewById(R.id.edit_text_phone_number);
        phone.setText("12345");
        // Typing five digits gets a leading plus added, giving "+12345", which is still refused;
        // "+123456" with six digits is accepted.
        assertEquals("+12345", phone.getText().toString());
        assertEquals("Invalid phone number", error(profile, R.id.phone_number_input_layout));
        assertFalse(save.isEnabled());
        phone.setText("+123456");
        assertNull(error(profile, R.id.phone_number_input_layout));
        assertTrue(save.isEnabled());
    }

    @Test
    public void clearedPhoneKeepsSavingOffWhileTheLastNameIsRefused() {
        ProfileActivity profile = openProfile(openSettings(startApp()));

        ((EditText) profile.findViewById(R.id.edit_text_last_name)).setText("Hop;per");
        ((EditText) profile.findViewById(R.id.edit_text_phone_number)).setText("");
        // Save stays off because every field's validity counts, not only the field edited last:
        // the refused last name still blocks it.
        assertFalse(profile.findViewById(R.id.button_save).isEnabled());
    }

    @Test
    public void languageSwitchedAndBackIsSavedWithoutLeavingTheLoadingShown() {
        ProfileActivity profile = openProfile(openSettings(startApp()));
        // Switching to Suomi and then back to English leaves the saved language the same as at the
        // start.
        for (String language : new String[]{"Suomi", "English"}) {
            profile.findViewById(R.id.button_language).performClick();
            assertTrue(TestHost.waitFor(() -> profile.getSupportFragmentManager().findFragmentByTag("language-dialog") != null));
            pick((DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("language-dialog"), language);
        }

        profile.findViewById(R.id.button_save).performClick();
        TestHost.settle(50);
        // After the round trip, saving must still end with the loading overlay hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.relative_layout_loading_grey_overlay).getVisibility());
    }

    @Test
    public void changedLanguageReTranslatesTheApp() throws Exception {
        MainActivity main = startApp();
        // Waiting for the English text first means the later check that it is gone compares
        // against a screen known to have shown it.
        assertTrue(TestHost.waitFor(() -> texts(main).contains("Elevator")));
        ProfileActivity profile = openProfile(openSettings(main));

        profile.findViewById(R.id.button_language).performClick();
        assertTrue(TestHost.waitFor(() -> profile.getSupportFragmentManager().findFragmentByTag("language-dialog") != null));
        pick((DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("language-dialog"), "Suomi");
        assertEquals("Suomi", ((TextView) profile.findViewById(R.id.text_dropdown_value_language)).getText().toString());
        profile.findViewById(R.id.button_save).performClick();

        // Saving a changed language starts SplashActivity again rather than returning to settings.
        Intent restart = nextStarted();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The picked label "Suomi" is stored in the profile under languageKey as fi_FI.
        assertEquals("fi_FI", backendGet("profile").getAsJsonObject("profileData").get("languageKey").getAsString());
        // follow walks the restarted app to its main screen again, whose texts must now be in
        // Finnish.
        MainActivity translated = follow(launch(restart));
        assertTrue(texts(translated).toString(), TestHost.waitFor(() -> texts(translated).contains("Hissi")
                && texts(translated).contains("Loukkuun jääminen")));
        assertFalse(texts(translated).contains("Elevator"));
    }

    @Test
    public void notificationSwitchTurnedOffAndBackIsSavedAndShownOnReturn() throws Exception {
        SettingsActivity settings = openSettings(startApp());
        NotificationsActivity notifications = openNotifications(settings);
        CompoundButton unexpected = notifications.findViewById(R.id.switch_unexpected);
        assertTrue(unexpected.isChecked());

        // This one switch drives two backend flags, breakdown and entrapment, so one tap must turn
        // both off.
        toggle(notifications, R.id.switch_unexpected);
        JsonObject kept = backendGet("profile/settings/notifications").getAsJsonObject("notifications");
        assertFalse(kept.get("breakdown").getAsBoolean());
        assertFalse(kept.get("entrapment").getAsBoolean());
        // Finishing and reopening loads the screen again, so the switch state shown comes from
        // what was saved.
        notifications.finish();
        notifications = openNotifications(settings);
        assertFalse(((CompoundButton) notifications.findViewById(R.id.switch_unexpected)).isChecked());

        toggle(notifications, R.id.switch_unexpected);
        kept = backendGet("profile/settings/notifications").getAsJsonObject("notifications");
        assertTrue(kept.get("breakdown").getAsBoolean());
        assertTrue(kept.get("entrapment").getAsBoolean());
        notifications.finish();
        notifications = openNotifications(settings);
        assertTrue(((CompoundButton) notifications.findViewById(R.id.switch_unexpected)).isChecked());
    }

    @Test
    public void masterSwitchSavesEveryFlagAndHidesTheDetails() throws Exception {
        NotificationsActivity notifications = openNotifications(openSettings(startApp()));
        View details = notifications.findViewById(R.id.layout_notifications_details);

        // Turning the master switch off must save every flag in the notifications object as false
        // and hide the detail switches.
        toggle(notifications, R.id.switch_enable_notifications);
        assertEquals(View.GONE, details.getVisibility());
        JsonObject kept = backendGet("profile/settings/notifications").getAsJsonObject("notifications");
        for (String flag : kept.keySet()) {
            assertFalse(flag, kept.get(flag).getAsBoolean());
        }

        toggle(notifications, R.id.switch_enable_notifications);
        assertEquals(View.VISIBLE, details.getVisibility());
        kept = backendGet("profile/settings/notifications").getAsJsonObject("notifications");
        for (String flag : kept.keySet()) {
            assertTrue(flag, kept.get(flag).getAsBoolean());
        }
        // Turning the master switch back on checks the detail switches again, here the scheduled
        // one.
        assertTrue(((CompoundButton) notifications.findViewById(R.id.switch_scheduled)).isChecked());
    }

    @Test
    public void failedSwitchSaveRestoresTheSwitchAndShowsAnError() {
        NotificationsActivity notifications = openNotifications(openSettings(startApp()));
        // The backend is stopped only after the switches have loaded, so just the next save fails.
        TestHost.stopBackend();

        notifications.findViewById(R.id.switch_restart_notification).performClick();
        assertTrue(TestHost.waitFor(() -> notifications.getSupportFragmentManager().findFragmentByTag("dialog-error") != null));
        // After the failed save the switch is checked again, its state before the tap, and the
        // loading overlay is hidden.
        assertTrue(((CompoundButton) notifications.findViewById(R.id.switch_restart_notification)).isChecked());
        assertEquals(View.GONE, notifications.findViewById(R.id.relative_layout_loading_grey_overlay).getVisibility());
    }

    @Test
    public void termsOpenWithTheTermsText() {
        SettingsActivity settings = openSettings(startApp());

        settings.findViewById(R.id.text_terms_conditions).performClick();
        // The terms open as a dialog fragment, which is committed asynchronously, hence the wait
        // for its tag.
        assertTrue(TestHost.waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("terms-and-conditions-dialog") != null));
        DialogFragment terms = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("terms-and-conditions-dialog");
        assertTrue(terms.getDialog().isShowing());
        WebView body = terms.getDialog().findViewById(R.id.web_view_body);
        // The terms HTML is loaded into the WebView as data, so getLastLoadData holds the text
        // shown.
        String html = shadowOf(body).getLastLoadData().data;
        assertTrue(html, html.contains("<h1>Terms of service</h1>") && html.contains("These terms apply to the use of the building owner app"));
        assertEquals(View.GONE, terms.getDialog().findViewById(R.id.constraint_layout_terms_accept_button).getVisibility());
    }

    @Test
    public void privacyLinkOpensABrowser() {
        SettingsActivity settings = openSettings(startApp());
        // A browser on the device.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        // Registers an activity that handles VIEW intents for http and https, so the privacy link
        // has an activity to resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);

        settings.findViewById(R.id.text_privacy_policy).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The privacy link is the backend's base URL followed by "/privacy".
        assertEquals(TestHost.backend.url() + "/privacy", view.getDataString());
    }

    @Test
    public void logoutAsksForConfirmationAndReturnsToSignIn() {
        SettingsActivity settings = openSettings(startApp());

        // The first logout is cancelled: nothing may be started and the auth token must stay.
        settings.findViewById(R.id.button_logout).performClick();
        ConfirmationDialogFragment confirm = confirmation(settings);
        String question = ((TextView) confirm.getDialog().findViewById(R.id.text_view_title)).getText().toString();
        assertTrue(question, question.startsWith("Do you want to log out?") && question.contains("Ada Lovelace"));
        confirm.getDialog().findViewById(R.id.button_cancel).performClick();
        TestHost.settle(50);
        // peekNextStartedActivity returning null proves cancelling started no screen.
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertNotNull(ServiceLocator.getSessionStore().getAuthToken());

        // The second logout is confirmed: the token is cleared, settings finishes and sign-in
        // opens with its web page loading the authorize address.
        settings.findViewById(R.id.button_logout).performClick();
        confirmation(settings).getDialog().findViewById(R.id.button_confirm).performClick();
        Intent signIn = nextStarted();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertNull(ServiceLocator.getSessionStore().getAuthToken());
        LoginActivity login = (LoginActivity) launch(signIn);
        WebView page = login.findViewById(R.id.web_view_login);
        assertTrue(TestHost.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null
                && shadowOf(page).getLastLoadedUrl().contains("/services/oauth2/authorize")));
    }

    // ---- the app's screens, as the user goes through them ----

    private MainActivity startApp() {
        // setup() takes the splash screen through create, start and resume before follow walks
        // onward to the main screen.
        return follow(Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)).setup().get());
    }

    /** Follows each screen the app opens until the main screen. */
    private static MainActivity follow(Activity screen) {
        // TestHost.follow launches each started screen in turn until it reaches MainActivity.
        MainActivity main = TestHost.follow(screen);
        View account = main.findViewById(R.id.button_action_end);
        // The account action gets its click listener later than the screen appears; waiting for it
        // keeps openSettings' click from being lost.
        assertTrue("account action shown", TestHost.waitFor(account::hasOnClickListeners));
        return main;
    }

    /** The overview's account action. */
    private static SettingsActivity openSettings(MainActivity main) {
        main.findViewById(R.id.button_action_end).performClick();
        Intent next = nextStarted();
        // Checks that the account action opened settings before launching the started intent as
        // that activity.
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        return (SettingsActivity) launch(next);
    }

    private ProfileActivity openProfile(SettingsActivity settings) {
        settings.findViewById(R.id.button_edit_personal_information).performClick();
        // The profile screen is started for a result, so the request is kept in profileRequest for
        // a later receiveResult.
        profileRequest = nextStartedForResult(settings, ProfileActivity.class);
        ProfileActivity profile = (ProfileActivity) launch(profileRequest.intent);
        EditText first = profile.findViewById(R.id.edit_text_first_name);
        // Waits until the first name is filled from the loaded profile, so the test's own edits
        // come after the loaded values.
        assertTrue("profile shown", TestHost.waitFor(() -> first.getText().length() > 0));
        return profile;
    }

    private static NotificationsActivity openNotifications(SettingsActivity settings) {
        settings.findViewById(R.id.button_notification_settings).performClick();
        Intent next = nextStarted();
        assertEquals(NotificationsActivity.class.getName(), next.getComponent().getClassName());
        NotificationsActivity notifications = (NotificationsActivity) launch(next);
        CompoundButton master = notifications.findViewById(R.id.switch_enable_notifications);
        // The master switch being checked marks that the user's saved flags have loaded; every
        // test here opens this screen with notifications on.
        assertTrue("switches shown", TestHost.waitFor(master::isChecked));
        return notifications;
    }

    /** Taps a switch and waits until its change is saved. */
    private static void toggle(NotificationsActivity notifications, int id) {
        View overlay = notifications.findViewById(R.id.relative_layout_loading_grey_overlay);
        notifications.findViewById(id).performClick();
        // The overlay showing right after the tap proves a save began; waiting until it is gone
        // again means the save has ended.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue("saved", TestHost.waitFor(() -> overlay.getVisibility() == View.GONE));
    }

    private static ConfirmationDialogFragment confirmation(FragmentActivity activity) {
        // Settling first lets the dialog fragment be committed; only a showing dialog is returned,
        // so after a cancel and a new tap the open one is found.
        TestHost.settle(50);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConfirmationDialogFragment && ((DialogFragment) fragment).getDialog().isShowing()) {
                return (ConfirmationDialogFragment) fragment;
            }
        }
        throw new AssertionError("no confirmation shown");
    }

    private static void pick(DialogFragment dialog, String label) {
        RecyclerView items = dialog.getDialog().findViewById(R.id.recycler_view_items);
        // RecyclerView only binds view holders once measured and laid out; without this
        // findViewHolderForAdapterPosition would have no holder to click.
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1080, 2400);
        SingleSelectionAdapter adapter = (SingleSelectionAdapter) items.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Matches items by their label; the first match is clicked and the method returns, and
            // a label with no match fails the test.
            if (label.equals(adapter.getItems().get(i).getLabel())) {
                items.findViewHolderForAdapterPosition(i).itemView.performClick();
                TestHost.settle(50);
                return;
            }
        }
        throw new AssertionError("no choice " + label);
    }

    private static String error(Activity activity, int inputLayout) {
        CharSequence error = ((TextInputLayout) activity.findViewById(inputLayout)).getError();
        // A missing error stays null so callers can assertNull on fields without an error.
        return error == null ? null : error.toString();
    }

    /** The texts the screen shows. */
    private static List<String> texts(Activity screen) {
        // Texts are gathered from the whole decor view, so the toolbar and any other part of the
        // window are included.
        return TestHost.texts(screen.getWindow().getDecorView());
    }
}
