/*
 * Models the JSON subscription request for the live-status socket: a token, an auth type and a
 * list of typed subscriptions. Moshi writes the fields by reflection under the names in the @Json
 * annotations.
 */
package com.jalveria.kcolapp.backend.websocket;

import com.squareup.moshi.Json;

import java.util.List;

/**
 * The message that asks the live-status socket for streams: the user's token, how it is to be
 * checked, and the subscriptions. Java, so Moshi can write it by reflection.
 */
public final class Subscribe {

    @Json(name = "token")
    private final String token;

    @Json(name = "authType")
    private final String authType;

    @Json(name = "subscriptions")
    private final List<Subscription> subscriptions;

    /**
     * The list is stored as given, not copied.
     */
    public Subscribe(String token, String authType, List<Subscription> subscriptions) {
        this.token = token;
        this.authType = authType;
        this.subscriptions = subscriptions;
    }

    public String getToken() {
        return token;
    }

    public String getAuthType() {
        return authType;
    }

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

    /**
     * One stream (type, e.g. "mvt" for movements) of the given equipment numbers. The same wire
     * shape as EquipmentSub ("type", "kens"), for several numbers at once.
     */
    public static final class Subscription {

        /**
         * Written under the key "kens"; each Subscription sends all of its numbers in one entry,
         * e.g. two numbers with type "mvt" make a single entry.
         */
        @Json(name = "kens")
        private final List<String> equipmentNumbers;

        @Json(name = "type")
        private final String type;

        /**
         * The arguments come in the order numbers, then type, the reverse of Subscribe's own
         * arguments.
         */
        public Subscription(List<String> equipmentNumbers, String type) {
            this.equipmentNumbers = equipmentNumbers;
            this.type = type;
        }

        public List<String> getEquipmentNumbers() {
            return equipmentNumbers;
        }

        public String getType() {
            return type;
        }
    }
}
