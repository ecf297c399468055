/*
 * Fetches the restart events through Retrofit's asynchronous enqueue and turns the body into a
 * RestartEventListViewModel with toRestartVMList. It then marks each event seen or unseen from the
 * stored statuses, keeps the list and broadcasts the outcome. observeEventList, refresh and
 * loadRestartEvents all end in load, whose callback fans each Resource out through deliver to the
 * registered observers and to an optional one-off callback. The held list, the enabled flag and
 * the observer list are shared state that logout resets.
 */
package com.jalveria.kcolapp.restart;

import com.jalveria.kcolapp.PreferencesCache;
import com.jalveria.kcolapp.api.ApiClient;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.error.FailedCall;
import com.jalveria.kcolapp.error.RetryErrorHandler;
import com.jalveria.kcolapp.locator.ServiceLocator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Restart events from GET restartevents, mapped to view models and held in memory. The seen state
 * of each event (by uuid) is kept in PreferencesCache, which also stores the unseen count for the
 * badge. Observers get every load result; the latest list is also read directly.
 */
public final class RestartRepositoryImpl implements RestartEventListProvider {
    /**
     * Both may be null after the no-argument constructor, so they are read only through
     * preferencesCache() and errorHandler(), which create them on first use.
     */
    private PreferencesCache preferencesCache;
    private RetryErrorHandler errorHandler;

    /**
     * The latest loaded list, null before the first load and after logout.
     */
    private RestartEventListViewModel restartEvents;

    /**
     * False after the backend refused GET restartevents with an HTTP error, true again after a
     * successful load.
     */
    private boolean restartEnabled = true;

    /**
     * Filled by observeEventList and emptied only by logout. Adding the same function twice makes
     * it receive each result twice.
     */
    private final List<Function1<? super Resource<RestartEventListViewModel>, Unit>> observers = new ArrayList<>();

    public RestartRepositoryImpl(PreferencesCache preferencesCache, RetryErrorHandler errorHandler) {
        this.preferencesCache = preferencesCache;
        this.errorHandler = errorHandler;
    }

    /**
     * Takes the app's PreferencesCache and the locator's error handler when first needed.
     */
    public RestartRepositoryImpl() {
        this(null, null);
    }

    @Override
    public boolean isRestartEnabled() {
        return restartEnabled;
    }

    /**
     * The callback gets the held list at once, if there is one (else a load starts), and then the
     * result of every later load, until logout.
     */
    @Override
    public void observeEventList(Function1<? super Resource<RestartEventListViewModel>, Unit> callback) {
        // The callback is added before the refresh below, so this load's result reaches it through
        // deliver. Each call made while no list is held starts its own request, so two early
        // observers cause two loads.
        observers.add(callback);
        if (restartEvents != null) {
            callback.invoke(new Resource.Success<>(restartEvents));
        } else {
            refresh();
        }
    }

    @Override
    public void refresh() {
        load(null);
    }

    /**
     * Loads the events again; callback gets this load's result once (observers get it too).
     */
    public void loadRestartEvents(Function1<? super Resource<RestartEventListViewModel>, Unit> callback) {
        load(callback);
    }

    /**
     * The held list, or null when nothing has been loaded.
     */
    public RestartEventListViewModel getRestartEvents() {
        return restartEvents;
    }

    /**
     * True when the latest held event of this equipment (by time stamp, as RestartEvent.compareTo
     * orders them) asks for action.
     */
    public boolean isEquipmentRestarting(String equipmentNumber) {
        RestartEventListViewModel.RestartEvent newest = null;
        if (restartEvents != null) {
            for (RestartEventListViewModel.RestartEvent event : restartEvents.getEvents()) {
                // The strict > keeps the first of two events that compare equal, in list order.
                if (event.getEquipmentNumber().equals(equipmentNumber) && (newest == null || event.compareTo(newest) > 0)) {
                    newest = event;
                }
            }
        }
        return newest != null && newest.getEventType() == RestartEventListViewModel.RestartEventType.ACTION;
    }

