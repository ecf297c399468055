// Stand-in for Scarlet 0.2 (com.tinder.scarlet, not served by Maven Central): the transport Scarlet opens
// (here OkHttpWebSocket). One open() is one connection.
package com.tinder.scarlet;

import com.tinder.scarlet.websocket.WebSocketEvent;

public interface Protocol {

    /** Starts one connection; its events go to listener as they happen. */
    Channel open(Channel.Listener listener);

    interface Channel {
        /** False when the message could not be queued (connection closed). */
        boolean send(Message message);

        /** Closes the connection with the protocol's shutdown reason. */
        void close();

        interface Listener {
            void onEvent(WebSocketEvent event);
        }
    }
}
