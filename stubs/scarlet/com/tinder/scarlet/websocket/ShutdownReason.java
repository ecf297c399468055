// Stand-in for Scarlet 0.2 (com.tinder.scarlet, not served by Maven Central): the close code and reason sent
// when a connection is shut down.
package com.tinder.scarlet.websocket;

public final class ShutdownReason {

    public static final ShutdownReason GRACEFUL = new ShutdownReason(1000, "Normal closure");

    private final int code;
    private final String reason;

    public ShutdownReason(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ShutdownReason && ((ShutdownReason) other).code == code
                && java.util.Objects.equals(((ShutdownReason) other).reason, reason);
    }

    @Override
    public int hashCode() {
        return 31 * code + (reason == null ? 0 : reason.hashCode());
    }

    @Override
    public String toString() {
        return "ShutdownReason(code=" + code + ", reason=" + reason + ")";
    }
}
