/*
 * Measures wall-clock milliseconds since start() and logs the figure under the event name each
 * time it is read.
 */
package com.jalveria.kcolapp.equipment;

public final class ElapsedTimer {

    private String eventName;
    private long startTime;


    public ElapsedTimer( String eventName) {
        this.eventName = eventName;
        // -1 marks a timer that was never started; reading it then gives the current epoch time
        // plus one.
        this.startTime = -1L;
    }


    public final ElapsedTimer start() {
        this.startTime = System.currentTimeMillis();
        return this;
    }

    public final long getElapsedMillis() {
        long elapsedMillis = System.currentTimeMillis() - this.startTime;
        StringBuilder message = new StringBuilder();
        AppLogger.Companion.logValue("KMClock", message.append(this.eventName).append(" : ").append(elapsedMillis).append(" (millis)").toString());
        return elapsedMillis;
    }
}
