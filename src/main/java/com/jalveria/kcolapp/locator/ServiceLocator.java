/*
 * Lazily creates one instance of each repository, loader and handler, then returns that same
 * instance on every later call, so all screens share their state. Every getter, static or not,
 * locks the single ServiceLocator object. Static getters synchronize on instance, and instance
 * getters are synchronized methods on this, which is the same object. Getters that build a
 * dependent object call other getters inside the lock. Java monitors are reentrant, so this
 * nesting cannot block itself, and the loaders receive the same repositories as every other
 * caller.
 */
package com.jalveria.kcolapp.locator;

import android.text.format.DateFormat;

import com.jalveria.kcolapp.AppContextKt;
import com.jalveria.kcolapp.PreferencesCache;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.api.auth.AuthRepository;
import com.jalveria.kcolapp.api.translations.TranslationsRepository;
import com.jalveria.kcolapp.contacts.ContactsRepository;
import com.jalveria.kcolapp.content.ContentRepositoryImpl;
import com.jalveria.kcolapp.content.ContentServiceImpl;
import com.jalveria.kcolapp.equipment.ApiCacheUtils;
import com.jalveria.kcolapp.equipment.EquipmentDetailsLoader;
import com.jalveria.kcolapp.equipment.EquipmentListLoader;
import com.jalveria.kcolapp.equipment.TranslationLoader;
import com.jalveria.kcolapp.equipment.cache.EquipmentDataSourceImpl;
import com.jalveria.kcolapp.equipment.cache.EquipmentRepositoryImpl;
import com.jalveria.kcolapp.error.RetryErrorHandler;
import com.jalveria.kcolapp.location.LocationRepository;
import com.jalveria.kcolapp.notifications.NotificationSettingsRepositoryImpl;
import com.jalveria.kcolapp.portfolios.PortfoliosRepositoryImpl;
import com.jalveria.kcolapp.profile.ProfileDataRepositoryImpl;
import com.jalveria.kcolapp.profile.ProfileRepository;
import com.jalveria.kcolapp.reports.ReportsRepositoryImpl;
import com.jalveria.kcolapp.request.RequestRepairService;
import com.jalveria.kcolapp.restart.RestartEventListViewModel;
import com.jalveria.kcolapp.restart.RestartRepositoryImpl;
import com.jalveria.kcolapp.search.SearchRepositoryImpl;
import com.jalveria.kcolapp.session.ServiceProtocolImpl;
import com.jalveria.kcolapp.session.SessionController;
import com.jalveria.kcolapp.session.SessionImpl;
import com.jalveria.kcolapp.workorders.WorkOrderRepositoryImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Creates each repository once, on first use, and hands it out.
 * <p>
 * One object serves every call form: {@code ServiceLocator.instance.getX()} (Kotlin:
 * {@code ServiceLocator.instance.x}), {@code ServiceLocator.INSTANCE} and
 * {@code ServiceLocator.Companion} are the same object. The getters callers reach without an
 * instance (getErrorHandler, getContentRepository, getWorkOrdersRepository,
 * getRestartEventRepository, getSessionStore, getInstance) are static; Java may call them through
 * the instance too.
 */
public final class ServiceLocator {
    /**
     * Created when the class loads, before any getter runs; the private constructor means no other
     * ServiceLocator can exist.
     */
    public static final ServiceLocator instance = new ServiceLocator();
    public static final ServiceLocator INSTANCE = instance;
    public static final ServiceLocator Companion = instance;

