/*
 * Checks the app's start-up path and its local stores under Robolectric, against the backend that
 * TestHost runs. Before each test, startBackend clears the ServiceLocator's fields and
 * FileProvider's cache, so every test begins with a fresh app; after each test the server is
 * stopped. Repository calls answer through Kotlin callbacks. The into helper turns such a callback
 * into a write to an AtomicReference, which the test reads directly or after waiting on the main
 * looper. restartApp imitates a new process by nulling the locator's instance fields while
 * SharedPreferences and the keystore keep their contents, which is how the tests show that stored
 * data outlives a start.
 */
package com.jalveria.kcolapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.content.ContentRepositoryImpl;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.models.api.ProfileData;
import com.jalveria.kcolapp.models.view.DispatchOption;
import com.jalveria.kcolapp.models.view.ProfileViewModel;
import com.jalveria.kcolapp.scene.SplashActivity;
import com.jalveria.kcolapp.scene.login.LoginActivity;
import com.jalveria.kcolapp.scene.login.WebLoginFragment;
import com.jalveria.kcolapp.testing.AndroidKeyStoreStandIn;
import com.microsoft.appcenter.AppCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.ZonedDateTime;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import androidx.fragment.app.FragmentActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Issue 5: the Application and the launcher start and hand on to the sign-in, the bundled en_IN
 * translations reach the screens through ContentRepositoryImpl, and the profile survives in
 * PreferencesCache's encrypted store on the keystore stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

    @Before
    public void start() {
        // This must run before any ServiceLocator use, since it nulls the locator's fields and
        // installs AndroidKeyStoreStandIn, which the encrypted store relies on.
        TestHost.startBackend();
    }

    @After
    public void stop() {
        TestHost.stopBackend();
    }

    /** The launcher's start: the Application's set-up, then SplashActivity hands on to the sign-in page. */
    @Test
    public void applicationAndLauncherHandOnToSignIn() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof KcolApplication);
        // The holder must give back the very Application instance Robolectric created, not another
        // context.
        assertSame(app, AppContext.holder.getInstance().getContext());
        assertTrue(AppCenter.isConfigured());
        assertNotNull(ZonedDateTime.now().getZone());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // The push extra is added so the hand-on Intent can be checked for it; setup drives
        // create, start and resume, after which the splash has already finished itself.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch.putExtra("push", "payload")).setup().get();
        assertTrue(splash.isFinishing());
        // getNextStartedActivity takes the Intent off Robolectric's queue, so it is the splash's
        // start that is checked.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("payload", next.getStringExtra("push"));

        FragmentActivity login = (FragmentActivity) Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof WebLoginFragment);
        WebView web = login.findViewById(R.id.web_view_login);
        // The main looper is run for up to ten seconds until the WebView has recorded a loaded
        // URL.
        assertTrue(TestHost.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
        // The URL is the failure message, so a wrong one is printed in full; only its prefix, up
        // to the token response type, is fixed.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl()
                .startsWith(BuildConfig.PORTAL_URL + "/services/oauth2/authorize?response_type=token"));
    }

    /** A key of assets/translations/en_IN.json is shown as its text once the bundled content is loaded. */
    @Test
    public void bundledEnInTranslationIsTranslated() {
        ContentRepositoryImpl content = ServiceLocator.getContentRepository();
        // Before any load, translate gives the key back unchanged, so a missing text shows as its
        // key.
        assertEquals("km3ErrorsPleaseCheckYourInternet", content.translate("km3ErrorsPleaseCheckYourInternet"));
        AtomicReference<Resource<Unit>> loaded = new AtomicReference<>();
        // The assertion that follows reads the reference without waiting, so the asset load must
        // have answered before loadAssetTranslations returned.
        content.loadAssetTranslations(into(loaded), "en_IN");
        assertTrue(loaded.get() instanceof Resource.Success);
        assertEquals("Please check your internet connection.", content.translate("km3ErrorsPleaseCheckYourInternet"));
        assertEquals("Do you want to log out?", content.translate("km3SettingsLogoutQuestion"));
    }

    /** The rules around the bundled content: default file, missing file, unknown key, kept copy. */
    @Test
    public void bundledTranslationRules() {
        ContentRepositoryImpl content = ServiceLocator.getContentRepository();
        // A language without a bundled file loads nothing: the sign-in then asks the backend.
        AtomicReference<Resource<Unit>> missing = new AtomicReference<>();
        content.loadAssetTranslations(into(missing), "fi_FI");
        // The answer for a language without a bundled file is Loading, not Error, and the keys
        // stay untranslated.
        assertTrue(missing.get() instanceof Resource.Loading);
        assertEquals("km3OverviewAllIsGood", content.translate("km3OverviewAllIsGood"));
        // No language code reads en_IN.json.
        AtomicReference<Resource<Unit>> loaded = new AtomicReference<>();
        content.loadAssetTranslations(into(loaded), null);
        assertTrue(loaded.get() instanceof Resource.Success);
        assertEquals("All is good", content.translate("km3OverviewAllIsGood"));
        // Unknown keys come back unchanged rather than as null or empty.
        assertEquals("km3NoSuchKey", content.translate("km3NoSuchKey"));

        // The loaded texts are kept on the device: the next start translates without loading.
        restartApp();
        // After the restart this is a fresh repository that never called loadAssetTranslations, so
        // the text can only come from what was kept on the device.
        assertEquals("All is good", ServiceLocator.getContentRepository().translate("km3OverviewAllIsGood"));
    }

    /** The signed-in profile is kept encrypted and read back when the backend cannot be reached. */
    @Test
    public void profileRoundTripsThroughEncryptedStore() {
        // The token goes straight into the session store, so the refresh runs as the data file's
        // user without the web sign-in.
        TestHost.signIn();
        AtomicReference<Resource<ProfileViewModel>> online = new AtomicReference<>();
        ServiceLocator.instance.getProfileRepository().refreshProfile(into(online));
        assertTrue(TestHost.waitFor(() -> online.get() != null));
        assertTrue(online.get() instanceof Resource.Success);
        // This is the raw SharedPreferences value, read without decryption: it must exist, yet not
        // contain the last name in plain text.
        String stored = preferences().getString("ProfileCache", null);
        assertNotNull(stored);
        assertFalse(stored.contains("Lovelace"));

        // With the server down and the repositories dropped, a Success from refreshOffline can
        // only come from the encrypted copy.
        TestHost.stopBackend();
        restartApp();
        ProfileViewModel cached = refreshOffline();
        assertEquals("Ada", cached.getFirstName());
        assertEquals("Lovelace", cached.getLastName());
        assertEquals("Ms", cached.getTitle().getKey());
        assertEquals("ada@example.com", cached.getEmail());
        // The list is compared in order, so both the options and their order must survive the
        // round trip.
        assertEquals(Arrays.asList(DispatchOption.TODAY_WITHIN_SERVICE_HOURS,
                DispatchOption.TODAY_OUTSIDE_SERVICE_HOURS, DispatchOption.NEXT_MAINTENANCE_VISIT),
                cached.getDispatchOptions());
        // The repository's current profile must match as well, not only the answer the callback
        // received.
        assertEquals("Ada", ServiceLocator.instance.getProfileRepository().getProfile().getProfileData().getFirstName());
    }

    /** The copy is gone after logout while the consent flags stay, and unreadable without its key. */
    @Test
    public void profileStoreRules() {
        // Built directly rather than through ServiceLocator, so the rules are checked on the cache
        // alone.
        PreferencesCache cache = new PreferencesCache();
        cache.saveProfile(profileData("Lovelace"));
        assertEquals("Lovelace", cache.loadProfile().getLastName());
        cache.putBoolean("accepted_terms_and_conditions", true);
        // logout must drop the profile copy but keep device-level flags such as the terms consent.
        cache.logout();
        assertNull(cache.loadProfile());
        assertTrue(cache.getBoolean("accepted_terms_and_conditions", false));

        // A device whose keys are gone cannot read the old copy: no profile rather than a crash.
        cache.saveProfile(profileData("Byron"));
        assertEquals("Byron", cache.loadProfile().getLastName());
        // Clearing the keys leaves the encrypted string in preferences, and loadProfile must then
        // answer null rather than throw.
        AndroidKeyStoreStandIn.clear();
        assertNull(cache.loadProfile());
    }

    private static ProfileData profileData(String lastName) {
        // Only the title, first name and last name are set; every other constructor argument is
        // null, so the store must handle a mostly empty profile.
        return new ProfileData(null, "Ms", null, "Ada", lastName, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null);
    }

    private ProfileViewModel refreshOffline() {
        AtomicReference<Resource<ProfileViewModel>> result = new AtomicReference<>();
        ServiceLocator.instance.getProfileRepository().refreshProfile(into(result));
        // Fails unless an answer comes within ten seconds and is a Success; on failure the answer
        // itself is printed as the message.
        assertTrue(TestHost.waitFor(() -> result.get() != null));
        assertTrue(String.valueOf(result.get()), result.get() instanceof Resource.Success);
        return ((Resource.Success<ProfileViewModel>) result.get()).getData();
    }

    private static SharedPreferences preferences() {
        // Reads the raw store under its file name, bypassing PreferencesCache, so the test sees
        // exactly what was written.
        return RuntimeEnvironment.getApplication().getSharedPreferences("KoneApp", Context.MODE_PRIVATE);
    }

    /** A new start of the app on the same device: the repositories are dropped, the stored data stays. */
    private static void restartApp() {
        // Only instance fields are nulled; the static instance stays, so later ServiceLocator
        // calls reach the same object with its fields empty.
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
    }

    private static <T> Function1<Resource<T>, Unit> into(AtomicReference<Resource<T>> result) {
        // Each answer overwrites the reference, so only the latest Resource is kept; Unit.INSTANCE
        // satisfies the return type of Function1.
        return resource -> {
            result.set(resource);
            return Unit.INSTANCE;
        };
    }
}
