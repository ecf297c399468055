/*
 * Push destinations, each holding the label text that getLabel returns, such as
 * "workOrderOverview" for WORKORDEROVERVIEW.
 */
package com.jalveria.kcolapp.push;

public enum PushTarget {
    WORKORDEROVERVIEW("workOrderOverview"),
    OVERVIEW("Overview"),
    EQUIPMENTOVERVIEW("equipmentOverview"),
    WORKORDEROVERVIEWUPCOMING("workOrderOverviewUpcoming"),
    RESTART_NOTIFICATION("restartNotification");
    
    private final String label;

    private PushTarget(String str) {
        this.label = str;
    }

    public final String getLabel() {
        return this.label;
    }
}
