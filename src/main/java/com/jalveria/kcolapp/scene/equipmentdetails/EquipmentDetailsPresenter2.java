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
import com.jalveria.kcolapp.restart.RestartEventList2;
import com.jalveria.kcolapp.restart.RestartRepositoryImpl;
import com.jalveria.kcolapp.scene.equipmentdetails.EquipmentHeaderFragment3.AnimationDirection;
import com.jalveria.kcolapp.util.AppLogger;
import com.jalveria.kcolapp.equipment.NotificationMessageBuilder;

import d.f.b.m;

import f.b0;
import f.j0.d.k;
import f.j0.d.y;

import g.x;

import okhttp3.Request;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Presenter that sends a socket subscription for one equipment number and turns floor moves into
 * up or down animations. It also builds the banner text for a pending restart.
 */
public final class EquipmentDetailsPresenter2 implements RestartEventBannerView {

    private final EquipmentHeaderFragment3 view;
    private final String url;
    private final WorkOrderRepositoryImpl workOrdersRepository;
    private final RestartRepositoryImpl restartEventRepository;
    private final ContentRepositoryImpl contentRepository;
    private final PreferencesCache sharedPreferencesManager;


    private final IOTService iotService;

    private final f.i_2 okHttpClient;
    private final f.i_2 socketClient;
    private final f.i_2 serviceGraph;

    public EquipmentDetailsPresenter2(
            EquipmentHeaderFragment3 view,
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

        // Each of the three delegates is read through its getter. The socket client's factory
        // calls getOkHttpClient(), and the graph's factory calls getSocketClient().
        f.i_2 okHttpClient$delegate = f.k.b(OkHttpClientFactory.INSTANCE);
        okHttpClient = okHttpClient$delegate;
        final class ServiceClientFactory extends f.j0.d.l<d.f.b.y.c.a> implements f.j0.c.a<d.f.b.y.c.a> {
            ServiceClientFactory() {
                super(0);
            }

            @Override
            public final d.f.b.y.c.a invoke() {
                final class RequestFactory extends f.j0.d.l<Request> implements f.j0.c.a<Request> {
                    RequestFactory() {
                        super(0);
                    }

                    @Override
                    public final Request invoke() {
                        Request.Builder builder = new Request.Builder();
                        // Every request targets the url passed to the constructor.
                        builder.url(EquipmentDetailsPresenter2.this.url);
                        return builder.build();
                    }
                }
                return new d.f.b.y.c.a(getOkHttpClient(),
                        new d.f.b.y.c.a.f_2(new RequestFactory(), DefaultAppStateProvider.INSTANCE));
            }
        }
        f.i_2 socketClient$delegate = f.k.b(new ServiceClientFactory());
        socketClient = socketClient$delegate;
        final class UseCaseFactory extends f.j0.d.l<m> implements f.j0.c.a<m> {
            UseCaseFactory() {
                super(0);
            }

            @Override
            public final m invoke() {
                Object companion = m.k_2;
                d.f.b.y.c.a webSocketFactory = getSocketClient();
                List streamAdapterFactories = f.e0.m.b(new d.f.b.u.b.a.b_2(null, null, 3, null));
                List messageAdapterFactories = f.e0.m.b(new d.f.b.w.b.c_2());
                m.b_2 configuration = new m.b_2(null, null, messageAdapterFactories, streamAdapterFactories, false, 19, null);
                return new m(webSocketFactory, configuration);
            }
        }
        f.i_2 serviceGraph$delegate = f.k.b(new UseCaseFactory());
        serviceGraph = serviceGraph$delegate;
        // iotService comes from the service graph, so the constructor reaches the graph, socket
        // client and HTTP client through that chain.
        iotService = getServiceGraph().f(IOTService.class);
    }

