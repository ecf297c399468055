/*
 * Analytics switches: each flag copies the one before it, ending at isAdobeAnalyticsEnabled, so
 * all four are TRUE and change together with that field.
 */
package com.jalveria.kcolapp;

public final class BuildFlags {
    public static final Boolean isAdobeAnalyticsEnabled = Boolean.TRUE;
    public static final Boolean isAppCenterAnalyticsEnabled = isAdobeAnalyticsEnabled;

    public static final Boolean inheritedFlag=isAppCenterAnalyticsEnabled;
    public static final Boolean chainedFlag=inheritedFlag;
}
