/*
 * Drives the equipment header's live status. It builds a lazy chain of HTTP client, websocket and
 * Scarlet instance that produces the IOTService, subscribes to that service's event stream, and
 * turns movement messages into animations queued on the fragment. When the connection opens, it
 * sends a subscribe request carrying the session's refresh token and the equipment number; each
 * received message is unwrapped, parsed with Gson and compared floor to floor. The only mutable
 * state is socketEvents, set by subscribeToSocketEvents and cleared by closeSocket. Restart
 * banners combine the repository's restart events, the message builder, and service-code
 * descriptions taken from the preferences cache or loaded from the work-order repository.
 */
package com.jalveria.kcolapp.scene.equipmentdetails;

import android.annotation.SuppressLint;

import com.google.gson.Gson;

import com.jalveria.kcolapp.PreferencesCache;
import com.jalveria.kcolapp.backend.websocket.IOTService;
import com.jalveria.kcolapp.backend.websocket.Response;
import com.jalveria.kcolapp.backend.websocket.Subscribe;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.content.ContentRepositoryImpl;
import com.jalveria.kcolapp.workorders.WorkOrderRepositoryImpl;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.models.api.AuthToken;
import com.jalveria.kcolapp.models.view.EquipmentDetailsViewModel;
import com.jalveria.kcolapp.models.view.ServiceNeedCodesViewModel;
import com.jalveria.kcolapp.restart.RestartEventListViewModel;
import com.jalveria.kcolapp.restart.RestartRepositoryImpl;
import com.jalveria.kcolapp.scene.equipmentdetails.EquipmentHeaderStatusFragment.AnimationDirection;
import com.jalveria.kcolapp.equipment.AppLogger;
import com.jalveria.kcolapp.restart.NotificationMessageBuilder;

import com.tinder.scarlet.Scarlet;
import com.tinder.scarlet.messageadapter.moshi.MoshiMessageAdapter;
import com.tinder.scarlet.streamadapter.rxjava2.RxJava2StreamAdapterFactory;
import com.tinder.scarlet.websocket.WebSocketEvent;
import com.tinder.scarlet.websocket.okhttp.OkHttpWebSocket;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import io.reactivex.disposables.Disposable;
import okhttp3.OkHttpClient;

import okhttp3.Request;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Presenter that sends a socket subscription for one equipment number and turns floor moves into
 * up or down animations. It also builds the banner text for a pending restart.
 */
public final class EquipmentHeaderStatusPresenterImpl implements EquipmentHeaderStatusPresenter {

    /**
     * Target of the queued animations and the source of isActive(), which decides whether a
     * movement message animates at all.
     */
    private final EquipmentHeaderStatusFragment view;
    /**
     * Read only inside the request factory, so every request the websocket builds points at this
     * same endpoint.
     */
    private final String url;
    /**
     * Used only to load service-need codes when the preferences cache holds none.
     */
    private final WorkOrderRepositoryImpl workOrdersRepository;
    /**
     * Source of the restart events searched for banners and of the pending-restart check.
     */
    private final RestartRepositoryImpl restartEventRepository;
    /**
     * Passed to the message builder and used to translate the service description placed before
     * the message.
     */
    private final ContentRepositoryImpl contentRepository;
    /**
     * Read before every description lookup and written back after a successful code load.
     */
    private final PreferencesCache sharedPreferencesManager;


    /**
     * Created once in the constructor; both the event stream and sendSubscribe go through this one
     * instance.
     */
    private final IOTService iotService;

    /**
     * Each lazy value is built on its first getValue() and reused after that, so one presenter
     * owns exactly one client, websocket and Scarlet.
     */
    private final Lazy<OkHttpClient> okHttpClient;
    private final Lazy<OkHttpWebSocket> webSocket;
    private final Lazy<Scarlet> scarlet;

    /** The live-status subscription; while it lasts, the page's websocket connection is open. */
    private Disposable socketEvents;

