/*
 * Filled once when the class loads, so a switch on whenMappings[type.ordinal()] takes case 1 for
 * ACTION and its default branch for every other type.
 */
package com.jalveria.kcolapp.restart;

// Maps event types to their switch case indices
public final class RestartEventTypeSwitchMap {
    /**
     * Indexed by ordinal. ACTION maps to 1, and every other type stays 0, meaning no case.
     */
    public static final int[] whenMappings = new int[RestartEventListViewModel.RestartEventType.values().length];

    static {
        whenMappings[RestartEventListViewModel.RestartEventType.ACTION.ordinal()] = 1;
    }
}
