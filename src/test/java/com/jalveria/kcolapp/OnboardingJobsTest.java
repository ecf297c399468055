/*
 * Walks a first-run user through onboarding with real activities under Robolectric and checks what
 * each step shows and saves on the backend. signInFirstRun starts the app from the launcher,
 * accepts the terms and keeps the intent for the Welcome screen in welcome; startSteps rebuilds
 * Welcome from it and builds OnboardingActivity from the intent Welcome starts. Robolectric only
 * records started screens, so each next screen is built by the test from the recorded intent, and
 * the steps must be passed in order: buildings, notification settings, then the profile. Results
 * are read back from the backend with backendGet and from the onboarding_showed preference.
 */
package com.jalveria.kcolapp;

import static com.jalveria.kcolapp.TestHost.backendGet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalveria.kcolapp.scene.MainActivity;
import com.jalveria.kcolapp.scene.SplashActivity;
import com.jalveria.kcolapp.scene.login.LoginActivity;
import com.jalveria.kcolapp.scene.onboarding.OnboardingActivity;
import com.jalveria.kcolapp.scene.onboarding.didyouknow.onboarding.DidYouKnowOnboardingActivity;
import com.jalveria.kcolapp.scene.onboarding.welcome.onboarding.WelcomeOnboardingActivity;
import com.jalveria.kcolapp.scene.settings.notifications.NotificationSettingsFragment;
import com.jalveria.kcolapp.scene.settings.profile.ProfileEditFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/**
 * Issue 10: a first-run user's onboarding, Welcome -> buildings -> notification settings -> profile
 * -> DidYouKnow (24/7 customers) or the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {

    /** What the sign-in of a first-run user started: the Welcome screen. */
    private Intent welcome;

    /**
     * Each test gets a freshly started backend; one test replaces it with a variant.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.startBackend();
    }

    @After
    public void tearDown() {
        // Stops whichever backend is in TestHost at the end, including the variant.
        TestHost.stopBackend();
    }

    @Test
    public void welcomeOpensTheBuildingsStepListingTheBackendsBuildings() throws Exception {
        signInFirstRun();
        // Built from the intent kept at sign-in, just as the app would start it.
        Activity welcomeScreen = Robolectric.buildActivity(WelcomeOnboardingActivity.class, welcome).setup().get();
        // Compares the resource id the ImageView's drawable was created from, not the image
        // itself.
        assertEquals(R.drawable.default_onboarding_white, shadowOf(((ImageView) welcomeScreen
                .findViewById(R.id.background_profile_info)).getDrawable()).getCreatedFromResId());

        welcomeScreen.findViewById(R.id.welcomeContinueButton).performClick();
        // Welcome starts the steps for a result, so the intent sits in the for-result queue, not
        // the plain one.
        ShadowActivity.IntentForResult steps = shadowOf(welcomeScreen).getNextStartedActivityForResult();
        assertEquals(OnboardingActivity.class.getName(), steps.intent.getComponent().getClassName());
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, steps.intent).setup().get();

        // The widgets' rule both ways: the names go through setTranslation but are no keys, so they
        // show as they are; the title's key shows its translation.
        assertEquals(Arrays.asList("Harbour House", "Riverside Tower", "Market Plaza", "Nordic Centre"), buildingNames(onboarding));
        // The title is a translation key, so the shown text is its translation.
        assertEquals("Your equipment", text(onboarding, R.id.toolbarTitle));
    }

    @Test
    public void notificationStepSavesEveryNotificationOn() throws Exception {
        signInFirstRun();
        OnboardingActivity onboarding = startSteps();
        // Called for its wait: it returns only once the buildings list has an adapter, so Continue
        // is pressed on a loaded step.
        buildingNames(onboarding);

        onboarding.findViewById(R.id.continueButton).performClick();
        awaitStep(onboarding, NotificationSettingsFragment.class);
        assertEquals("Notification settings", text(onboarding, R.id.toolbarTitle));
        // The grey overlay hides once the save has finished; reading the backend before that could
        // see the old settings.
        assertTrue(TestHost.waitFor(() -> onboarding.findViewById(R.id.relative_layout_loading_grey_overlay).getVisibility() != View.VISIBLE));

        // Every setting the backend holds must be true after this step, whichever keys it has.
        JsonObject kept = backendGet("profile/settings/notifications").getAsJsonObject("notifications");
        for (String setting : kept.keySet()) {
            assertTrue(setting, kept.get(setting).getAsBoolean());
        }
    }

    @Test
    public void profileStepSavesTheChangedFirstNameAndTakesA247CustomerToDidYouKnow() throws Exception {
        signInFirstRun();
        OnboardingActivity onboarding = toProfileStep(startSteps());
        EditText firstName = onboarding.findViewById(R.id.edit_text_first_name);
        // The field is filled from the backend's profile before the user types.
        assertEquals("Ada", firstName.getText().toString());

        firstName.setText("Augusta");
        onboarding.findViewById(R.id.continueButton).performClick();

        // The save runs asynchronously, so the next screen is waited for.
        ShadowActivity.IntentForResult next = awaitStartedForResult(onboarding);
        assertEquals(DidYouKnowOnboardingActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("Augusta", backendGet("profile").getAsJsonObject("profileData").get("firstName").getAsString());
        // Still false when the next screen is DidYouKnow; the no-24/7 path below finds it set.
        assertFalse(new PreferencesCache().getBoolean("onboarding_showed", false));
    }

    @Test
    public void didYouKnowHandsOnToMainAndTheNextStartGoesStraightToMain() throws Exception {
        signInFirstRun();
        // Built from a plain intent, as after the profile step, without walking the earlier steps
        // again.
        Activity didYouKnow = Robolectric.buildActivity(DidYouKnowOnboardingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DidYouKnowOnboardingActivity.class)).setup().get();

        didYouKnow.findViewById(R.id.didYouKnowContinueButton).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(didYouKnow.isFinishing());
        // Reports result code 1 back to whoever started it.
        assertEquals(1, shadowOf(didYouKnow).getResultCode());

        // A second start from the launcher: after finished onboarding it must lead to the main
        // screen, not to Welcome.
        Activity login = launchFromLauncher();
        assertTrue(TestHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void customerWithout247EquipmentGoesFromTheProfileStepStraightToMain() throws Exception {
        // Must happen before signing in, so the whole flow sees equipment with no 24/7 contract.
        restartBackendWithout247Equipment();
        signInFirstRun();
        OnboardingActivity onboarding = toProfileStep(startSteps());

        onboarding.findViewById(R.id.continueButton).performClick();

        // Onboarding finishes itself after the save instead of starting DidYouKnow.
        assertTrue(TestHost.waitFor(onboarding::isFinishing));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(1, shadowOf(onboarding).getResultCode());
        assertTrue(new PreferencesCache().getBoolean("onboarding_showed", false));
    }

    @Test
    public void profileStepRefusesAnEmptyOrSymbolFirstName() throws Exception {
        signInFirstRun();
        OnboardingActivity onboarding = toProfileStep(startSteps());
        EditText firstName = onboarding.findViewById(R.id.edit_text_first_name);
        View next = onboarding.findViewById(R.id.continueButton);
        TextInputLayout field = onboarding.findViewById(R.id.first_name_input_layout);

        // Both an empty name and one with a symbol disable Continue and show the error; typing a
        // valid name again must clear both, so every round starts from a valid state.
        for (String refused : new String[] {"", "Ada!"}) {
            firstName.setText(refused);
            assertFalse(refused, next.isEnabled());
            assertEquals("Only letters are allowed", String.valueOf(field.getError()));
            firstName.setText("Ada");
            assertTrue(next.isEnabled());
            assertNull(field.getError());
        }
    }

    @Test
    public void failedProfileSaveShowsTheErrorAndKeepsTheUserOnTheStep() throws Exception {
        signInFirstRun();
        OnboardingActivity onboarding = toProfileStep(startSteps());
        ((EditText) onboarding.findViewById(R.id.edit_text_first_name)).setText("Augusta");
        // Stopped after the field is set and before Continue, so only the save fails.
        TestHost.stopBackend();

        onboarding.findViewById(R.id.continueButton).performClick();

        // The failure is shown in a dialog found by its fragment tag.
        assertTrue(TestHost.waitFor(() -> onboarding.getSupportFragmentManager().findFragmentByTag("error-dialog") != null));
        assertTrue(onboarding.findViewById(R.id.continueButton).isEnabled());
        assertFalse(onboarding.isFinishing());
        assertNull(shadowOf(onboarding).getNextStartedActivityForResult());
        // The third progress circle is blue while the profile step is shown.
        assertEquals(R.drawable.blue_circle, circle(onboarding, R.id.trdCircle));
        // Going back from the profile step turns the third circle gray and the second blue again.
        onboarding.findViewById(R.id.button_action_start).performClick();
        assertEquals(R.drawable.gray_circle, circle(onboarding, R.id.trdCircle));
        assertEquals(R.drawable.blue_circle, circle(onboarding, R.id.scndCircle));
    }

    // ---- the path there ----

    /** A first-run user signs in from the launcher, accepts the terms and is sent to Welcome. */
    private void signInFirstRun() throws Exception {
        // The launcher path leaves LoginActivity in front, which TestHost then signs in through
        // the web flow.
        Activity login = launchFromLauncher();
        TestHost.completeWebSignIn(login);
        // Only a first-run user is shown the terms dialog, so waiting for it also checks that this
        // user is new.
        assertTrue(TestHost.waitFor(() -> login instanceof LoginActivity
                && ((LoginActivity) login).getSupportFragmentManager().findFragmentByTag("dialog_terms_and_conditions") != null));
        Dialog consent = ((DialogFragment) ((LoginActivity) login).getSupportFragmentManager()
                .findFragmentByTag("dialog_terms_and_conditions")).getDialog();
        // The checkbox must be ticked first, or the action button would not accept.
        consent.findViewById(R.id.checkbox_accept).performClick();
        consent.findViewById(R.id.button_action).performClick();
        // Accepting starts Welcome asynchronously; it shows up in the application's start queue.
        assertTrue(TestHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        welcome = nextStarted();
        assertEquals(WelcomeOnboardingActivity.class.getName(), welcome.getComponent().getClassName());
        // Robolectric also lists every plain start among the starts for a result: forget those.
        while (shadowOf(login).getNextStartedActivityForResult() != null) {
        }
    }

    private static Activity launchFromLauncher() {
        // The splash screen only forwards; the intent it starts is used to build LoginActivity.
        Robolectric.buildActivity(SplashActivity.class).setup();
        return Robolectric.buildActivity(LoginActivity.class, nextStarted()).setup().get();
    }

    /** The onboarding steps as the Welcome screen's button opens them. */
    private OnboardingActivity startSteps() {
        // Rebuilt each time from the kept intent, so every test's steps start from a new Welcome.
        Activity welcomeScreen = Robolectric.buildActivity(WelcomeOnboardingActivity.class, welcome).setup().get();
        welcomeScreen.findViewById(R.id.welcomeContinueButton).performClick();
        return Robolectric.buildActivity(OnboardingActivity.class,
                shadowOf(welcomeScreen).getNextStartedActivityForResult().intent).setup().get();
    }

    private static OnboardingActivity toProfileStep(OnboardingActivity onboarding) {
        // Waits for the buildings step to load before the first Continue.
        buildingNames(onboarding);
        onboarding.findViewById(R.id.continueButton).performClick();
        awaitStep(onboarding, NotificationSettingsFragment.class);
        onboarding.findViewById(R.id.continueButton).performClick();
        awaitStep(onboarding, ProfileEditFragment.class);
        // The prefilled first name shows that the profile has loaded, so a test can type over it
        // safely.
        assertTrue(TestHost.waitFor(() -> "Ada".equals(((EditText) onboarding.findViewById(R.id.edit_text_first_name)).getText().toString())));
        return onboarding;
    }

    private static void awaitStep(OnboardingActivity onboarding, Class<? extends Fragment> step) {
        // The fragment must sit in content_frame and the frame must be visible; either alone can
        // hold while a step is still loading.
        assertTrue(step.getSimpleName(), TestHost.waitFor(() ->
                step.isInstance(onboarding.getSupportFragmentManager().findFragmentById(R.id.content_frame))
                        && onboarding.findViewById(R.id.content_frame).getVisibility() == View.VISIBLE));
    }

    /** The building names the buildings step lists, once loaded. */
    private static List<String> buildingNames(OnboardingActivity onboarding) {
        RecyclerView list = onboarding.findViewById(R.id.recyclerview_buildings);
        assertTrue("buildings not shown", TestHost.waitFor(() -> list.getAdapter() != null));
        // A RecyclerView makes its rows only in a layout pass, so it is measured and laid out by
        // hand; the tall exact height lets it lay out more than a screenful of rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.text_building_name);
            // Children without a building-name view are skipped.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static ShadowActivity.IntentForResult awaitStartedForResult(Activity activity) {
        // A one-element array, because the lambda cannot assign a local variable.
        ShadowActivity.IntentForResult[] started = {null};
        assertTrue(TestHost.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null));
        return started[0];
    }

    private static Intent nextStarted() {
        // Taking the intent removes it from the queue, so the next call sees the following start.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", next);
        return next;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int circle(Activity activity, int id) {
        // Gives the resource id the background was created from, which tells blue from gray.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** The backend stand-in again, none of its equipment under a 24/7 contract. */
    private static void restartBackendWithout247Equipment() throws Exception {
        // Resolved against the working directory, so the tests must run from the project root.
        Path data = Paths.get("stubs/backend/data.json").toAbsolutePath();
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getAsJsonObject();
        // Every equipment entry gets under247Contract set to false; the rest of the data stays the
        // same.
        json.getAsJsonArray("equipment").forEach(e -> e.getAsJsonObject().addProperty("under247Contract", false));
        Path variant = Files.createTempFile("no-247", ".json");
        Files.write(variant, json.toString().getBytes(StandardCharsets.UTF_8));
        TestHost.stopBackend();
        // The new server takes the port of API_BASE_URL so the app reaches it unchanged, and is
        // stored in TestHost.backend so stopBackend later stops it.
        TestHost.backend = BackendServer.start(URI.create(BuildConfig.API_BASE_URL).getPort(), variant);
    }
}
