/*
 * Maps each of the three navigation sections to the resource id of its navigation item, which
 * getNavigationId returns.
 */
package com.jalveria.kcolapp.scene;

import com.jalveria.kcolapp.R;

public enum NavigationSection {
    OVERVIEW(R.id.navigation_home),
    REQUEST_SERVICE(R.id.navigation_request),
    REPORTS(R.id.navigation_reports);
    
    private final int navigationId;

    private NavigationSection(int navigationId) {
        this.navigationId = navigationId;
    }

    public final int getNavigationId() {
        return this.navigationId;
    }
}
