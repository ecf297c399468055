/*
 * Enumerates the five report kinds a push message can refer to, each declared with a text label.
 */
package com.jalveria.kcolapp.push;

public enum PushReportType {
    WORKORDERDETAIL("workOrderDetail"),
    MONTHLYSUMMARY("monthlySummary"),
    QUARTERLYSUMMARY("quarterlySummary"),
    REPORTS("Reports"),
    RESTARTNOTIFICATION("restartNotification");

    private PushReportType(String str) {
    }
}
