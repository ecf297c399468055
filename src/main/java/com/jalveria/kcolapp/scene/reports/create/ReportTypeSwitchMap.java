/*
 * Gives each ReportType ordinal a branch number: 1 for LIST_OF_WORK, 2 for MAINTENANCE_PLAN, 0 for
 * any other.
 */
package com.jalveria.kcolapp.scene.reports.create;

import com.jalveria.kcolapp.models.view.reports.ReportType;

public final class ReportTypeSwitchMap {
    public static final int[] whenMappings;

    static {
        int[] map = new int[ReportType.values().length];

        map[ReportType.LIST_OF_WORK.ordinal()] = 1;
        map[ReportType.MAINTENANCE_PLAN.ordinal()] = 2;

        whenMappings = map;

    }
}