    /**
     * Each field stays null until its getter first runs and is only touched while holding this
     * object's monitor. If a constructor throws, the field stays null and the next call tries
     * again.
     */
    private RetryErrorHandler errorHandler;
    private AuthRepository authRepository;
    private ContactsRepository contactsRepository;
    private ContentRepositoryImpl contentRepository;
    private TranslationsRepository translationsRepository;
    private EquipmentRepositoryImpl equipmentRepository;
    private LocationRepository locationRepository;
    private NotificationSettingsRepositoryImpl notificationSettingsRepository;
    private ProfileRepository profileRepository;
    private SessionController sessionController;
    private ReportsRepositoryImpl reportsRepository;
    private SearchRepositoryImpl searchRepository;
    private WorkOrderRepositoryImpl workOrderRepository;
    private RequestRepairService requestRepairService;
    private PortfoliosRepositoryImpl portfoliosRepository;
    private EquipmentListLoader equipmentListLoader;
    private EquipmentDetailsLoader equipmentDetailsLoader;
    private RestartRepositoryImpl restartRepository;

    /**
     * Does nothing; every field starts null and is filled on demand.
     */
    private ServiceLocator() {
    }

    /**
     * Returns the same object as the instance field, for callers that go through a static getter.
     */
    public static ServiceLocator getInstance() {
        return instance;
    }

    /**
     * The one error handler: it keeps the calls that failed for want of network or server and
     * retries them from the error screen.
     */
    public static RetryErrorHandler getErrorHandler() {
        // Locking on instance here takes the same lock as the synchronized instance getters, so a
        // static getter and an instance getter never create the same object twice.
        synchronized (instance) {
            if (instance.errorHandler == null) {
                instance.errorHandler = new RetryErrorHandler();
            }
            return instance.errorHandler;
        }
    }

    /** Whether times are shown with AM/PM, as the device is set. */
    public boolean is12HourFormat() {
        // Asked at each call, so a change in the device setting shows at the next call.
        return !DateFormat.is24HourFormat(AppContextKt.getAppContext().getContext());
    }

    /** The sign-in token store, read for the token (getAuthToken()). */
    public static AuthRepository getSessionStore() {
        // Everyone shares this one AuthRepository instance.
        synchronized (instance) {
            if (instance.authRepository == null) {
                instance.authRepository = new AuthRepository();
            }
            return instance.authRepository;
        }
    }

    /**
     * Unlike the static getters, this one locks through the synchronized modifier. The monitor is
     * still the single instance.
     */
    public synchronized ContactsRepository getContactsRepository() {
        if (contactsRepository == null) {
            contactsRepository = new ContactsRepository();
        }
        return contactsRepository;
    }

    /** Translations and terms of service. */
    public static ContentRepositoryImpl getContentRepository() {
        synchronized (instance) {
            if (instance.contentRepository == null) {
                // The service gets its own new PreferencesCache, separate from the one
                // getProfileRepository builds, plus the shared error handler from getErrorHandler.
                instance.contentRepository = new ContentRepositoryImpl(
                        new ContentServiceImpl(new PreferencesCache(), getErrorHandler()), new TranslationLoader());
            }
            return instance.contentRepository;
        }
    }

    public synchronized TranslationsRepository getTranslationsRepository() {
        if (translationsRepository == null) {
            translationsRepository = new TranslationsRepository();
        }
        return translationsRepository;
    }

    /** Equipment lists and details. */
    public synchronized EquipmentRepositoryImpl getEquipmentRepository() {
        if (equipmentRepository == null) {
            // The data source is created here and passed to nothing else.
            equipmentRepository = new EquipmentRepositoryImpl(new EquipmentDataSourceImpl());
        }
        return equipmentRepository;
    }

    /** The customer's locations (buildings). */
    public synchronized LocationRepository getLocationRepository() {
        if (locationRepository == null) {
            // Shares the one RetryErrorHandler, so a failed locations call joins the same retry
            // list as the others.
            locationRepository = new LocationRepository(getErrorHandler());
        }
        return locationRepository;
    }

    public synchronized NotificationSettingsRepositoryImpl getNotificationSettingsRepository() {
        if (notificationSettingsRepository == null) {
            notificationSettingsRepository = new NotificationSettingsRepositoryImpl();
        }
        return notificationSettingsRepository;
    }

