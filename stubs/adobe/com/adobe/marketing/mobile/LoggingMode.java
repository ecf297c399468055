// Stand-in for the Adobe Mobile SDK's LoggingMode (com.adobe.marketing.mobile), not served by any registry.
package com.adobe.marketing.mobile;

/** Log levels, least to most verbose. */
public enum LoggingMode {
    ERROR,
    WARNING,
    DEBUG,
    VERBOSE
}
