// Stand-in for the Pushwoosh SDK's com.pushwoosh.notification.PushMessage, not served by any registry.
package com.pushwoosh.notification;

import android.os.Bundle;

/** A received push, read from its bundle as Pushwoosh sends it ("header", "title", custom data "u"). */
public class PushMessage {
    private final Bundle extras;

    public PushMessage(Bundle extras) {
        this.extras = extras != null ? extras : new Bundle();
    }

    public String getHeader() {
        return extras.getString("header");
    }

    public String getMessage() {
        return extras.getString("title");
    }

    /** The JSON the sender attached, null when none. */
    public String getCustomData() {
        return extras.getString("u");
    }
}
