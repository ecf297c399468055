/*
 * Turns enum constants into small consecutive case numbers so callers can branch with an int
 * switch: index an array by a constant's ordinal() and read 1 upward, in the order the static
 * block lists them. All three arrays are filled once, when the class initialises.
 */
package com.jalveria.kcolapp.scene.equipmentdetails;

import com.jalveria.kcolapp.models.view.EquipmentNeedType;
import com.jalveria.kcolapp.models.view.EquipmentType;

/**
 * Ordinal lookup tables for switches over equipment types, animation directions and equipment need types.
 */
public final class EquipmentSwitchMap {
    /**
     * Sized from values() so every ordinal is a valid index; any constant not assigned below keeps
     * the array default 0, which no listed constant uses.
     */
    public static final int[] EQUIPMENT_TYPE = new int[EquipmentType.values().length];
    public static final int[] ANIMATION_DIRECTION;
    public static final int[] EQUIPMENT_NEED_TYPE;

    static {
        EQUIPMENT_TYPE[EquipmentType.ELEVATOR.ordinal()] = 1;
        EQUIPMENT_TYPE[EquipmentType.AUTOWALK.ordinal()] = 2;
        EQUIPMENT_TYPE[EquipmentType.ESCALATOR.ordinal()] = 3;
        EQUIPMENT_TYPE[EquipmentType.DOOR.ordinal()] = 4;
        EQUIPMENT_TYPE[EquipmentType.OTHER.ordinal()] = 5;
        // Same scheme for the nested AnimationDirection enum of EquipmentHeaderStatusFragment:
        // DOWN reads 1, UP reads 2, any other constant 0.
        ANIMATION_DIRECTION = new int[EquipmentHeaderStatusFragment.AnimationDirection.values().length];
        ANIMATION_DIRECTION[EquipmentHeaderStatusFragment.AnimationDirection.DOWN.ordinal()] = 1;
        ANIMATION_DIRECTION[EquipmentHeaderStatusFragment.AnimationDirection.UP.ordinal()] = 2;
        // Numbers follow this listing order, not ordinal order, so
        // EQUIPMENT_NEED_TYPE[x.ordinal()] is x's position here, e.g. SENSORS gives 8.
        EQUIPMENT_NEED_TYPE = new int[EquipmentNeedType.values().length];
        EQUIPMENT_NEED_TYPE[EquipmentNeedType.ALARMS.ordinal()] = 1;
        EQUIPMENT_NEED_TYPE[EquipmentNeedType.DOORS.ordinal()] = 2;
        EQUIPMENT_NEED_TYPE[EquipmentNeedType.MECHANICAL.ordinal()] = 3;
        EQUIPMENT_NEED_TYPE[EquipmentNeedType.OS.ordinal()] = 4;
        EQUIPMENT_NEED_TYPE[EquipmentNeedType.CONTROL_UNIT.ordinal()] = 5;
        EQUIPMENT_NEED_TYPE[EquipmentNeedType.SIGNALS.ordinal()] = 6;
        EQUIPMENT_NEED_TYPE[EquipmentNeedType.ELECTRICAL.ordinal()] = 7;
        EQUIPMENT_NEED_TYPE[EquipmentNeedType.SENSORS.ordinal()] = 8;
        EQUIPMENT_NEED_TYPE[EquipmentNeedType.OTHER.ordinal()] = 9;
    }
}
