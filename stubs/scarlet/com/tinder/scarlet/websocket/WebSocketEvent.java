// Stand-in for Scarlet 0.2 (com.tinder.scarlet, not served by Maven Central): what happens on a websocket
// connection, as a service's @Receive stream delivers it.
package com.tinder.scarlet.websocket;

import com.tinder.scarlet.Message;

/**
 * The events in this stub define no equals or hashCode, so two events with the same contents
 * compare unequal; Scarlet declares them as Kotlin data classes, which compare by their fields.
 */
public abstract class WebSocketEvent {

    private WebSocketEvent() {
    }

    public static final class OnConnectionOpened extends WebSocketEvent {
        private final Object webSocket;

        public OnConnectionOpened(Object webSocket) {
            this.webSocket = webSocket;
        }

        public Object getWebSocket() {
            return webSocket;
        }

        @Override
        public String toString() {
            return "OnConnectionOpened(webSocket=" + webSocket + ")";
        }
    }

    public static final class OnMessageReceived extends WebSocketEvent {
        private final Message message;

        public OnMessageReceived(Message message) {
            this.message = message;
        }

        public Message getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "OnMessageReceived(message=" + message + ")";
        }
    }

    public static final class OnConnectionClosing extends WebSocketEvent {
        private final ShutdownReason shutdownReason;

        public OnConnectionClosing(ShutdownReason shutdownReason) {
            this.shutdownReason = shutdownReason;
        }

        public ShutdownReason getShutdownReason() {
            return shutdownReason;
        }

        @Override
        public String toString() {
            return "OnConnectionClosing(shutdownReason=" + shutdownReason + ")";
        }
    }

    public static final class OnConnectionClosed extends WebSocketEvent {
        private final ShutdownReason shutdownReason;

        public OnConnectionClosed(ShutdownReason shutdownReason) {
            this.shutdownReason = shutdownReason;
        }

        public ShutdownReason getShutdownReason() {
            return shutdownReason;
        }

        @Override
        public String toString() {
            return "OnConnectionClosed(shutdownReason=" + shutdownReason + ")";
        }
    }

    public static final class OnConnectionFailed extends WebSocketEvent {
        private final Throwable throwable;

        public OnConnectionFailed(Throwable throwable) {
            this.throwable = throwable;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        @Override
        public String toString() {
            return "OnConnectionFailed(throwable=" + throwable + ")";
        }
    }
}
