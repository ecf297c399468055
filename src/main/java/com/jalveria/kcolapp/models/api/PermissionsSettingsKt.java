/*
 * Flattens the nullable permission flags of a PermissionsSettings response into a
 * PermissionsViewModel of plain booleans, where every absent flag counts as false. Seventeen
 * flags, covering notification kinds, app features, equipment kinds and which call details to
 * show, are read one by one. They are then passed to the constructor in a fixed order.
 */
package com.jalveria.kcolapp.models.api;

import com.jalveria.kcolapp.models.view.PermissionsViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionsSettingsKt {
    public static final PermissionsViewModel toPermissionsViewModel(PermissionsSettings permissionsSettings) {
        Intrinsics.checkNotNullParameter(permissionsSettings, "$this$toPermissionsViewModel");
        // getPermissions() is called once per flag without a null check, so the permissions object
        // must be present.
        Boolean notifyRepair = permissionsSettings.getPermissions().getNotifyRepair();
        Boolean notifyMaintenance = permissionsSettings.getPermissions().getNotifyMaintenance();
        Boolean notifyEntrapment = permissionsSettings.getPermissions().getNotifyEntrapment();
        Boolean notifyBreakdown = permissionsSettings.getPermissions().getNotifyBreakdown();
        Boolean mobileApp = permissionsSettings.getPermissions().getMobileApp();
        Boolean contractExpenditure = permissionsSettings.getPermissions().getContractExpenditure();
        Boolean completeUnitHistory = permissionsSettings.getPermissions().getCompleteUnitHistory();
        Boolean community = permissionsSettings.getPermissions().getCommunity();
        Boolean callout = permissionsSettings.getPermissions().getCallout();
        Boolean availability = permissionsSettings.getPermissions().getAvailability();
        Boolean scalator = permissionsSettings.getPermissions().getScalator();
        Boolean elevator = permissionsSettings.getPermissions().getElevator();
        Boolean showTime = permissionsSettings.getPermissions().getShowTime();
        Boolean showEta = permissionsSettings.getPermissions().getShowEta();
        Boolean showResponsetime = permissionsSettings.getPermissions().getShowResponsetime();
        Boolean maintenanceReport = permissionsSettings.getPermissions().getMaintenanceReport();
        Boolean showCallerName = permissionsSettings.getPermissions().getShowCallerName();
        // The arguments are positional, so their order must match the PermissionsViewModel
        // constructor exactly, and swapping two would silently exchange those permissions. The
        // form "x != null && x" maps null and false to false and only true to true, which also
        // avoids unboxing a null Boolean.
        PermissionsViewModel model = new PermissionsViewModel(notifyRepair != null && notifyRepair, notifyMaintenance != null && notifyMaintenance, notifyEntrapment != null && notifyEntrapment, notifyBreakdown != null && notifyBreakdown, mobileApp != null && mobileApp, contractExpenditure != null && contractExpenditure, completeUnitHistory != null && completeUnitHistory, community != null && community, callout != null && callout, availability != null && availability, scalator != null && scalator, elevator != null && elevator, showTime != null && showTime, showEta != null && showEta, showResponsetime != null && showResponsetime, maintenanceReport != null && maintenanceReport, showCallerName != null && showCallerName);
        return model;
    }
}
