// Part of the backend stand-in (see BackendServer): the live-status websocket (/socket). The client sends a
// Subscribe message with a token it was issued and subscriptions of type "mvt" naming equipment numbers;
// the socket then sends, for each subscribed connected unit, the trips of its data entry one after another
// (round robin) as movement messages {deviceId, deviceType, timestamp, startFloor, stopFloor, duration,
// messageType, equipmentNumber}.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import static backend.BackendData.bool;
import static backend.BackendData.shortNumber;
import static backend.BackendData.str;

final class LiveStatusSocket extends WebSocketListener {

    private final BackendServer server;
    private final ScheduledExecutorService timer;
    private final long intervalMillis;
    private final List<ScheduledFuture<?>> tasks = new ArrayList<>();

    LiveStatusSocket(BackendServer server, ScheduledExecutorService timer, long intervalMillis) {
        this.server = server;
        this.timer = timer;
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        JsonObject message;
        try {
            message = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            webSocket.close(4400, "not a JSON object");
            return;
        }
        // The token travels as one of the message's texts (the client's Subscribe names it "token").
        boolean authorized = false;
        List<JsonObject> subscriptions = new ArrayList<>();
        for (Map.Entry<String, JsonElement> field : message.entrySet()) {
            JsonElement value = field.getValue();
            if (value.isJsonPrimitive() && server.isIssuedToken(value.getAsString())) {
                authorized = true;
            } else if (value.isJsonArray()) {
                for (JsonElement item : value.getAsJsonArray()) {
                    if (item.isJsonObject()) {
                        subscriptions.add(item.getAsJsonObject());
                    }
                }
            }
        }
        if (!authorized) {
            webSocket.close(4401, "unauthorized");
            return;
        }
        for (JsonObject subscription : subscriptions) {
            if (!"mvt".equals(str(subscription, "type"))) {
                continue;
            }
            for (Map.Entry<String, JsonElement> field : subscription.entrySet()) {
                if (field.getValue().isJsonArray()) {
                    for (JsonElement number : field.getValue().getAsJsonArray()) {
                        if (number.isJsonPrimitive()) {
                            subscribe(webSocket, number.getAsString());
                        }
                    }
                }
            }
        }
    }

    private void subscribe(WebSocket webSocket, String number) {
        JsonObject equipment;
        synchronized (server.data) {
            equipment = server.data.equipmentByNumber(number);
        }
        if (equipment == null || !bool(equipment, "isConnected") || !equipment.has("trips")) {
            return;
        }
        JsonArray trips = equipment.getAsJsonArray("trips");
        if (trips.size() == 0) {
            return;
        }
        int[] next = {0};
        Runnable send = () -> {
            JsonObject trip = trips.get(next[0]++ % trips.size()).getAsJsonObject();
            JsonObject movement = new JsonObject();
            movement.addProperty("deviceId", str(equipment, "deviceId"));
            movement.addProperty("deviceType", str(equipment, "equipmentTypeSimplified"));
            movement.addProperty("timestamp", System.currentTimeMillis());
            movement.add("startFloor", trip.get("startFloor"));
            movement.add("stopFloor", trip.get("stopFloor"));
            movement.add("duration", trip.get("duration"));
            movement.addProperty("messageType", "mvt");
            movement.addProperty("equipmentNumber", shortNumber(str(equipment, "number")));
            webSocket.send(BackendData.GSON.toJson(movement));
        };
        synchronized (tasks) {
            tasks.add(timer.scheduleWithFixedDelay(send, Math.min(200, intervalMillis), intervalMillis, TimeUnit.MILLISECONDS));
        }
    }

    private void stop() {
        synchronized (tasks) {
            for (ScheduledFuture<?> task : tasks) {
                task.cancel(false);
            }
            tasks.clear();
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        stop();
        webSocket.close(1000, null);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        stop();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        stop();
    }
}
