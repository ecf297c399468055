/*
 * Holds three WorkOrderEnumType tables indexed by ordinal; entries that are not set stay 0.
 * whenMappings and secondWhenMappings give the same numbers: 1 for MAINTENANCE, 2 for INSPECTION,
 * 3 for TROUBLESHOOTING and 4 for PREVENTIVECHECK.
 */
package com.jalveria.kcolapp.scene.workorder;

import com.jalveria.kcolapp.models.view.WorkOrderEnumType;

public final class WorkOrderTypeSwitchMap {
    public static final int[] whenMappings;
    public static final int[] secondWhenMappings;
    public static final int[] repairWhenMappings;

    static {
        // Sized from values().length, so every ordinal is a valid index.
        int[] map = new int[WorkOrderEnumType.values().length];

        map[WorkOrderEnumType.MAINTENANCE.ordinal()] = 1;
        map[WorkOrderEnumType.INSPECTION.ordinal()] = 2;
        map[WorkOrderEnumType.TROUBLESHOOTING.ordinal()] = 3;
        map[WorkOrderEnumType.PREVENTIVECHECK.ordinal()] = 4;

        whenMappings = map;

        int[] secondMap = new int[WorkOrderEnumType.values().length];

        secondMap[WorkOrderEnumType.MAINTENANCE.ordinal()] = 1;
        secondMap[WorkOrderEnumType.INSPECTION.ordinal()] = 2;
        secondMap[WorkOrderEnumType.TROUBLESHOOTING.ordinal()] = 3;
        secondMap[WorkOrderEnumType.PREVENTIVECHECK.ordinal()] = 4;

        secondWhenMappings = secondMap;

        int[] repairMap = new int[WorkOrderEnumType.values().length];

        // Only REPAIR gets 1 in this table; every other type reads 0.
        repairMap[WorkOrderEnumType.REPAIR.ordinal()] = 1;

        repairWhenMappings = repairMap;
    }
}