    /**
     * Bits 4, 8, 0x10 and 0x20 replace the matching argument with a default; other bits are
     * ignored, and marker is not read. Example: a mask of 0x0C takes both repositories from
     * ServiceLocator and keeps the given content repository and cache.
     */
    public EquipmentDetailsPresenter2(
            EquipmentHeaderFragment3 view,
            String url,
            WorkOrderRepositoryImpl workOrdersRepository,
            RestartRepositoryImpl restartEventRepository,
            ContentRepositoryImpl contentRepository,
            PreferencesCache sharedPreferencesManager,
            int defaultsMask,
            f.j0.d.g_2 marker) {
        this(view, url,
                (defaultsMask & 4) != 0 ? ServiceLocator.getWorkOrdersRepository() : workOrdersRepository,
                (defaultsMask & 8) != 0 ? ServiceLocator.getRestartEventRepository() : restartEventRepository,
                (defaultsMask & 0x10) != 0 ? ServiceLocator.getContentRepository() : contentRepository,
                (defaultsMask & 0x20) != 0 ? new PreferencesCache(null, 1, null) : sharedPreferencesManager);
    }

    @Override
    public void start() {
        AppLogger.INSTANCE.logObject("Testing that start works.");
    }

    /**
     * The value returned by A is dropped, hence the CheckResult suppression. Each call registers
     * one more handler.
     */
    @SuppressLint("CheckResult")
    public void subscribeToSocketEvents(EquipmentDetailsViewModel equipmentDetailsViewModel) {

        iotService.observeWebSocketEvent().A(event -> {
            if (event instanceof d.f.b.y.b_2.e_2) {
                AppLogger.INSTANCE.logValue("WebsocketThread", "onConnectionOpened");
                IOTService iotService = EquipmentDetailsPresenter2.this.iotService;
                // refreshToken is null when the session holds no token; it goes through k.c before
                // the subscribe is sent.
                AuthToken token = ServiceLocator.getSessionStore().getAuthToken();
                String refreshToken;
                if (token != null) {
                    refreshToken = token.getRefreshToken();
                } else {
                    refreshToken = null;
                }
                k.c(refreshToken);
                List list = f.e0.m.b(equipmentDetailsViewModel.getEquipmentNumber());
                // Asks for the "mvt" stream of just this equipment number.
                List subscriptions = f.e0.m.b(new Subscribe.Subscription(list, "mvt"));
                iotService.sendSubscribe(new Subscribe(refreshToken, "salesforce_oauth", subscriptions));

            } else if (!(event instanceof d.f.b.y.b_2.c_2) && !(event instanceof d.f.b.y.b_2.d_2)) {
                if (event instanceof d.f.b.y.b_2.f_2) {
                    try {
                        d.f.b.y.b_2.f_2 messageEvent = (d.f.b.y.b_2.f_2) event;

                        // The message arrives wrapped as "Text(value=...)"; strip the wrapper before parsing.
                        Response response = new Gson().fromJson(f.p0.k.x(f.p0.k.x(messageEvent.a().toString(), "Text(value=", "", false, 4, null), ")", "", false, 4, null), Response.class);
                        AppLogger.INSTANCE.logValue("SOCKET", "Receiving Messages");
                        AppLogger.INSTANCE.logValue("SOCKET", response.toString());
                        // Both floors must be present. Equal floors count as DOWN. Messages that
                        // arrive while the view is inactive are dropped, not queued for later.
                        if (response.getStartFloor() != null && response.getStopFloor() != null) {
                            if (EquipmentDetailsPresenter2.this.view.isActive()) {
                                if (response.getStartFloor().intValue() < response.getStopFloor().intValue()) {
                                    EquipmentDetailsPresenter2.this.view.enqueueAnimation(AnimationDirection.UP);
                                } else {
                                    EquipmentDetailsPresenter2.this.view.enqueueAnimation(AnimationDirection.DOWN);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        AppLogger.INSTANCE.logValue("SOCKET", "Error Parsing Response");
                    }
                } else {
                    // Events of any type not tested above are ignored without logging.
                    if (!(event instanceof d.f.b.y.b_2.b_3)) {
                        return;
                    }
                    AppLogger.INSTANCE.logValue("WebsocketThread", "onConnectionClosing");
                }
            } else {
                AppLogger.INSTANCE.logValue("WebsocketThread", "onConnectionClosing");
            }
        });
    }

    public boolean isRestartPending(String equipmentNumber) {
        return this.restartEventRepository.isEquipmentRestarting(equipmentNumber);
    }

    @Override
    public void getBannerTextForRestartEvent(String equipmentNumber, NotificationMessageBuilder restartUtils, f.j0.c.l<? super String, b0> callback) {
        // The first event whose equipment number matches wins. A null list, null events or no
        // match all leave restartEvent null.
        RestartEventList2.RestartEvent restartEvent = null;
        RestartEventList2 restartEventList = this.restartEventRepository.getRestartEvents();

        if (restartEventList != null) {
            Iterable<RestartEventList2.RestartEvent> events = restartEventList.getEvents();
            if (events != null) {
                for (RestartEventList2.RestartEvent next : events) {
                    if (k.a(next.getEquipmentNumber(), equipmentNumber)) {
                        restartEvent = next;
                        break;
                    }
                }
            }
        }
        // Built before the null check, so the plain message is ready for both outcomes.
        String buildEquipmentNotificationMessage = restartUtils.buildEquipmentNotificationMessage(restartEvent, this.contentRepository);
        if (restartEvent != null) {
            final class TranslatedTextCallback extends f.j0.d.l implements f.j0.c.l {
                TranslatedTextCallback() {
                    super(1);
                }

                @Override
                public Object invoke(Object o) {
                    invoke((String) o);
                    return b0.a;
                }

                public final void invoke(String it) {
                    callback.invoke(contentRepository.getTranslatedText(it) + buildEquipmentNotificationMessage);
                }
            }
            // With a matching event, the callback gets the translated service description followed
            // by the built message. When codes must be loaded first, this callback may run later
            // than this method returns.
            findServiceDescription(restartEvent.getEventCode(), new TranslatedTextCallback());
            return;
        }

        // With no matching event, the banner is the built message alone.
        callback.invoke(buildEquipmentNotificationMessage);
    }

    @Override
    public void stop() {
        AppLogger.INSTANCE.logObject("Just testing that stopping fragment view pager child presenter works.");
    }

    /**
     * Looks up masterLabel in the cached service codes, or loads them when the cache is null or
     * empty. The callback is invoked once: with the description, or with "" when there is no
     * match, the description is null, or the load is not a Success.
     */
    private final void findServiceDescription(String masterLabel, f.j0.c.l<? super String, b0> callback) {
        String description2;
        ServiceNeedCodesViewModel obj3 = null;
        // Holder that lets the load callback replace the list it reads.
        final y<ArrayList<ServiceNeedCodesViewModel>> yVar = new y<>();

        yVar.a = this.sharedPreferencesManager.getServiceCodes();
        Collection<ServiceNeedCodesViewModel> cachedCodes = yVar.a;
        if (cachedCodes != null && !cachedCodes.isEmpty()) {
            for (ServiceNeedCodesViewModel next : yVar.a) {
                if (k.a(next.getMasterLabel(), masterLabel)) {
                    obj3 = next;
                    break;
                }
            }
            callback.invoke(obj3 != null && (description2 = obj3.getDescription()) != null ? description2 : "");
            return;
        }
        final class ServiceCodesCallback extends f.j0.d.l implements f.j0.c.l {
            ServiceCodesCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                invoke((Resource) o);
                return b0.a;
            }

            public final void invoke(Resource<ArrayList<ServiceNeedCodesViewModel>> resource) {
                String description = "";
                if (resource instanceof Resource.Success) {
                    yVar.a = (ArrayList) ((Resource.Success) resource).getData();
                    ServiceNeedCodesViewModel found = null;
                    for (ServiceNeedCodesViewModel next : yVar.a) {
                        if (k.a(next.getMasterLabel(), masterLabel)) {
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
                    sharedPreferencesManager.saveServiceCodes((ArrayList) yVar.a);
                    return;
                }
                callback.invoke("");
            }
        }
        final ServiceCodesCallback serviceCodesCallback = new ServiceCodesCallback();
        workOrdersRepository.loadServiceNeedCodes(serviceCodesCallback);
    }

    /**
     * These getters return the delegate values cast to their concrete types.
     */
    private final x getOkHttpClient() {
        return (x) this.okHttpClient.getValue();
    }

    private final d.f.b.y.c.a getSocketClient() {
        return (d.f.b.y.c.a) this.socketClient.getValue();
    }

    private final m getServiceGraph() {
        return (m) this.serviceGraph.getValue();
    }
}