    @Override
    public void logout() {
        restartEvents = null;
        restartEnabled = true;
        // Observers are dropped as well, so screens must call observeEventList again after the
        // next sign-in.
        observers.clear();
    }

    private void load(final Function1<? super Resource<RestartEventListViewModel>, Unit> callback) {
        ApiClient.Companion.getApiInterface().getRestartEvents().enqueue(new Callback<RestartEventsResponse>() {
            @Override
            public void onResponse(Call<RestartEventsResponse> call, Response<RestartEventsResponse> response) {
                if (response.isSuccessful()) {
                    RestartEventsResponse body = response.body();
                    // An empty successful body reports Loading and leaves the held list, the
                    // enabled flag and the seen statuses as they were.
                    if (body == null) {
                        deliver(new Resource.Loading<>(), callback);
                        return;
                    }
                    RestartEventListViewModel list = RestartEventMapperKt.toRestartVMList(body);
                    // Seen flags are set before the list is stored and delivered, so no observer
                    // ever receives an event without them.
                    updateSeenStatuses(list);
                    restartEvents = list;
                    restartEnabled = true;
                    deliver(new Resource.Success<>(list), callback);
                } else {
                    // The flag is cleared before the error handler runs. If the handler returns
                    // true, nothing is delivered now. The handler gets a fresh clone, because a
                    // Retrofit call runs only once, together with this same callback.
                    restartEnabled = false;
                    if (!errorHandler().handleErrorResponse(response, new FailedCall<>(call.clone(), this))) {
                        deliver(new Resource.Error<>(response.message()), callback);
                    }
                }
            }

            @Override
            public void onFailure(Call<RestartEventsResponse> call, Throwable t) {
                // Network or parsing failures leave restartEnabled and the held list unchanged.
                // The message falls back to the throwable's toString when it has no localized
                // message.
                String message = t.getLocalizedMessage();
                deliver(new Resource.Error<>(message != null ? message : t.toString()), callback);
            }
        });
    }

    private void deliver(Resource<RestartEventListViewModel> result, Function1<? super Resource<RestartEventListViewModel>, Unit> callback) {
        // The loop runs over a copy, so an observer that registers another one during delivery
        // does not break it.
        for (Function1<? super Resource<RestartEventListViewModel>, Unit> observer : new ArrayList<>(observers)) {
            observer.invoke(result);
        }
        // A callback that is also an observer is not called twice for the same result.
        if (callback != null && !observers.contains(callback)) {
            callback.invoke(result);
        }
    }

    /**
     * Events keep the seen state stored for their uuid; new events start unseen. The stored set
     * is replaced by the statuses of the loaded events, which also updates the unseen count.
     */
    private void updateSeenStatuses(RestartEventListViewModel list) {
        RestartEventBadgeViewModel stored = preferencesCache().getRestartEvents();
        Set<String> seenUuids = new HashSet<>();
        if (stored != null && stored.getSeenStatuses() != null) {
            for (RestartEventBadgeViewModel.SeenStatus status : stored.getSeenStatuses()) {
                if (status.isSeen()) {
                    seenUuids.add(status.getUuid());
                }
            }
        }
        Set<RestartEventBadgeViewModel.SeenStatus> statuses = new HashSet<>();
        for (RestartEventListViewModel.RestartEvent event : list.getEvents()) {
            // Uuids that are stored but absent from this load are dropped. Example: stored {a
            // seen, b seen, c unseen} and loaded [a, d] give a seen and d unseen, and b and c are
            // forgotten.
            boolean seen = seenUuids.contains(event.getEventUuid());
            event.setSeen(seen);
            statuses.add(new RestartEventBadgeViewModel.SeenStatus(event.getEventUuid(), seen));
        }
        preferencesCache().saveRestartEvents(new RestartEventBadgeViewModel(statuses));
    }

    private PreferencesCache preferencesCache() {
        if (preferencesCache == null) {
            preferencesCache = new PreferencesCache(null, 1, null);
        }
        return preferencesCache;
    }

    private RetryErrorHandler errorHandler() {
        if (errorHandler == null) {
            errorHandler = ServiceLocator.Companion.getErrorHandler();
        }
        return errorHandler;
    }
}
