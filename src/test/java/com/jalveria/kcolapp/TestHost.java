package com.jalveria.kcolapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.models.api.AuthToken;
import com.jalveria.kcolapp.testing.AndroidKeyStoreStandIn;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The host part of the tests and of the start command: the backend stand-in on the port the app's
 * BuildConfig names, the keystore stand-in Robolectric lacks, the browser part of the web sign-in,
 * and waiting on the main looper while the app's calls go to the backend.
 */
public final class TestHost {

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
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
        backend = BackendServer.start(URI.create(BuildConfig.API_BASE_URL).getPort());
        return backend;
    }

    public static void stopBackend() {
        if (backend != null) {
            backend.shutdown();
            backend = null;
        }
    }

    /** The data file's user signed in, with the token stored the way the sign-in stores it. */
    public static void signIn() {
        BackendServer.Tokens tokens = backend.issueTokens();
        ServiceLocator.getSessionStore().saveToken(new AuthToken(tokens.accessToken, tokens.refreshToken));
    }

    /** A returning user: terms accepted and onboarding seen on this device. */
    public static void returningUser() {
        PreferencesCache preferences = new PreferencesCache();
        preferences.putBoolean("accepted_terms_and_conditions", true);
        preferences.putBoolean("onboarding_showed", true);
    }

    /** Runs the main looper until the condition holds; false after ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Runs the main looper for the given time, so the screen's calls to the backend come back. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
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
        HttpUrl page = HttpUrl.get(shadowOf(web).getLastLoadedUrl());
        OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false)
                .callTimeout(10, TimeUnit.SECONDS).build();
        FormBody form = new FormBody.Builder()
                .add("redirect_uri", page.queryParameter("redirect_uri"))
                .add("username", backend.userName())
                .add("password", backend.password())
                .build();
        String location;
        try (Response response = browser.newCall(new Request.Builder()
                .url(page.newBuilder().query(null).build()).post(form).build()).execute()) {
            location = response.header("Location");
        }
        if (location == null) {
            throw new AssertionError("the sign-in page did not redirect");
        }
        web.getWebViewClient().shouldOverrideUrlLoading(web, location);
    }
}