    public EquipmentHeaderStatusPresenterImpl(
            EquipmentHeaderStatusFragment view,
            String url,
            WorkOrderRepositoryImpl workOrdersRepository,
            RestartRepositoryImpl restartEventRepository,
            ContentRepositoryImpl contentRepository,
            PreferencesCache sharedPreferencesManager) {
        this.view = view;
        this.url = url;
        this.workOrdersRepository = workOrdersRepository;
        this.restartEventRepository = restartEventRepository;
        this.contentRepository = contentRepository;
        this.sharedPreferencesManager = sharedPreferencesManager;

        // Each of the three delegates is read through its getter. The websocket's factory
        // calls getOkHttpClient(), and Scarlet's factory calls getWebSocket().
        okHttpClient = LazyKt.lazy(OkHttpClientFactory.INSTANCE);
        // Combines the shared client, a request factory bound to url and the graceful shutdown
        // supplier into the socket Scarlet runs on.
        final class WebSocketFactory extends Lambda<OkHttpWebSocket> implements Function0<OkHttpWebSocket> {
            WebSocketFactory() {
                super(0);
            }

            @Override
            public final OkHttpWebSocket invoke() {
                // Builds a new Request on every invoke rather than caching one, but each carries
                // the same url.
                final class RequestFactory extends Lambda<Request> implements Function0<Request> {
                    RequestFactory() {
                        super(0);
                    }

                    @Override
                    public final Request invoke() {
                        Request.Builder builder = new Request.Builder();
                        // Every request targets the url passed to the constructor.
                        builder.url(url);
                        return builder.build();
                    }
                }
                return new OkHttpWebSocket(getOkHttpClient(),
                        new OkHttpWebSocket.SimpleRequestFactory(new RequestFactory(), GracefulShutdownReasonFactory.INSTANCE));
            }
        }
        webSocket = LazyKt.lazy(new WebSocketFactory());
        final class ScarletFactory extends Lambda<Scarlet> implements Function0<Scarlet> {
            ScarletFactory() {
                super(0);
            }

            @Override
            public final Scarlet invoke() {
                // Moshi adapts the messages and the RxJava 2 factory exposes the streams, which is
                // why the event stream's subscribe returns an RxJava Disposable.
                List messageAdapterFactories = CollectionsKt.listOf(new MoshiMessageAdapter.Factory());
                List streamAdapterFactories = CollectionsKt.listOf(new RxJava2StreamAdapterFactory());
                Scarlet.Configuration configuration = new Scarlet.Configuration(null, null, messageAdapterFactories, streamAdapterFactories, false, 19, null);
                return new Scarlet(getWebSocket(), configuration);
            }
        }
        scarlet = LazyKt.lazy(new ScarletFactory());
        // iotService comes from Scarlet, so the constructor reaches Scarlet, the websocket
        // and the HTTP client through that chain.
        iotService = getScarlet().create(IOTService.class);
    }

    /**
     * Bits 4, 8, 0x10 and 0x20 replace the matching argument with a default; other bits are
     * ignored, and marker is not read. Example: a mask of 0x0C takes both repositories from
     * ServiceLocator and keeps the given content repository and cache.
     */
    public EquipmentHeaderStatusPresenterImpl(
            EquipmentHeaderStatusFragment view,
            String url,
            WorkOrderRepositoryImpl workOrdersRepository,
            RestartRepositoryImpl restartEventRepository,
            ContentRepositoryImpl contentRepository,
            PreferencesCache sharedPreferencesManager,
            int defaultsMask,
            DefaultConstructorMarker marker) {
        // Only the three repositories and the cache have defaults; view and url are always taken
        // as given. Example: mask 0x3C sets all four bits and replaces every one of those
        // arguments, while mask 0x03 changes nothing.
        this(view, url,
                (defaultsMask & 4) != 0 ? ServiceLocator.getWorkOrdersRepository() : workOrdersRepository,
                (defaultsMask & 8) != 0 ? ServiceLocator.getRestartEventRepository() : restartEventRepository,
                (defaultsMask & 0x10) != 0 ? ServiceLocator.getContentRepository() : contentRepository,
                (defaultsMask & 0x20) != 0 ? new PreferencesCache(null, 1, null) : sharedPreferencesManager);
    }

    /**
     * Only logs; opening the status stream is left to subscribeToSocketEvents.
     */
    @Override
    public void start() {
        AppLogger.INSTANCE.logObject("Testing that start works.");
    }

