package com.jalveria.kcolapp.restart;

// Maps item types to their switch case indices
public final class ActionSwitchMap {
    /**
     * Indexed by ordinal. ACTION maps to 1, and every other type stays 0, meaning no case.
     */
    public static final int[] $SwitchMap$com$kone$kcolapp$restart$RestartEventListModel$ItemType = new int[RestartEventListViewModel.RestartEventType.values().length];

    static {
        $SwitchMap$com$kone$kcolapp$restart$RestartEventListModel$ItemType[RestartEventListViewModel.RestartEventType.ACTION.ordinal()] = 1;
    }
}
