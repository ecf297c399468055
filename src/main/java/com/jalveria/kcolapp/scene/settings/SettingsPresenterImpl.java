/*
 * Drives the settings screen: it reads the profile settings into the view, builds the translated
 * logout prompt, and opens the terms, notification settings and profile editing once their loads
 * report back. It also logs the user out. Every view call other than isActive and showLoadingState
 * is guarded by isActive, so results that arrive after the screen goes away are dropped. Loads
 * report back through three callback classes that turn Resource results into view calls. Logout
 * first unregisters from Pushwoosh when push is both enabled and handled, and only on success
 * moves on to logoutAll, which clears every held store and then notifies the view.
 */
package com.jalveria.kcolapp.scene.settings;

import com.jalveria.kcolapp.AdobeAnalytics;
import com.jalveria.kcolapp.BuildConfig;
import com.jalveria.kcolapp.PreferencesCache;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.api.auth.AuthRepository;
import com.jalveria.kcolapp.contacts.ContactsRepository;
import com.jalveria.kcolapp.content.ContentRepository;
import com.jalveria.kcolapp.equipment.cache.EquipmentRepository;
import com.jalveria.kcolapp.location.LocationRepository;
import com.jalveria.kcolapp.notifications.NotificationSettingsRepository;
import com.jalveria.kcolapp.profile.ProfileViewModelSource;
import com.jalveria.kcolapp.session.SessionController;
import com.jalveria.kcolapp.reports.ReportsRepository;
import com.jalveria.kcolapp.search.SearchRepositoryImpl;
import com.jalveria.kcolapp.request.RequestRepairService;
import com.jalveria.kcolapp.workorders.WorkOrderRepository;
import com.jalveria.kcolapp.models.view.NotificationSettingsViewModel;
import com.jalveria.kcolapp.push.PushScreenActivity;
import com.jalveria.kcolapp.equipment.ApiCacheUtils;
import com.jalveria.kcolapp.equipment.AppLogger;
import com.pushwoosh.Pushwoosh;
import com.pushwoosh.exception.UnregisterForPushNotificationException;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

/**
 * Holds twelve repositories; nine of them are touched only by logoutAll. Only the profile, content
 * and notification settings repositories are read during normal use.
 */
public final class SettingsPresenterImpl implements SettingsPresenter {
    private final AuthRepository authRepository;
    private final ContactsRepository contactsRepository;
    private final ContentRepository contentRepository;
    private final EquipmentRepository equipmentRepository;
    private final LocationRepository locationRepository;
    private final NotificationSettingsRepository notificationSettingsRepository;
    private final ProfileViewModelSource profileRepository;
    /**
     * Used only for its logout call inside logoutAll.
     */
    private final SessionController pushNotificationsRepository;
    private final ReportsRepository reportsRepository;
    private final SearchRepositoryImpl searchRepository;
    private final WorkOrderRepository workOrdersRepository;
    private final RequestRepairService serviceRequestRepository;

    /**
     * Target of all output; most calls on it are preceded by an isActive check.
     */
    private final SettingsView view;
    /**
     * Cleared after all twelve repositories in logoutAll.
     */
    private final PreferencesCache sharedPreferences;
    /**
     * Records the unregister step of every logout, with a status code and a freshly generated
     * request id.
     */
    private final ApiCacheUtils apiUtil;

