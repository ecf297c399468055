/*
 * The table is built once when the class loads. A caller indexes VIEW_TYPE_CASES by a view type's
 * ordinal and switches on the value: HEADER gives 1 and BUILDING gives 2.
 */
package com.jalveria.kcolapp.scene.onboarding.buildings;

// Maps EquipmentListAdapter.ViewType ordinals to switch case numbers.
public final class ViewTypeSwitchMap {
    /**
     * Sized for every view type. Types not listed keep 0, which matches no case.
     */
    public static final int[] VIEW_TYPE_CASES = new int[EquipmentListAdapter.ViewType.values().length];

    static {
        VIEW_TYPE_CASES[EquipmentListAdapter.ViewType.HEADER.ordinal()] = 1;
        VIEW_TYPE_CASES[EquipmentListAdapter.ViewType.BUILDING.ordinal()] = 2;
    }
}
