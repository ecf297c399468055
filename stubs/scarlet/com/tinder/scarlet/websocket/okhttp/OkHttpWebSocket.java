// Stand-in for Scarlet 0.2 (com.tinder.scarlet, not served by Maven Central): the websocket protocol over
// OkHttp. Each open() starts one OkHttp websocket with the request factory's request; closing sends the
// factory's shutdown reason.
package com.tinder.scarlet.websocket.okhttp;

import com.tinder.scarlet.Message;
import com.tinder.scarlet.Protocol;
import com.tinder.scarlet.websocket.ShutdownReason;
import com.tinder.scarlet.websocket.WebSocketEvent;

import kotlin.jvm.functions.Function0;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public final class OkHttpWebSocket implements Protocol {

    private final OkHttpClient okHttpClient;
    private final RequestFactory requestFactory;

    public OkHttpWebSocket(OkHttpClient okHttpClient, RequestFactory requestFactory) {
        this.okHttpClient = okHttpClient;
        this.requestFactory = requestFactory;
    }

    @Override
    public Channel open(final Channel.Listener listener) {
        final WebSocket webSocket = okHttpClient.newWebSocket(requestFactory.createRequest(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                listener.onEvent(new WebSocketEvent.OnConnectionOpened(webSocket));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                listener.onEvent(new WebSocketEvent.OnMessageReceived(new Message.Text(text)));
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                listener.onEvent(new WebSocketEvent.OnMessageReceived(new Message.Bytes(bytes.toByteArray())));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                listener.onEvent(new WebSocketEvent.OnConnectionClosing(new ShutdownReason(code, reason)));
                webSocket.close(code, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                listener.onEvent(new WebSocketEvent.OnConnectionClosed(new ShutdownReason(code, reason)));
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                listener.onEvent(new WebSocketEvent.OnConnectionFailed(t));
            }
        });
        return new Channel() {
            @Override
            public boolean send(Message message) {
                if (message instanceof Message.Text) {
                    return webSocket.send(((Message.Text) message).getValue());
                }
                return webSocket.send(ByteString.of(((Message.Bytes) message).getValue()));
            }

            @Override
            public void close() {
                ShutdownReason reason = requestFactory.createShutdownReason();
                webSocket.close(reason.getCode(), reason.getReason());
            }
        };
    }

    /** Gives the request each connection opens with, and the reason it is closed with. */
    public interface RequestFactory {
        Request createRequest();

        ShutdownReason createShutdownReason();
    }

    public static final class SimpleRequestFactory implements RequestFactory {
        private final Function0<Request> createRequest;
        private final Function0<ShutdownReason> createShutdownReason;

        public SimpleRequestFactory(Function0<Request> createRequest, Function0<ShutdownReason> createShutdownReason) {
            this.createRequest = createRequest;
            this.createShutdownReason = createShutdownReason;
        }

        @Override
        public Request createRequest() {
            return createRequest.invoke();
        }

        @Override
        public ShutdownReason createShutdownReason() {
            return createShutdownReason.invoke();
        }
    }
}