    /**
     * Each of the fifteen dependencies is null-checked before any field is assigned, so a null
     * argument throws before the presenter is usable.
     */
    public SettingsPresenterImpl(AuthRepository authRepository, ContactsRepository contactsRepository, ContentRepository contentRepository, EquipmentRepository equipmentRepository, LocationRepository locationRepository, NotificationSettingsRepository notificationSettingsRepository, ProfileViewModelSource profileRepository, SessionController pushNotificationsRepository, ReportsRepository reportsRepository, SearchRepositoryImpl searchRepository, WorkOrderRepository workOrdersRepository, RequestRepairService serviceRequestRepository, SettingsView view, PreferencesCache sharedPreferences, ApiCacheUtils apiUtil) {
        Intrinsics.checkNotNullParameter(authRepository, "authRepository");
        Intrinsics.checkNotNullParameter(contactsRepository, "contactsRepository");
        Intrinsics.checkNotNullParameter(contentRepository, "contentRepository");
        Intrinsics.checkNotNullParameter(equipmentRepository, "equipmentRepository");
        Intrinsics.checkNotNullParameter(locationRepository, "locationRepository");
        Intrinsics.checkNotNullParameter(notificationSettingsRepository, "notificationSettingsRepository");
        Intrinsics.checkNotNullParameter(profileRepository, "profileRepository");
        Intrinsics.checkNotNullParameter(pushNotificationsRepository, "pushNotificationsRepository");
        Intrinsics.checkNotNullParameter(reportsRepository, "reportsRepository");
        Intrinsics.checkNotNullParameter(searchRepository, "searchRepository");
        Intrinsics.checkNotNullParameter(workOrdersRepository, "workOrdersRepository");
        Intrinsics.checkNotNullParameter(serviceRequestRepository, "serviceRequestRepository");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
        Intrinsics.checkNotNullParameter(apiUtil, "apiUtil");
        this.authRepository = authRepository;
        this.contactsRepository = contactsRepository;
        this.contentRepository = contentRepository;
        this.equipmentRepository = equipmentRepository;
        this.locationRepository = locationRepository;
        this.notificationSettingsRepository = notificationSettingsRepository;
        this.profileRepository = profileRepository;
        this.pushNotificationsRepository = pushNotificationsRepository;
        this.reportsRepository = reportsRepository;
        this.searchRepository = searchRepository;
        this.workOrdersRepository = workOrdersRepository;
        this.serviceRequestRepository = serviceRequestRepository;
        this.view = view;
        this.sharedPreferences = sharedPreferences;
        this.apiUtil = apiUtil;
    }

    // Creates default preferences and API utilities when their bits are set in the mask.
    public SettingsPresenterImpl(AuthRepository authRepository, ContactsRepository contactsRepository, ContentRepository contentRepository, EquipmentRepository equipmentRepository, LocationRepository locationRepository, NotificationSettingsRepository notificationSettingsRepository, ProfileViewModelSource profileRepository, SessionController pushNotificationsRepository, ReportsRepository reportsRepository, SearchRepositoryImpl searchRepository, WorkOrderRepository workOrdersRepository, RequestRepairService serviceRequestRepository, SettingsView view, PreferencesCache preferencesCache, ApiCacheUtils apiCacheUtils, int mask, DefaultConstructorMarker marker) {
        // Bit 8192 of mask replaces the passed preferencesCache with a new PreferencesCache, and
        // bit 16384 does the same for apiCacheUtils. For example, mask 8192 keeps the given
        // apiCacheUtils but discards the given preferencesCache. The marker argument is not read.
        this(authRepository, contactsRepository, contentRepository, equipmentRepository, locationRepository, notificationSettingsRepository, profileRepository, pushNotificationsRepository, reportsRepository, searchRepository, workOrdersRepository, serviceRequestRepository, view, (mask & 8192) != 0 ? new PreferencesCache(null, 1, null) : preferencesCache, (mask & 16384) != 0 ? new ApiCacheUtils(null, 1, null) : apiCacheUtils);
    }

    @Override
    public void start() {
        // Settings and the build label are shown only on an active view, but the page analytics
        // event below is sent on every start.
        if (this.view.isActive()) {
            this.view.showSettings(this.profileRepository.getSettings());
            this.view.showBuildVersion("3.2.2 (1630)");
        }
        AdobeAnalytics.Companion.trackAction("Page Name", MapsKt.mapOf(new kotlin.Pair<>("e.pageName", "Personal information page")));
    }

    @Override
    public void openPrivacyPolicy() {
        if (this.view.isActive()) {
            // Reads the privacy link from the profile settings at call time and hands it to the
            // view.
            this.view.openPrivacyPolicy(this.profileRepository.getSettings().getPrivacyLink());
        }
    }

    @Override
    public void askLogout(String titleKey, String cancelKey, String confirmKey) {
        Intrinsics.checkNotNullParameter(titleKey, "titleKey");
        Intrinsics.checkNotNullParameter(cancelKey, "cancelKey");
        Intrinsics.checkNotNullParameter(confirmKey, "confirmKey");
        // The title is the translation, a space, the name and a question mark. For example, a
        // titleKey that translates to "Log out" with name N gives "Log out N?". All three strings
        // are built even when the view is inactive, and are then discarded.
        String name = this.profileRepository.getSettings().getName();
        String translate = this.contentRepository.translate(titleKey);
        String titleWithName = translate + " " + name;
        String title = titleWithName + "?";
        String cancel = this.contentRepository.translate(cancelKey);
        String confirm = this.contentRepository.translate(confirmKey);
        if (this.view.isActive()) {
            this.view.showLogoutConfirmation(title, cancel, confirm);
        }
    }

