// Stand-in for Scarlet 0.2 (com.tinder.scarlet, not served by Maven Central): lets service methods return
// RxJava 2 Flowables.
package com.tinder.scarlet.streamadapter.rxjava2;

import com.tinder.scarlet.StreamAdapter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Flowable;

public final class RxJava2StreamAdapterFactory implements StreamAdapter.Factory {

    @Override
    public StreamAdapter<Object, Object> create(Type type) {
        Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
        // This stub adapts only Flowable; Scarlet's own factory also adapts Observable.
        if (raw == Flowable.class) {
            return Flowable::fromPublisher;
        }
        throw new IllegalArgumentException(type + " is not supported by this stream adapter");
    }
}
