// Stand-in for the Adobe Mobile SDK's Lifecycle extension (com.adobe.marketing.mobile), not served by any registry.
package com.adobe.marketing.mobile;

/**
 * Unlike the SDK's, registerExtension here registers no extension with MobileCore.
 */
public final class Lifecycle {
    private Lifecycle() {
    }

    /** Nothing to register: the stand-in MobileCore sends nothing. */
    public static void registerExtension() {
    }
}