    @Override
    public void editPersonalInformation() {
        // The loading state is shown without an isActive check and is hidden again only by
        // PersonalDetailsCallback. The loaded language map is never passed to the view.
        this.view.showLoadingState();
        this.profileRepository.loadLanguages(new PersonalDetailsCallback());
    }

    @Override
    public void refreshSettings() {
        if (this.view.isActive()) {
            // Rereads the profile settings instead of reusing what start showed.
            this.view.showSettings(this.profileRepository.getSettings());
        }
    }

    @Override
    public void close() {
        if (this.view.isActive()) {
            // Does nothing once the view is inactive.
            this.view.close();
        }
    }

    @Override
    public void openTermsAndConditions() {
        // No loading state is shown here. A non-success result shows nothing.
        this.contentRepository.loadTermsOfService(new ContentCallback());
    }

    @Override
    public void confirmLogout() {
        // Both the build flag and the process-wide handled flag must be true to unregister.
        // Otherwise logout goes ahead at once without contacting Pushwoosh.
        if (BuildConfig.isPushEnabled && PushScreenActivity.Companion.isPushHandled()) {
            AppLogger.Companion.logValue("KMPushNotification", "SettingsPresenter.unregisterPushwooshDevice() is called.push enabled. so unregistering to pushwoosh");
            // Unregistering is asynchronous: this method returns before the result arrives, and
            // logoutAll runs inside the callback, and only on success.
            Pushwoosh.getInstance().unregisterForPushNotifications(new Callback<String, UnregisterForPushNotificationException>() {

                @Override // com.pushwoosh.function.Callback
                public void process(Result<String, UnregisterForPushNotificationException> result) {
                    Intrinsics.checkNotNullParameter(result, "it");
                    // On success a 200 entry is logged with a new request id, then the flag is
                    // reset and logout runs.
                    if (result.isSuccess()) {
                        SettingsPresenterImpl.this.apiUtil.logRequest("/unregister-pushwoosh", "logout():Pushwoosh Enabled", 0L, SettingsPresenterImpl.this.apiUtil.generateRequestId(), 200);
                        // Resetting the flag means a later confirmLogout takes the direct path and
                        // skips unregistering.
                        PushScreenActivity.Companion.setPushHandled(false);
                        SettingsPresenterImpl.this.logoutAll();
                        return;
                    }
                    // On failure a 500 entry is logged and no store is cleared, so the user stays
                    // logged in. A translated retry error is shown, and only on an active view.
                    SettingsPresenterImpl.this.apiUtil.logRequest("/unregister-pushwoosh", "logout():pushwoosh un-registering failed", 0L, SettingsPresenterImpl.this.apiUtil.generateRequestId(), 500);
                    if (SettingsPresenterImpl.this.view.isActive()) {
                        SettingsView settingsView = SettingsPresenterImpl.this.view;
                        String translate = SettingsPresenterImpl.this.contentRepository.translate("km3ErrorPleaseTryAgain");
                        settingsView.showError(translate);
                    }
                }
            });
            return;
        }
        // The direct path logs 200 with a "disabled" note even when push is enabled but not
        // handled, because both cases reach this line.
        this.apiUtil.logRequest("/unregister-pushwoosh", "logout():Pushwoosh Disabled", 0L, this.apiUtil.generateRequestId(), 200);
        AppLogger.Companion.logValue("SwitchOnOffFeatures", "SettingsPresenter.unregisterPushwooshDevice() is called.push disabled. so skipping unregistering to pushwoosh");
        logoutAll();
    }

    // Clears the session state of every repository and then tells the view.
    public void logoutAll() {
        // When called from the Pushwoosh success callback, this whole sequence runs inside that
        // callback rather than in the original confirmLogout call.
        this.authRepository.logout();
        this.profileRepository.logout();
        this.contactsRepository.logout();
        this.contentRepository.logout();
        this.equipmentRepository.logout();
        this.locationRepository.logout();
        this.notificationSettingsRepository.logout();
        this.pushNotificationsRepository.logout();
        this.reportsRepository.logout();
        this.searchRepository.logout();
        this.workOrdersRepository.logout();
        this.serviceRequestRepository.logout();
        this.sharedPreferences.logout();
        // Stores are cleared even when the view is inactive; only the view notification is
        // skipped.
        if (this.view.isActive()) {
            this.view.logout();
        }
    }

