// Stand-in for Scarlet 0.2 (com.tinder.scarlet, not served by Maven Central): turns Scarlet's stream (a
// reactive-streams Publisher) into the type a service method returns.
package com.tinder.scarlet;

import org.reactivestreams.Publisher;

import java.lang.reflect.Type;

public interface StreamAdapter<T, R> {

    R adapt(Publisher<T> stream);

    interface Factory {
        /** Throws IllegalArgumentException when this factory cannot handle the type. */
        StreamAdapter<Object, Object> create(Type type);
    }
}
