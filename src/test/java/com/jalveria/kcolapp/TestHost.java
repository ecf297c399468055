/*
 * Shared test plumbing. The static backend field holds the one running BackendServer: startBackend
 * sets it and stopBackend clears it, while signIn, backendGet, restartBackendWith and
 * completeWebSignIn all read it, so startBackend must come first. Every wait in the file goes
 * through waitFor, which runs Robolectric's main looper in short polls under a ten-second ceiling.
 * Activities are launched from the Intents the app starts and followed one by one, their visible
 * texts are read depth-first, and callback-based repository calls are reduced to their first
 * answer, which data and error then check.
 */
package com.jalveria.kcolapp;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.models.api.AuthToken;
import com.jalveria.kcolapp.scene.MainActivity;
import com.jalveria.kcolapp.scene.SplashActivity;
import com.jalveria.kcolapp.testing.AndroidKeyStoreStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BackendServer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The host part of the tests and of the start command: the backend stand-in on the port the app's
 * BuildConfig names, the keystore stand-in Robolectric lacks, the browser part of the web sign-in,
 * and waiting on the main looper while the app's calls go to the backend; and the steps the tests
 * share: following the app's screens, reading what they show, answers of repository calls.
 */
public final class TestHost {

    /**
     * Null whenever no server is running.
     */
    public static BackendServer backend;

    private TestHost() {
    }