    @Override
    public void openNotificationSettings() {
        // Same pattern as editPersonalInformation: the loading state is shown unguarded and is
        // cleared by NotificationSettingsCallback. The loaded model is not passed to the view.
        this.view.showLoadingState();
        this.notificationSettingsRepository.loadNotificationSettings(new NotificationSettingsCallback());
    }

    @Override
    public void stop() {
        // Delegates to the shared Presenter default stop, with no cleanup specific to settings.
        com.jalveria.kcolapp.scene.Presenter.BasePresenterDefaults.stop(this);
    }

    /**
     * Single-argument function handed to loadTermsOfService; it turns a Success into the terms
     * dialog.
     */
    private final class ContentCallback extends Lambda implements kotlin.jvm.functions.Function1 {
        public ContentCallback() {
            super(1);
        }

        /**
         * Untyped Function1 entry point: it casts the argument to Resource, so any other type
         * fails with ClassCastException, and it returns Unit because Function1 must return a
         * value.
         */
        @Override
        public Object invoke(Object value) {
            invoke((Resource) value);
            return Unit.INSTANCE;
        }

        public final void invoke(Resource<String> resource) {
            Intrinsics.checkNotNullParameter(resource, "it");
            // Non-success results are ignored, so no dialog opens.
            if (resource instanceof Resource.Success && SettingsPresenterImpl.this.view.isActive()) {
                // The Success payload is cast to String and passed to the view unchanged.
                SettingsPresenterImpl.this.view.showTermsAndConditions((String) ((Resource.Success) resource).getData());
            }
        }
    }

    /**
     * Handles loadNotificationSettings results; only the type of the result matters, and the
     * NotificationSettingsViewModel payload is not read.
     */
    private final class NotificationSettingsCallback extends Lambda implements kotlin.jvm.functions.Function1 {
        public NotificationSettingsCallback() {
            super(1);
        }

        @Override
        public Object invoke(Object value) {
            invoke((Resource) value);
            return Unit.INSTANCE;
        }

        public final void invoke(Resource<NotificationSettingsViewModel> result) {
            Intrinsics.checkNotNullParameter(result, "result");
            // Success ends loading and calls openNotificationSettings(). Error and Failure only end loading. Any
            // other Resource subtype leaves the loading state in place.
            if (result instanceof Resource.Success) {
                // On Success with an inactive view, loading is neither hidden nor is the screen
                // opened, and the method still returns.
                if (SettingsPresenterImpl.this.view.isActive()) {
                    SettingsPresenterImpl.this.view.hideLoadingState();
                    SettingsPresenterImpl.this.view.openNotificationSettings();
                }
                return;
            }
            // Errors show no message; the only visible effect is that loading ends.
            if ((result instanceof Resource.Error || result instanceof Resource.Failure) && SettingsPresenterImpl.this.view.isActive()) {
                SettingsPresenterImpl.this.view.hideLoadingState();
            }
        }
    }

    /**
     * Handles loadLanguages results; only the type of the result is used, and the language map is
     * ignored.
     */
    private final class PersonalDetailsCallback extends Lambda implements kotlin.jvm.functions.Function1 {
        public PersonalDetailsCallback() {
            super(1);
        }

        @Override
        public Object invoke(Object value) {
            invoke((Resource) value);
            return Unit.INSTANCE;
        }

        public final void invoke(Resource<HashMap<String, String>> result) {
            Intrinsics.checkNotNullParameter(result, "result");
            // Success ends loading and calls openProfile(). Error and Failure only end loading.
            // Any other Resource subtype leaves the loading state in place.
            if (result instanceof Resource.Success) {
                // As in NotificationSettingsCallback, an inactive view on Success gets no call at
                // all.
                if (SettingsPresenterImpl.this.view.isActive()) {
                    SettingsPresenterImpl.this.view.hideLoadingState();
                    SettingsPresenterImpl.this.view.openProfile();
                }
                return;
            }
            if ((result instanceof Resource.Error || result instanceof Resource.Failure) && SettingsPresenterImpl.this.view.isActive()) {
                SettingsPresenterImpl.this.view.hideLoadingState();
            }
        }
    }
}