    /**
     * The value returned by subscribe is dropped, hence the CheckResult suppression. Each call registers
     * one more handler.
     */
    @SuppressLint("CheckResult")
    public void subscribeToSocketEvents(EquipmentDetailsViewModel equipmentDetailsViewModel) {

        // Opened sends the subscribe; closing and failed only log; a received message may queue an
        // animation; closed logs; any other event returns without action.
        socketEvents = iotService.observeWebSocketEvent().subscribe(event -> {
            if (event instanceof WebSocketEvent.OnConnectionOpened) {
                AppLogger.INSTANCE.logValue("WebsocketThread", "onConnectionOpened");
                // refreshToken is null when the session holds no token; it goes through checkNotNull before
                // the subscribe is sent.
                AuthToken token = ServiceLocator.getSessionStore().getAuthToken();
                String refreshToken;
                if (token != null) {
                    refreshToken = token.getRefreshToken();
                } else {
                    refreshToken = null;
                }
                Intrinsics.checkNotNull(refreshToken);
                // The list holds exactly one number, so the subscription covers only the equipment
                // this view model describes.
                List<String> equipmentNumbers = CollectionsKt.listOf(equipmentDetailsViewModel.getEquipmentNumber());
                // Asks for the "mvt" stream of just this equipment number.
                List<Subscribe.Subscription> subscriptions = CollectionsKt.listOf(new Subscribe.Subscription(equipmentNumbers, "mvt"));
                // The subscribe is sent on every OnConnectionOpened, so a connection that opens
                // again subscribes again.
                iotService.sendSubscribe(new Subscribe(refreshToken, "salesforce_oauth", subscriptions));

            } else if (!(event instanceof WebSocketEvent.OnConnectionClosing) && !(event instanceof WebSocketEvent.OnConnectionFailed)) {
                if (event instanceof WebSocketEvent.OnMessageReceived) {
                    try {
                        WebSocketEvent.OnMessageReceived messageEvent = (WebSocketEvent.OnMessageReceived) event;

                        // The message arrives wrapped as "Text(value=...)"; strip the wrapper before parsing.
                        Response response = new Gson().fromJson(StringsKt.removeSuffix(StringsKt.replace(messageEvent.getMessage().toString(), "Text(value=", "", false), ")"), Response.class);
                        AppLogger.INSTANCE.logValue("SOCKET", "Receiving Messages");
                        AppLogger.INSTANCE.logValue("SOCKET", response.toString());
                        // Both floors must be present. Equal floors count as DOWN. Messages that
                        // arrive while the view is inactive are dropped, not queued for later.
                        if (response.getStartFloor() != null && response.getStopFloor() != null) {
                            if (view.isActive()) {
                                // Example: start 3 and stop 7 gives UP; start 7 and stop 3 gives
                                // DOWN.
                                if (response.getStartFloor().intValue() < response.getStopFloor().intValue()) {
                                    view.enqueueAnimation(AnimationDirection.UP);
                                } else {
                                    view.enqueueAnimation(AnimationDirection.DOWN);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        AppLogger.INSTANCE.logValue("SOCKET", "Error Parsing Response");
                    }
                } else {
                    // Events of any type not tested above are ignored without logging.
                    if (!(event instanceof WebSocketEvent.OnConnectionClosed)) {
                        return;
                    }
                    // A closed connection logs the same text as the closing and failed branch.
                    AppLogger.INSTANCE.logValue("WebsocketThread", "onConnectionClosing");
                }
            } else {
                AppLogger.INSTANCE.logValue("WebsocketThread", "onConnectionClosing");
            }
        });
    }

    /** Ends the live-status subscription, which closes the websocket connection. */
    public void closeSocket() {
        // Nulling the field after dispose makes a second call, or a call before any subscription,
        // do nothing.
        if (socketEvents != null) {
            socketEvents.dispose();
            socketEvents = null;
        }
    }

    /**
     * Delegates straight to the restart repository; the presenter keeps no restart state of its
     * own.
     */
    public boolean isRestartPending(String equipmentNumber) {
        return this.restartEventRepository.isEquipmentRestarting(equipmentNumber);
    }

    @Override
    public void getBannerTextForRestartEvent(String equipmentNumber, NotificationMessageBuilder notificationMessageBuilder, Function1<? super String, Unit> callback) {
        // The first event whose equipment number matches wins. A null list, null events or no
        // match all leave restartEvent null.
        RestartEventListViewModel.RestartEvent restartEvent = null;
        RestartEventListViewModel restartEventList = this.restartEventRepository.getRestartEvents();

        if (restartEventList != null) {
            Iterable<RestartEventListViewModel.RestartEvent> events = restartEventList.getEvents();
            if (events != null) {
                for (RestartEventListViewModel.RestartEvent next : events) {
                    if (Intrinsics.areEqual(next.getEquipmentNumber(), equipmentNumber)) {
                        restartEvent = next;
                        break;
                    }
                }
            }
        }
        // Built before the null check, so the plain message is ready for both outcomes.
        String notificationMessage = notificationMessageBuilder.buildEquipmentNotificationMessage(restartEvent, this.contentRepository);
        if (restartEvent != null) {
            // Translates the description it receives and appends the built message with no
            // separator. Example: a description that translates to X, with message Y, reaches the
            // caller as XY.
            final class TranslatedTextCallback extends Lambda implements Function1 {
                TranslatedTextCallback() {
                    super(1);
                }

                @Override
                public Object invoke(Object o) {
                    invoke((String) o);
                    return Unit.INSTANCE;
                }

                public final void invoke(String it) {
                    callback.invoke(contentRepository.getTranslatedText(it) + notificationMessage);
                }
            }
            // With a matching event, the callback gets the translated service description followed
            // by the built message. When codes must be loaded first, this callback may run later
            // than this method returns.
            findServiceDescription(restartEvent.getEventCode(), new TranslatedTextCallback());
            return;
        }

        // With no matching event, the banner is the built message alone.
        callback.invoke(notificationMessage);
    }

    /**
     * Only logs; closing the socket is left to closeSocket().
     */
    @Override
    public void stop() {
        AppLogger.INSTANCE.logObject("Just testing that stopping fragment view pager child presenter works.");
    }

    /**
     * Looks up masterLabel in the cached service codes, or loads them when the cache is null or
     * empty. The callback is invoked once: with the description, or with "" when there is no
     * match, the description is null, or the load is not a Success.
     */
    private final void findServiceDescription(String masterLabel, Function1<? super String, Unit> callback) {
        String description;
        ServiceNeedCodesViewModel match = null;
        // Holder that lets the load callback replace the list it reads.
        final Ref.ObjectRef<ArrayList<ServiceNeedCodesViewModel>> serviceCodes = new Ref.ObjectRef<>();

        // A non-empty cached list is searched directly; on a load, the same holder is overwritten
        // with the loaded list.
        serviceCodes.element = this.sharedPreferencesManager.getServiceCodes();
        Collection<ServiceNeedCodesViewModel> cachedCodes = serviceCodes.element;
        // An empty cached list counts as missing, so a saved empty list leads to a load on every
        // lookup.
        if (cachedCodes != null && !cachedCodes.isEmpty()) {
            for (ServiceNeedCodesViewModel next : serviceCodes.element) {
                if (Intrinsics.areEqual(next.getMasterLabel(), masterLabel)) {
                    match = next;
                    break;
                }
            }
            callback.invoke(match != null && (description = match.getDescription()) != null ? description : "");
            return;
        }
        // Used only when the cache had nothing; the caller's callback runs whenever the repository
        // delivers its result.
        final class ServiceCodesCallback extends Lambda implements Function1 {
            ServiceCodesCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                invoke((Resource) o);
                return Unit.INSTANCE;
            }

            public final void invoke(Resource<ArrayList<ServiceNeedCodesViewModel>> resource) {
                String description = "";
                // Any Resource that is not Success yields "" and leaves the cache untouched.
                if (resource instanceof Resource.Success) {
                    serviceCodes.element = ((Resource.Success<ArrayList<ServiceNeedCodesViewModel>>) resource).getData();
                    ServiceNeedCodesViewModel found = null;
                    // The loaded list is searched by the same masterLabel rule as the cached path,
                    // so both paths give the same answer for the same codes.
                    for (ServiceNeedCodesViewModel next : serviceCodes.element) {
                        if (Intrinsics.areEqual(next.getMasterLabel(), masterLabel)) {
                            found = next;
                            break;
                        }
                    }
                    if (found != null) {
                        String foundDescription = found.getDescription();
                        if (foundDescription != null) {
                            description = foundDescription;
                        }
                    }
                    callback.invoke(description);
                    // The cache is saved only after a successful load and after the callback has
                    // run. A failed load leaves the cache as it was, so the next lookup loads
                    // again.
                    sharedPreferencesManager.saveServiceCodes(serviceCodes.element);
                    return;
                }
                callback.invoke("");
            }
        }
        // Returns right after starting the load; the description arrives later through
        // ServiceCodesCallback.
        workOrdersRepository.loadServiceNeedCodes(new ServiceCodesCallback());
    }

    /**
     * Every websocket this presenter builds shares this single client instance.
     */
    private final OkHttpClient getOkHttpClient() {
        return this.okHttpClient.getValue();
    }

    private final OkHttpWebSocket getWebSocket() {
        return this.webSocket.getValue();
    }

    private final Scarlet getScarlet() {
        return this.scarlet.getValue();
    }
}