    /** The signed-in user's profile, permissions and languages. */
    public synchronized ProfileRepository getProfileRepository() {
        if (profileRepository == null) {
            // Gets a PreferencesCache of its own, not the one the content repository uses.
            profileRepository = new ProfileRepository(
                    new ProfileDataRepositoryImpl(new PreferencesCache(), getErrorHandler()), new ApiCacheUtils());
        }
        return profileRepository;
    }

    /** The push-notification session; it holds nothing. */
    public synchronized SessionController getSessionController() {
        if (sessionController == null) {
            // The ServiceProtocolImpl is created here and passed only to this controller.
            sessionController = new SessionImpl(new ServiceProtocolImpl());
        }
        return sessionController;
    }

    /** Reports: list, create, download. */
    public synchronized ReportsRepositoryImpl getReportsRepository() {
        if (reportsRepository == null) {
            reportsRepository = new ReportsRepositoryImpl();
        }
        return reportsRepository;
    }

    /** Search, and the equipment out of operation. */
    public synchronized SearchRepositoryImpl getSearchRepository() {
        if (searchRepository == null) {
            // Takes the shared error handler, so failed search calls wait in the same retry list.
            searchRepository = new SearchRepositoryImpl(getErrorHandler());
        }
        return searchRepository;
    }

    /** Work orders. */
    public static WorkOrderRepositoryImpl getWorkOrdersRepository() {
        // Static so that callers without the instance can reach it. The loaders' getters call it
        // from inside the lock they already hold.
        synchronized (instance) {
            if (instance.workOrderRepository == null) {
                instance.workOrderRepository = new WorkOrderRepositoryImpl();
            }
            return instance.workOrderRepository;
        }
    }

    /** Repair (service) requests. */
    public synchronized RequestRepairService getRequestRepairService() {
        if (requestRepairService == null) {
            requestRepairService = new RequestRepairService();
        }
        return requestRepairService;
    }

    /** Portfolios, the filters of the equipment list. */
    public synchronized PortfoliosRepositoryImpl getPortfoliosRepository() {
        if (portfoliosRepository == null) {
            portfoliosRepository = new PortfoliosRepositoryImpl(getErrorHandler());
        }
        return portfoliosRepository;
    }

    /** Builds the equipment lists of the screens. */
    public synchronized EquipmentListLoader getEquipmentListLoader() {
        if (equipmentListLoader == null) {
            // The four repositories are taken through their getters in this order, creating any
            // that are missing. Each getter re-enters the lock already held, so the loader and the
            // screens see the same instances.
            equipmentListLoader = new EquipmentListLoader(getEquipmentRepository(), getLocationRepository(), getProfileRepository(), getWorkOrdersRepository());
        }
        return equipmentListLoader;
    }

    /** Builds the details of one equipment. */
    public synchronized EquipmentDetailsLoader getEquipmentDetailsLoader() {
        if (equipmentDetailsLoader == null) {
            // Takes the same four repositories as the list loader, plus the content repository.
            // Both loaders share these instances but not each other.
            equipmentDetailsLoader = new EquipmentDetailsLoader(getEquipmentRepository(), getLocationRepository(), getProfileRepository(), getWorkOrdersRepository(), getContentRepository());
        }
        return equipmentDetailsLoader;
    }

    /** Restart events, and the restart settings the screens ask (isRestartEnabled, isEquipmentRestarting). */
    public static RestartRepositoryImpl getRestartEventRepository() {
        synchronized (instance) {
            if (instance.restartRepository == null) {
                instance.restartRepository = new RestartRepositoryImpl();
            }
            return instance.restartRepository;
        }
    }

    /** Loads the restart events again; callback gets this load's result. */
    public void loadRestartEvents(Function1<? super Resource<RestartEventListViewModel>, Unit> callback) {
        // Forwards to the shared restart repository, creating it first if needed, and passes the
        // callback on as given.
        getRestartEventRepository().loadRestartEvents(callback);
    }
}
