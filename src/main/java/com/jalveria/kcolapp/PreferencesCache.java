/*
 * Caches app data in one private SharedPreferences file. Lists, translations and equipment are
 * stored as Gson JSON, the profile as JSON encrypted by TokenCipher, and restart events together
 * with an unseen count. Most reads go through getFromCache, which falls back to a default when a
 * key is absent or its JSON fails to parse. Most writes use apply, which is asynchronous, while
 * putBoolean uses commit and reports success. logout clears the file but keeps the terms-accepted
 * and onboarding flags. The constructors that take no context need the AppContext holder to be set
 * first.
 */
package com.jalveria.kcolapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalveria.kcolapp.api.LogoutHandler;
import com.jalveria.kcolapp.equipment.AppLogger;
import com.jalveria.kcolapp.equipment.ElapsedTimer;
import com.jalveria.kcolapp.models.api.Equipments;
import com.jalveria.kcolapp.models.api.ProfileData;
import com.jalveria.kcolapp.models.api.Translations;
import com.jalveria.kcolapp.models.api.WorkOrderTranslations;
import com.jalveria.kcolapp.models.view.ServiceNeedCodesViewModel;
import com.jalveria.kcolapp.restart.RestartBroadcastReceiver;
import com.jalveria.kcolapp.restart.RestartEventBadgeViewModel;
import com.jalveria.kcolapp.crypto.TokenCipher;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;

public final class PreferencesCache implements LogoutHandler {
    private final Context context;

    public PreferencesCache(Context context) {
        this.context = context;
        // Instances that open the same name share one store, so data written by one cache is read
        // by another.
        preferences = context.getSharedPreferences("KoneApp", Context.MODE_PRIVATE);
        gson = new Gson();
    }

    /**
     * Keys under which each item is stored; a getter and its saver must use the same constant, or
     * the getter returns its default.
     */
    public enum CacheKey {
        SERVICECODES("serviceneedcodes"),
        TRANSLATIONS("translations"),
        WORK_ORDER_TRANSLATIONS("work-order-translations"),
        ALL_EQUIPMENT("all-equipment"),
        ALL_247_EQUIPMENT("all-247-equipment"),
        RESTART_EVENTS("restart-events"),
        UNSEEN_EVENTS_COUNT("restart-events-count");

        private final String value;

        CacheKey(String value) {
            this.value = value;
        }

        public final String value() {
            return value;
        }
    }

    private final SharedPreferences preferences;
    private final Gson gson;

    // Default-argument constructor: bit 0 of flags substitutes the application's context
    public PreferencesCache(Context context, int flags, DefaultConstructorMarker marker) {
        // With bit 0 set, the passed context is ignored and may be null; otherwise it is used as
        // given.
        this((flags & 1) != 0x0 ? AppContextKt.getAppContext().getContext() : context);
    }

    /**
     * No-argument form, as Kotlin callers write it: uses the application's context.
     */
    public PreferencesCache() {
        this(AppContextKt.getAppContext().getContext());
    }

    /** Name the equipment data source uses for getAllEquipment. */
    public Equipments getCachedEquipment() {
        return getAllEquipment();
    }

    /** Name the equipment data source uses for getAll247Equipment. */
    public Equipments get24x7Equipment() {
        return getAll247Equipment();
    }

    /**
     * Null is the default, so a missing or unreadable entry returns null.
     */
    public Equipments getAll247Equipment() {
        return getFromCache(CacheKey.ALL_247_EQUIPMENT.value(), new All247EquipmentToken(), null);
    }

    /**
     * The subclass fixes the generic type, so Gson can rebuild Equipments at runtime; the other
     * token classes work the same way.
     */
    public static final class All247EquipmentToken extends TypeToken<Equipments> {
        private All247EquipmentToken() {}
    }

    public Equipments getAllEquipment() {
        return getFromCache(CacheKey.ALL_EQUIPMENT.value(), new AllEquipmentToken(), null);

    }

    public static final class AllEquipmentToken extends TypeToken<Equipments> {
        private AllEquipmentToken() {
        }
    }

    public final boolean getBoolean(final String key, final boolean b) {
        return preferences.getBoolean(key, b);
    }

    public ArrayList<ServiceNeedCodesViewModel> getServiceCodes() {
        // Unlike the other getters, this one defaults to a new empty list, so a missing key
        // returns an empty list instead of null.
        return getFromCache(CacheKey.SERVICECODES.value(), new ServiceCodesToken(), new ArrayList<>());

    }

    public static final class ServiceCodesToken extends TypeToken<ArrayList<ServiceNeedCodesViewModel>> {
        private ServiceCodesToken() {
        }
    }

    public Translations getTranslations() {
        return getFromCache(CacheKey.TRANSLATIONS.value(), new TranslationsToken(), null);
    }

    public static final class TranslationsToken extends TypeToken<Translations> {
        private TranslationsToken() {
        }
    }

    public WorkOrderTranslations getWorkOrderTranslations() {
        return getFromCache(CacheKey.WORK_ORDER_TRANSLATIONS.value(), new WorkOrderTranslationsToken(), null);
    }

    public static final class WorkOrderTranslationsToken extends TypeToken<WorkOrderTranslations> {
        private WorkOrderTranslationsToken() {
        }
    }

    public boolean isBundledStaticContent() {
        // The default is true, so a fresh or cleared store reports bundled content until
        // setBundledStaticContent stores false.
        return preferences.getBoolean("bundled_static_content", true);
    }