    /**
     * Starts the backend stand-in where the app looks for it and installs the keystore stand-in.
     * The app's singleton ServiceLocator and FileProvider's cache of file roots outlive
     * Robolectric's Application of a test (a device keeps one per process), so both are dropped
     * first: each test starts with a fresh app.
     */
    public static BackendServer startBackend() {
        try {
            // sCache is FileProvider's private static map of path strategies; clearing it makes
            // the next lookup build them again against the current test's Application.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The same reset as StartupJobsTest's restartApp: instance fields only, so
        // ServiceLocator.instance itself survives.
        for (Field field : ServiceLocator.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                try {
                    field.set(ServiceLocator.instance, null);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        AndroidKeyStoreStandIn.install();
        // The port is taken from API_BASE_URL, so the app's built-in address reaches this server:
        // a base URL with :8080 starts it on 8080. A URL with no explicit port gives -1.
        backend = BackendServer.start(URI.create(BuildConfig.API_BASE_URL).getPort());
        return backend;
    }

    /** The backend stand-in again, on the same port, answering from a changed copy of its data file; the user signed in to it. */
    public static void restartBackendWith(Consumer<JsonObject> change) throws Exception {
        // The data file comes from the backend.data system property; the default is a path
        // relative to the working directory.
        Path shipped = Paths.get(System.getProperty("backend.data", "stubs/backend/data.json"));
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(shipped), StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(data);
        // The changed data goes to a temporary file deleted when the JVM exits, so the shipped
        // file is never altered.
        Path changed = Files.createTempFile("data", ".json");
        changed.toFile().deleteOnExit();
        Files.write(changed, data.toString().getBytes(StandardCharsets.UTF_8));
        // The port must be read before stopBackend sets backend to null.
        int port = backend.port();
        stopBackend();
        backend = BackendServer.start(port, changed);
        // signIn runs against the new server, so the stored token is one it issued.
        signIn();
    }

    /** What the backend's API answers the signed-in user for a GET of the path. */
    public static JsonObject backendGet(String path) throws Exception {
        // Each call asks the server for fresh tokens and sends the access token as a Bearer
        // header; the reply body must be a JSON object, or getAsJsonObject throws.
        Request request = new Request.Builder().url(backend.apiBaseUrl() + path)
                .header("Authorization", "Bearer " + backend.issueTokens().accessToken).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    public static void stopBackend() {
        // A second call, or one before any start, does nothing because backend is null.
        if (backend != null) {
            backend.shutdown();
            backend = null;
        }
    }

    /** The data file's user signed in, with the token stored the way the sign-in stores it. */
    public static void signIn() {
        BackendServer.Tokens tokens = backend.issueTokens();
        // Saves an AuthToken through the locator's session store, so the app's next calls find a
        // signed-in session.
        ServiceLocator.getSessionStore().saveToken(new AuthToken(tokens.accessToken, tokens.refreshToken));
    }

    /** A returning user: terms accepted and onboarding seen on this device. */
    public static void returningUser() {
        PreferencesCache preferences = new PreferencesCache();
        // These are written through PreferencesCache, so call this before the launcher runs for
        // the screens to see them.
        preferences.putBoolean("accepted_terms_and_conditions", true);
        preferences.putBoolean("onboarding_showed", true);
    }

    /** Runs the main looper until the condition holds; false after ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // The condition is checked after each idle, so work the looper has just run is seen at
            // once; even a condition that already holds costs one idle.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The short sleep gives work on other threads, such as HTTP calls, time to post
                // its results before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and false is returned, just as for a timeout.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Runs the main looper for the given time, so the screen's calls to the backend come back. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The condition ignores the app, so the looper runs for the whole time up to waitFor's
        // ten-second cap: settle(2000) idles for about two seconds, settle(15000) for only ten.
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /**
     * The browser part that Robolectric's WebView lacks: requests the sign-in page the app loaded,
     * posts the user's form and hands the redirect back to the app's own WebViewClient.
     */
    public static void completeWebSignIn(Activity loginActivity) throws Exception {
        WebView web = loginActivity.findViewById(R.id.web_view_login);
        if (!waitFor(() -> shadowOf(web).getLastLoadedUrl() != null)) {
            throw new AssertionError("the sign-in page was not loaded");
        }
        // HttpUrl.get throws unless the loaded URL is an absolute http or https URL.
        HttpUrl page = HttpUrl.get(shadowOf(web).getLastLoadedUrl());
        // Redirects are not followed, so the Location header can be handed to the app instead of
        // being fetched here.
        OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false)
                .callTimeout(10, TimeUnit.SECONDS).build();
        // redirect_uri is copied from the page's query, and the user name and password come from
        // the server's own data.
        FormBody form = new FormBody.Builder()
                .add("redirect_uri", page.queryParameter("redirect_uri"))
                .add("username", backend.userName())
                .add("password", backend.password())
                .build();
        String location;
        // The form is posted to the page's URL with its query removed.
        try (Response response = browser.newCall(new Request.Builder()
                .url(page.newBuilder().query(null).build()).post(form).build()).execute()) {
            location = response.header("Location");
        }
        if (location == null) {
            throw new AssertionError("the sign-in page did not redirect");
        }
        // The app's WebViewClient is called directly, as a WebView would call it on navigation, so
        // the app's own handling of the redirect runs.
        web.getWebViewClient().shouldOverrideUrlLoading(web, location);
    }

    // ---- the app's screens ----

    /** The launcher (with a push's extras), followed to the main screen. */
    public static MainActivity openMainScreen(Bundle extras) {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        if (extras != null) {
            launch.putExtras(extras);
        }
        // follow then either reaches MainActivity or fails the test.
        return follow(launch(launch));
    }

    /** Follows each screen the app opens, from the given one, until the main screen. */
    public static MainActivity follow(Activity screen) {
        // At most five further screens are followed; nextStarted fails if none is started within
        // ten seconds, and the assertion below fails if MainActivity is not reached.
        for (int step = 0; step < 5 && !(screen instanceof MainActivity); step++) {
            screen = launch(nextStarted());
        }
        assertTrue("the main screen shows", screen instanceof MainActivity);
        return (MainActivity) screen;
    }

    /** The screen the intent names, created, started and resumed. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            // The Intent must name an explicit component, or getComponent is null and this throws.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup drives the activity through create, start, resume and visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen the app starts, once it has started one. */
    public static Intent nextStarted() {
        assertTrue("a screen was started", waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        // The peek above waits without consuming; this call then takes the same Intent off the
        // queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The latest screen the activity started for a result, once it is the given one. */
    public static IntentForResult nextStartedForResult(Activity activity, Class<? extends Activity> screen) {
        // The peeked for-result start is checked on every poll until it names the wanted class, or
        // until ten seconds pass.
        assertTrue(screen.getSimpleName() + " started", waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null
                && screen.getName().equals(shadowOf(activity).peekNextStartedActivityForResult().intent.getComponent().getClassName())));
        // The same start is the latest of all started screens too.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The texts the view and the views in it show, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view != null) {
            collect(view, out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Views that are invisible or gone are skipped together with their children, so hidden
        // texts never appear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out; a Button is a TextView, so button labels are collected
        // too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // Collection is depth-first, so a parent's own text comes before its children's, and
        // children keep their order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    // ---- answers of repository calls ----

    /** Starts one repository call with the callback given. */
    @SuppressWarnings("rawtypes")
    public interface Call {
        /**
         * The raw Function1 lets a call of any Resource type fit this interface.
         */
        void start(Function1 callback);
    }

    /** The data the call answers with; fails on any other answer. */
    @SuppressWarnings("unchecked")
    public static <T> T data(Call call) {
        // A Loading answer that comes first also fails here, since only the first answer is
        // examined.
        Resource<?> answer = answer(call);
        if (!(answer instanceof Resource.Success)) {
            fail("expected data, got " + describe(answer));
        }
        // The cast is unchecked: T is whatever the caller expects, and a wrong type fails only
        // where the data is used.
        return ((Resource.Success<T>) answer).getData();
    }

    /** The error message the call answers with; fails on any other answer. */
    public static String error(Call call) {
        Resource<?> answer = answer(call);
        if (!(answer instanceof Resource.Error)) {
            fail("expected an error, got " + describe(answer));
        }
        return ((Resource.Error<?>) answer).getMessage();
    }

    /** The first answer of the call, running the main looper (where Retrofit answers) until it comes. */
    private static Resource<?> answer(Call call) {
        // Later answers are still added to the list, but only the first one is returned.
        List<Resource<?>> answers = new ArrayList<>();
        call.start(into(answers));
        if (!waitFor(() -> !answers.isEmpty())) {
            fail("no answer");
        }
        return answers.get(0);
    }

    /** A callback that keeps each answer in the list. */
    public static Function1<Object, Unit> into(List<Resource<?>> answers) {
        return r -> {
            // A callback given something other than a Resource throws ClassCastException here.
            answers.add((Resource<?>) r);
            return Unit.INSTANCE;
        };
    }

    private static String describe(Resource<?> answer) {
        if (answer instanceof Resource.Success) {
            return "Success(" + ((Resource.Success<?>) answer).getData() + ")";
        }
        if (answer instanceof Resource.Error) {
            return "Error(" + ((Resource.Error<?>) answer).getMessage() + ")";
        }
        // Any other answer, such as Loading, is described by its class name alone.
        return answer.getClass().getSimpleName();
    }
}
