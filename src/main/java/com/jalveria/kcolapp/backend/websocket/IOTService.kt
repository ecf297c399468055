/*
 * Declares the live-status websocket interface: an event stream to observe and a subscription
 * message to send.
 */
package com.jalveria.kcolapp.backend.websocket

import com.tinder.scarlet.websocket.WebSocketEvent
import com.tinder.scarlet.ws.Receive
import com.tinder.scarlet.ws.Send
import io.reactivex.Flowable

/**
 * The live-status websocket as a Scarlet service: the connection's events (movement messages arrive
 * as OnMessageReceived) and the Subscribe message that asks for them.
 */
interface IOTService {

    @Receive
    fun observeWebSocketEvent(): Flowable<WebSocketEvent>

    @Send
    fun sendSubscribe(subscribe: Subscribe)
}
