/*
 * Identifiers of the screens that a Navigator can be asked to open.
 */
package com.jalveria.kcolapp.scene;

public enum ScreenId {
    WORK_ORDERS_UPCOMING,
    WORK_ORDERS_COMPLETED,
    EQUIPMENT_DETAILS,
    WORK_ORDER_DETAILS,
    REQUEST_REPAIR_SELECT_EQUIPMENT,
    BUILDING_DETAILS,
    RESTART_NOTIFICATION
}
