// Stand-in for Scarlet 0.2 (com.tinder.scarlet, not served by Maven Central): turns an interface of @Receive and
// @Send methods into a websocket client over a Protocol (OkHttpWebSocket). The connection opens when the first
// @Receive stream is subscribed and closes when the last one is cancelled; @Send goes over the open connection
// through the configured message adapters (Moshi), streams come out through the stream adapters (RxJava 2).
// Unlike the real library there is no lifecycle and no reconnection with backoff: lifecycle and backoffStrategy
// are kept but not used.
package com.tinder.scarlet;

import com.tinder.scarlet.websocket.WebSocketEvent;
import com.tinder.scarlet.ws.Receive;
import com.tinder.scarlet.ws.Send;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Scarlet {

    public static final Companion Companion = new Companion();

    private final Protocol protocol;
    private final Configuration configuration;
    private final Object lock = new Object();
    private final List<FlowableEmitter<WebSocketEvent>> observers = new ArrayList<>();
    private Protocol.Channel channel;

    public Scarlet(Protocol protocol, Configuration configuration) {
        this.protocol = protocol;
        this.configuration = configuration;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return "Scarlet service " + service.getName();
                }
            }
            if (method.isAnnotationPresent(Receive.class)) {
                return receive(method);
            }
            if (method.isAnnotationPresent(Send.class)) {
                boolean sent = send(method, args[0]);
                Class<?> returnType = method.getReturnType();
                return returnType == boolean.class || returnType == Boolean.class ? (Object) sent : null;
            }
            throw new IllegalStateException(method + " is neither @Receive nor @Send");
        });
    }

    private Object receive(Method method) {
        Type returnType = method.getGenericReturnType();
        Type elementType = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        if (elementType instanceof WildcardType) {
            elementType = ((WildcardType) elementType).getUpperBounds()[0];
        }
        Flowable<Object> stream;
        if (elementType == WebSocketEvent.class) {
            stream = events().cast(Object.class);
        } else {
            @SuppressWarnings("unchecked")
            final MessageAdapter<Object> adapter = (MessageAdapter<Object>) messageAdapter(elementType, method.getAnnotations());
            stream = events().ofType(WebSocketEvent.OnMessageReceived.class)
                    .map(event -> adapter.fromMessage(event.getMessage()));
        }
        return streamAdapter(returnType).adapt(stream);
    }

    private boolean send(Method method, Object data) {
        Message message;
        if (data instanceof Message) {
            message = (Message) data;
        } else {
            @SuppressWarnings("unchecked")
            MessageAdapter<Object> adapter = (MessageAdapter<Object>) messageAdapter(
                    method.getGenericParameterTypes()[0], method.getParameterAnnotations()[0]);
            message = adapter.toMessage(data);
        }
        Protocol.Channel open;
        synchronized (lock) {
            open = channel;
        }
        return open != null && open.send(message);
    }

    /** Each subscription observes the one shared connection, which it opens if none is open. */
    private Flowable<WebSocketEvent> events() {
        return Flowable.create(emitter -> {
            final FlowableEmitter<WebSocketEvent> observer = emitter.serialize();
            synchronized (lock) {
                observers.add(observer);
                if (channel == null) {
                    openChannel();
                }
            }
            emitter.setCancellable(() -> {
                Protocol.Channel toClose = null;
                synchronized (lock) {
                    observers.remove(observer);
                    if (observers.isEmpty()) {
                        toClose = channel;
                        channel = null;
                    }
                }
                if (toClose != null) {
                    toClose.close();
                }
            });
        }, BackpressureStrategy.BUFFER);
    }

    // Called with lock held.
    private void openChannel() {
        final Protocol.Channel[] opened = new Protocol.Channel[1];
        opened[0] = protocol.open(event -> {
            List<FlowableEmitter<WebSocketEvent>> current;
            synchronized (lock) {
                if ((event instanceof WebSocketEvent.OnConnectionClosed
                        || event instanceof WebSocketEvent.OnConnectionFailed) && channel == opened[0]) {
                    channel = null;
                }
                current = new ArrayList<>(observers);
            }
            for (FlowableEmitter<WebSocketEvent> observer : current) {
                observer.onNext(event);
            }
        });
        channel = opened[0];
    }

    private MessageAdapter<?> messageAdapter(Type type, Annotation[] annotations) {
        for (MessageAdapter.Factory factory : configuration.getMessageAdapterFactories()) {
            try {
                return factory.create(type, annotations);
            } catch (IllegalArgumentException unsupported) {
                // try the next factory
            }
        }
        throw new IllegalArgumentException("No message adapter for " + type);
    }

    private StreamAdapter<Object, Object> streamAdapter(Type type) {
        for (StreamAdapter.Factory factory : configuration.getStreamAdapterFactories()) {
            try {
                return factory.create(type);
            } catch (IllegalArgumentException unsupported) {
                // try the next factory
            }
        }
        throw new IllegalArgumentException("No stream adapter for " + type);
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public static final class Configuration {
        private final Object lifecycle;
        private final Object backoffStrategy;
        private final List<MessageAdapter.Factory> messageAdapterFactories;
        private final List<StreamAdapter.Factory> streamAdapterFactories;
        private final boolean debug;

        /** lifecycle and backoffStrategy stand for Scarlet's Lifecycle and BackoffStrategy; unused here. */
        public Configuration(Object lifecycle, Object backoffStrategy,
                             List<MessageAdapter.Factory> messageAdapterFactories,
                             List<StreamAdapter.Factory> streamAdapterFactories, boolean debug) {
            this.lifecycle = lifecycle;
            this.backoffStrategy = backoffStrategy;
            this.messageAdapterFactories = messageAdapterFactories;
            this.streamAdapterFactories = streamAdapterFactories;
            this.debug = debug;
        }

        /**
         * The Kotlin default-argument form: bits 1, 2, 4, 8 and 16 of mask give the lifecycle, backoff
         * strategy, message adapter factories, stream adapter factories and debug their defaults.
         */
        public Configuration(Object lifecycle, Object backoffStrategy,
                             List<MessageAdapter.Factory> messageAdapterFactories,
                             List<StreamAdapter.Factory> streamAdapterFactories, boolean debug,
                             int mask, DefaultConstructorMarker marker) {
            // A defaulted lifecycle or backoff strategy becomes null here, where the library
            // supplies its own defaults; this stub uses neither.
            this((mask & 1) != 0 ? null : lifecycle,
                    (mask & 2) != 0 ? null : backoffStrategy,
                    (mask & 4) != 0 ? Collections.<MessageAdapter.Factory>emptyList() : messageAdapterFactories,
                    (mask & 8) != 0 ? Collections.<StreamAdapter.Factory>emptyList() : streamAdapterFactories,
                    (mask & 16) == 0 && debug);
        }

        public Object getLifecycle() {
            return lifecycle;
        }

        public Object getBackoffStrategy() {
            return backoffStrategy;
        }

        public List<MessageAdapter.Factory> getMessageAdapterFactories() {
            return messageAdapterFactories;
        }

        public List<StreamAdapter.Factory> getStreamAdapterFactories() {
            return streamAdapterFactories;
        }

        public boolean getDebug() {
            return debug;
        }
    }
}
