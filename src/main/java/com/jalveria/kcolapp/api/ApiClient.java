/*
 * Gives the whole app one Retrofit ApiService over one OkHttp client, held in a single eager
 * instance. getApiInterface builds the client on its first call through HttpClient.update and then
 * returns whichever service is current. A later update replaces both the client and the service,
 * so only calls made through a service fetched afterwards use the new client. The interceptor runs
 * on every request and reads the token each time, so signing in or out needs no rebuild.
 * Session.clear acts on whichever client is current.
 */
package com.jalveria.kcolapp.api;

import android.content.Context;

import com.jalveria.kcolapp.AppContextKt;
import com.jalveria.kcolapp.BuildConfig;
import com.jalveria.kcolapp.equipment.ApiCacheUtils;
import com.jalveria.kcolapp.error.NetworkStateChecker;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.models.api.AuthToken;

import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one HTTP client of the REST API (ApiService at BuildConfig.API_BASE_URL). Each request carries
 * the stored access token; while offline it gets ApiCacheUtils' offline response (444) instead of
 * going out; after a language change the first translations request skips the HTTP cache. The
 * client is built on first use and rebuilt by httpClient.update(cache).
 */
public final class ApiClient {
    public static final ApiClient instance = new ApiClient();
    /**
     * A Java mirror of a Kotlin companion, so callers can write
     * ApiClient.Companion.getApiInterface(), as ContactsRepository does; both paths reach the same
     * instance.
     */
    public static final Companion Companion = new Companion();

    private final HttpClient httpClient = new HttpClient();
    private final Session session = new Session();

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return instance;
    }

    /**
     * Callers should fetch the service here for each call rather than keep it, because update can
     * replace it.
     */
    public static ApiService getApiInterface() {
        return instance.httpClient.getService();
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public Session getSession() {
        return session;
    }

    public static final class Companion {
        private Companion() {
        }

        public ApiClient getInstance() {
            return instance;
        }

        public ApiService getApiInterface() {
            return ApiClient.getApiInterface();
        }
    }

    /**
     * Holds the OkHttp client and the ApiService made on it.
     */
    public static final class HttpClient {
        private OkHttpClient client;
        private ApiService service;

        /**
         * Rebuilds the client. The HTTP cache (used only where ApiCacheUtils supports caching) is the
         * one given, or a new one on ApiCacheUtils' cache folder when null, e.g. after clearCache.
         */
        public synchronized void update(Cache cache) {
            // The context, the cache helper and the network checker are made once per rebuild and
            // captured by the interceptor below, so every request of this client shares them.
            Context context = AppContextKt.getAppContext().getContext();
            ApiCacheUtils apiCacheUtils = new ApiCacheUtils(context);
            NetworkStateChecker networkStateChecker = new NetworkStateChecker();
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request original = chain.request();
                            // Offline, the request never reaches the network or the cache: the
                            // interceptor returns ApiCacheUtils' offline response at once, without
                            // adding a token.
                            if (!networkStateChecker.isOnline(context)) {
                                return apiCacheUtils.offlineResponse(original, new Response.Builder());
                            }
                            Request.Builder request = original.newBuilder();
                            // The token is read for each request, so a token saved or removed
                            // after the client was built takes effect on the next call; a null or
                            // empty token sends no Authorization header.
                            String token = accessToken();
                            if (token != null && !token.isEmpty()) {
                                request.header("Authorization", "Bearer " + token);
                            }
                            // The helper is given the request builder before it is built, so any
                            // header it sets for a translations URL goes out with this request.
                            apiCacheUtils.invalidateTranslationCache(original.url().toString(), request);
                            return chain.proceed(request.build());
                        }
                    });
            // Without cache support the client has no HTTP cache at all, and the cache argument is
            // ignored.
            if (apiCacheUtils.isCacheSupported()) {
                builder.cache(cache != null ? cache : apiCacheUtils.getCacheConfig());
            }
            // The client is assigned before the service is made on it, so getClient and the new
            // service refer to the same client.
            client = builder.build();
            service = new Retrofit.Builder()
                    .baseUrl(BuildConfig.API_BASE_URL)
                    .client(client)
                    // Callbacks on the main thread, as Retrofit does by itself on a device
                    .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }

        /**
         * Synchronized with update, so two threads calling first cannot build two clients; later
         * calls only return the stored service.
         */
        synchronized ApiService getService() {
            if (service == null) {
                update(null);
            }
            return service;
        }

        synchronized OkHttpClient getClient() {
            return client;
        }

        /** The signed-in user's access token (AuthRepository), null when nobody is signed in. */
        private static String accessToken() {
            // A missing AuthToken and a token without an access token both give null, which the
            // interceptor treats as not signed in.
            AuthToken token = ServiceLocator.getSessionStore().getAuthToken();
            return token != null ? token.getAccessToken() : null;
        }
    }

    /**
     * The client's open connections; clear() closes the idle ones, so the next request starts a
     * new connection.
     */
    public final class Session {
        /**
         * Does nothing before the first client is built; otherwise it evicts idle connections from
         * the current client's pool only, and requests in flight keep their connections.
         */
        public void clear() {
            OkHttpClient client = httpClient.getClient();
            if (client != null) {
                client.connectionPool().evictAll();
            }
        }
    }
}
