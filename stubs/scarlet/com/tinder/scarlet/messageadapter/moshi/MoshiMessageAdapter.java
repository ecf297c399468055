// Stand-in for Scarlet 0.2 (com.tinder.scarlet, not served by Maven Central): message adapter that writes and
// reads messages as JSON with Moshi.
package com.tinder.scarlet.messageadapter.moshi;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.tinder.scarlet.Message;
import com.tinder.scarlet.MessageAdapter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public final class MoshiMessageAdapter<T> implements MessageAdapter<T> {

    private final JsonAdapter<T> jsonAdapter;

    private MoshiMessageAdapter(JsonAdapter<T> jsonAdapter) {
        this.jsonAdapter = jsonAdapter;
    }

    @Override
    public T fromMessage(Message message) {
        String json = message instanceof Message.Text
                ? ((Message.Text) message).getValue()
                : new String(((Message.Bytes) message).getValue(), StandardCharsets.UTF_8);
        try {
            return jsonAdapter.fromJson(json);
        } catch (IOException e) {
            throw new IllegalArgumentException("Not JSON of the expected type: " + json, e);
        }
    }

    @Override
    public Message toMessage(T data) {
        return new Message.Text(jsonAdapter.toJson(data));
    }

    public static final class Factory implements MessageAdapter.Factory {
        private final Moshi moshi;

        public Factory() {
            this(new Moshi.Builder().build());
        }

        public Factory(Moshi moshi) {
            this.moshi = moshi;
        }

        /**
         * This stub ignores the annotations argument, so JSON qualifier annotations on a service
         * method change nothing here; Scarlet's factory hands them to Moshi when it picks the
         * adapter.
         */
        @Override
        public MessageAdapter<?> create(Type type, Annotation[] annotations) {
            return new MoshiMessageAdapter<Object>(moshi.adapter(type));
        }
    }
}
