// Stand-in for Scarlet 0.2 (com.tinder.scarlet, not served by Maven Central): a websocket message, text or bytes.
package com.tinder.scarlet;

import java.util.Arrays;

public abstract class Message {

    private Message() {
    }

    /** A text frame; toString gives "Text(value=...)" as the Kotlin data class does. */
    public static final class Text extends Message {
        private final String value;

        public Text(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Text && ((Text) other).value.equals(value);
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }

        @Override
        public String toString() {
            return "Text(value=" + value + ")";
        }
    }

    /** A binary frame. */
    public static final class Bytes extends Message {
        private final byte[] value;

        public Bytes(byte[] value) {
            this.value = value;
        }

        public byte[] getValue() {
            return value;
        }

        @Override
        public String toString() {
            return "Bytes(value=" + Arrays.toString(value) + ")";
        }
    }
}