    /**
     * If the key is missing, defaultVal comes back. If the text is not valid JSON for the type,
     * fromJson throws before the assignment, and defaultVal comes back too. Every exception is
     * swallowed, so callers cannot tell a missing entry from a broken one.
     */
    public <T> T getFromCache(String key, TypeToken<T> typeToken, T defaultVal) {
        T result = defaultVal;
        try {
            String json = preferences.getString(key, null);
            if(json != null){
                result = gson.fromJson(json, typeToken.getType());
            }
        } catch (Exception exception) {
            // unreadable cache entries fall back to what was read so far
        }
        return result;
    }

    public RestartEventBadgeViewModel getRestartEvents() {
        String json = preferences.getString(CacheKey.RESTART_EVENTS.value(), (String) null);
        // This read has no try, so a malformed entry throws out of this method rather than
        // returning null.
        return json != null ? gson.fromJson(json, RestartEventBadgeViewModel.class) : null;

    }

    public ProfileData loadProfile() {
        AppLogger.instance.logValue("ProfileCache","Prefs:loadProfile():loading profile from Cache");
        try {
            String encodedProfileData = preferences.getString("ProfileCache", null);
            // Both null and an empty string count as no cached profile.
            if (!(encodedProfileData == null) && !encodedProfileData.equals("")) {
                ElapsedTimer timer = new ElapsedTimer("Prefs:loadProfile():DecryptProfile");
                timer.start();
                // The alias must match the one saveProfile encrypts with.
                String profileData = TokenCipher.INSTANCE.decrypt(encodedProfileData, "TokenKeyAlias");
                timer.getElapsedMillis();
                ProfileData data = null;
                if(profileData != null)
                    data = gson.fromJson(profileData, ProfileData.class);
                return data;
            } else {
                return null;
            }
        } catch (Exception ex) {
            AppLogger.instance.logValue("ProfileCache","exception in loading profile from Cache");
        }
        return null;
    }

    @Override
    public void logout() {
        // Both flags are read before the clear; reading them after it would give false and lose
        // the user's earlier choices.
        final boolean acceptedTerms = preferences.getBoolean("accepted_terms_and_conditions", false);
        final boolean onBoardingShown = preferences.getBoolean("onboarding_showed", false);
        // Clearing and the two puts are three separate edits, applied in this order.
        preferences.edit().clear().apply();
        preferences.edit().putBoolean("accepted_terms_and_conditions", acceptedTerms).apply();
        preferences.edit().putBoolean("onboarding_showed", onBoardingShown).apply();
    }

    public int getUnseenEventsCount() {
        return preferences.getInt(CacheKey.UNSEEN_EVENTS_COUNT.value(), 0);
    }

    /**
     * Counts statuses whose isSeen is false, then stores that count and the whole model as JSON.
     * For example, statuses seen, unseen, unseen store a count of 2.
     */
    public void saveRestartEvents(RestartEventBadgeViewModel restartEventBadgeVM) {
        final ArrayList<Object> collection = new ArrayList<>();
        // Each element is cast to SeenStatus, so any other type throws ClassCastException.
        for (final Object next : restartEventBadgeVM.getSeenStatuses()) {
            RestartEventBadgeViewModel.SeenStatus seenStatus = (RestartEventBadgeViewModel.SeenStatus) next;

            if (!seenStatus.isSeen()) {
                collection.add(next);
            }
        }
        final int size = collection.size();
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CacheKey.UNSEEN_EVENTS_COUNT.value(), size);
        final String r = gson.toJson(restartEventBadgeVM);
        editor.putString(CacheKey.RESTART_EVENTS.value(), r);
        // Both values go out in one editor, so the count and the events are written together.
        editor.apply();
        // apply updates the in-memory values at once, so receivers of this broadcast read the new
        // count.
        RestartBroadcastReceiver.sender.sendRestartBroadcast(context);
    }

    public void saveProfile(ProfileData profile) {
        AppLogger.instance.logValue("ProfileCache","saving profile into Cache");
        ElapsedTimer timer = new ElapsedTimer("EncryptProfile");
        timer.start();
        String json = new Gson().toJson(profile);
        // The same alias as loadProfile; the stored text is ciphertext, not readable JSON.
        String encryptedKey = TokenCipher.INSTANCE.encrypt(json, "TokenKeyAlias");
        timer.getElapsedMillis();
        preferences.edit().putString("ProfileCache", encryptedKey).apply();

    }

    public void saveServiceCodes(ArrayList<ServiceNeedCodesViewModel> codes) {
        preferences.edit().putString(CacheKey.SERVICECODES.value(), new Gson().toJson(codes)).apply();

    }

    public void saveTranslations(Translations translations) {
        preferences.edit().putString(CacheKey.TRANSLATIONS.value(), new Gson().toJson(translations)).apply();
    }

    public void saveWorkOrderTranslations(WorkOrderTranslations translations) {
        preferences.edit().putString(CacheKey.WORK_ORDER_TRANSLATIONS.value(), new Gson().toJson(translations)).apply();
    }

    /**
     * commit writes synchronously and returns whether it succeeded, unlike the apply-based savers.
     */
    public final boolean putBoolean(final String key, final boolean b) {
        final SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, b);
        return edit.commit();
    }

    public void setBundledStaticContent(boolean value) {
        preferences.edit().putBoolean("bundled_static_content", value).apply();
    }

}
