/*
 * Drives the sign-in flow end to end under Robolectric, from the splash screen through the web
 * sign-in to the screen that follows, against a local backend server that is started before and
 * stopped after every test. Screen changes are never rendered; they are read as intents queued on
 * the shadow application, and awaitNextScreen polls for them because sign-in work completes
 * asynchronously. Dialogs are found by their fragment tag in the sign-in activity's support
 * fragment manager. A test that needs other backend data replaces TestHost.backend before
 * launching, so the app reads the edited data from its first request.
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
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.jalveria.kcolapp.error.ErrorActivity;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.models.api.AuthToken;
import com.jalveria.kcolapp.scene.BaseActivity;
import com.jalveria.kcolapp.scene.MainActivity;
import com.jalveria.kcolapp.scene.SplashActivity;
import com.jalveria.kcolapp.scene.login.LoginActivity;
import com.jalveria.kcolapp.scene.onboarding.welcome.onboarding.WelcomeOnboardingActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 9: the sign-in flow from the launcher, the terms consent, offline sign-in and logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void setUp() {
        TestHost.startBackend();
    }

    @After
    public void tearDown() {
        TestHost.stopBackend();
    }

    @Test
    public void signInStoresTokenLoadsProfileAndTakesReturningUserToMain() throws Exception {
        // The tests that skip this call end at WelcomeOnboardingActivity after sign-in, not at
        // MainActivity.
        TestHost.returningUser();
        Activity login = launchFromLauncher();
        TestHost.completeWebSignIn(login);

        // awaitNextScreen consumes the queued intent, and only its target class is checked;
        // MainActivity itself is never built here.
        assertEquals(MainActivity.class.getName(), awaitNextScreen().getComponent().getClassName());
        AuthToken token = ServiceLocator.getSessionStore().loadToken();
        assertNotNull(token);
        assertFalse(token.getAccessToken().isEmpty());
        assertEquals("Ada", ServiceLocator.instance.getProfileRepository().getProfile().getProfileData().getFirstName());
        // With a returning user, the consent dialog is never added to the sign-in activity's
        // fragment manager, so lookup by its tag yields null.
        assertNull(termsDialog(login, "dialog_terms_and_conditions"));
    }

    @Test
    public void userWhoHasNotAcceptedTheTermsIsAskedAndAcceptingGoesOnToWelcome() throws Exception {
        // The restart has to come before the launch, because the profile, with its acceptance
        // flag, is fetched during sign-in.
        restartBackendWithTermsNotAccepted();
        Activity login = launchFromLauncher();
        TestHost.completeWebSignIn(login);
        // The consent dialog appears only after the asynchronous profile load, so the test polls
        // for it instead of looking once.
        assertTrue(TestHost.waitFor(() -> termsDialog(login, "dialog_terms_and_conditions") != null));
        Dialog consent = termsDialog(login, "dialog_terms_and_conditions").getDialog();

        View accept = consent.findViewById(R.id.button_action);
        // Accept stays disabled until the checkbox is ticked; the next two steps prove the
        // checkbox is what enables it.
        assertFalse(accept.isEnabled());
        consent.findViewById(R.id.checkbox_accept).performClick();
        assertTrue(accept.isEnabled());
        accept.performClick();

        assertEquals(WelcomeOnboardingActivity.class.getName(), awaitNextScreen().getComponent().getClassName());
        // Acceptance is recorded twice: locally in the preferences cache and on the server, which
        // backendGet reads back from the backend's profile.
        assertTrue(new PreferencesCache().getBoolean("accepted_terms_and_conditions", false));
        assertTrue(backendGet("profile").getAsJsonObject("profileData").get("hasAcceptedTermsAndConditions").getAsBoolean());
    }

    @Test
    public void termsDetailsShowTheBackendTermsAndAcceptingThemGoesOn() throws Exception {
        Activity login = launchFromLauncher();
        TestHost.completeWebSignIn(login);
        assertTrue(TestHost.waitFor(() -> termsDialog(login, "dialog_terms_and_conditions") != null));
        // The link in the consent dialog opens a second dialog under its own tag, so both are
        // looked up separately.
        termsDialog(login, "dialog_terms_and_conditions").getDialog().findViewById(R.id.text_view_link).performClick();
        assertTrue(TestHost.waitFor(() -> termsDialog(login, "dialog_terms_and_conditions_details") != null));
        Dialog details = termsDialog(login, "dialog_terms_and_conditions_details").getDialog();

        // The widgets' rule: the title's key shows its translation, loaded from the backend at sign-in.
        assertEquals("Terms and conditions", ((TextView) details.findViewById(R.id.title)).getText().toString());
        // The shadow WebView records what loadData received, which lets the test check the terms
        // HTML served by the backend without rendering it.
        assertTrue(shadowOf((WebView) details.findViewById(R.id.web_view_body)).getLastLoadData().data
                .contains("<h1>Terms of service</h1>"));
        View accept = details.findViewById(R.id.button_accept);
        assertFalse(accept.isEnabled());
        details.findViewById(R.id.checkbox_accept).performClick();
        accept.performClick();

        assertEquals(WelcomeOnboardingActivity.class.getName(), awaitNextScreen().getComponent().getClassName());
        // Accepting in the details dialog also removes the first consent dialog, not just the
        // details one.
        assertNull(termsDialog(login, "dialog_terms_and_conditions"));
    }

    @Test
    public void signInOfflineShowsTheNoNetworkScreenWhoseRetryRestartsTheApp() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that it can be restored later in the test; setting the
        // active network to null makes the device look offline.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity login = launchFromLauncher();

        // Offline, the sign-in screen starts ErrorActivity and finishes itself instead of loading
        // the sign-in page, which is why no URL was ever loaded.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertNull(shadowOf((WebView) login.findViewById(R.id.web_view_login)).getLastLoadedUrl());
        // The error screen is built from the captured intent so that it receives whatever extras
        // the sign-in screen put in it.
        Activity error = Robolectric.buildActivity(ErrorActivity.class, next).setup().get();
        assertEquals("Please check your internet connection.",
                ((TextView) error.findViewById(R.id.text_view_error_body)).getText().toString());
        assertEquals(View.VISIBLE, error.findViewById(R.id.wifi_error).getVisibility());

        // A retry while still offline must leave the error screen open.
        error.findViewById(R.id.refreshButton).performClick();
        assertFalse(error.isFinishing());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Once the network is back, a retry finishes the error screen and restarts from
        // SplashActivity.
        error.findViewById(R.id.refreshButton).performClick();
        assertTrue(error.isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutReturnsToSignInAndClearsTheRepositories() throws Exception {
        TestHost.returningUser();
        Activity login = launchFromLauncher();
        TestHost.completeWebSignIn(login);
        // The intent is kept so that MainActivity can be built with the extras sign-in gave it.
        Intent main = awaitNextScreen();
        // Sign-in fills these repositories, so the nulls checked after logout prove that logout
        // cleared them.
        assertNotNull(ServiceLocator.instance.getProfileRepository().getProfile());
        assertNotNull(ServiceLocator.instance.getEquipmentRepository().getCachedEquipment());
        BaseActivity mainScreen = (BaseActivity) Robolectric.buildActivity(MainActivity.class, main).setup().get();

        // logout starts LoginActivity and finishes the main screen; the next intent is read
        // straight away, since it is queued synchronously.
        mainScreen.logout();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        Activity signIn = Robolectric.buildActivity(LoginActivity.class, back).setup().get();

        assertNull(ServiceLocator.getSessionStore().loadToken());
        assertNull(ServiceLocator.instance.getProfileRepository().getProfile());
        assertNull(ServiceLocator.instance.getEquipmentRepository().getCachedEquipment());
        assertTrue(ServiceLocator.instance.getLocationRepository().getLocations().isEmpty());
        assertTrue(mainScreen.isFinishing());
        WebView web = signIn.findViewById(R.id.web_view_login);
        // The fresh sign-in screen loads the sign-in page again, asynchronously, so the test polls
        // for a loaded URL.
        assertTrue(TestHost.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
    }

    @Test
    public void signInPageThatFailsToLoadShowsTheErrorViewButAFailedIconInItDoesNot() {
        Activity login = launchFromLauncher();
        WebView web = login.findViewById(R.id.web_view_login);
        assertTrue(TestHost.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
        // The loaded URL is reused as the main-frame request, so that the error below matches the
        // page the WebView actually loaded.
        String page = shadowOf(web).getLastLoadedUrl();
        WebViewClient browser = web.getWebViewClient();
        View error = login.findViewById(R.id.constraint_layout_error);
        // The client's callbacks are called by hand; the page is reported as finished first, so
        // the errors that follow arrive after a completed load.
        browser.onPageFinished(web, page);

        // Failures of resources that are not the main frame, such as a 404 favicon or an
        // unreachable script, must leave the WebView showing and the error layout hidden.
        browser.onReceivedHttpError(web, request(TestHost.backend.url() + "/favicon.ico", false),
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));
        browser.onReceivedError(web, request("http://cdn.example/login.js", false), hostNotFound());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, error.getVisibility());

        // The same host-lookup error for the main-frame request swaps the WebView for the error
        // layout.
        browser.onReceivedError(web, request(page, true), hostNotFound());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    /** What the browser reports of one request the page makes (a page itself or a part of it). */
    private static WebResourceRequest request(String url, boolean page) {
        // The dynamic proxy answers only getUrl, isForMainFrame and getMethod; every other method
        // returns null, and a method with a primitive return type would then throw when the proxy
        // unboxes that null.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url)
                        : method.getName().equals("isForMainFrame") ? (Object) page : method.getName().equals("getMethod") ? "GET" : null);
    }

    private static WebResourceError hostNotFound() {
        // An error whose code, ERROR_HOST_LOOKUP, is the one a real WebView reports when a host
        // name does not resolve.
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
    }

    /** The launcher, as Android starts it, and the sign-in screen it hands on to. */
    private static Activity launchFromLauncher() {
        // setup runs the splash screen through create, start and resume; the splash screen's
        // choice of next screen is then read from the shadow application's queue.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    private static Intent awaitNextScreen() {
        // peek leaves the intent queued while polling, and get then removes it, so a later call
        // sees only intents started after this one.
        assertTrue("no next screen", TestHost.waitFor(
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static DialogFragment termsDialog(Activity activity, String tag) {
        // Returns null when no fragment carries the tag, which the tests use to assert that a
        // dialog is absent.
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }
    /** The backend stand-in again, its user not having accepted the terms. */
    private static void restartBackendWithTermsNotAccepted() throws Exception {
        // The default backend data file is resolved against the working directory and edited in
        // memory, so the file itself is never changed.
        Path data = Paths.get("stubs/backend/data.json").toAbsolutePath();
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getAsJsonObject();
        json.getAsJsonObject("profile").addProperty("hasAcceptedTermsAndConditions", false);
        // The edited data goes to a temporary file that the new server reads.
        Path variant = Files.createTempFile("terms-not-accepted", ".json");
        Files.write(variant, json.toString().getBytes(StandardCharsets.UTF_8));
        TestHost.stopBackend();
        // The server restarts on the port from BuildConfig.API_BASE_URL, because the app sends its
        // requests to that base URL.
        TestHost.backend = BackendServer.start(URI.create(BuildConfig.API_BASE_URL).getPort(), variant);
    }
}
