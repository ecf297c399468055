// Stand-in for Scarlet 0.2 (com.tinder.scarlet, not served by Maven Central): turns messages into objects and back.
package com.tinder.scarlet;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public interface MessageAdapter<T> {

    T fromMessage(Message message);

    Message toMessage(T data);

    interface Factory {
        /** Throws IllegalArgumentException when this factory cannot handle the type. */
        MessageAdapter<?> create(Type type, Annotation[] annotations);
    }
}
