/*
 * Holds the profile name and privacy link the settings screen shows, both empty by default.
 */
package com.jalveria.kcolapp.models.view

/**
 * What the settings screen shows of the profile. The constructor takes privacyPoliceUrl, the
 * screen reads it back as privacyLink.
 */
class SettingsViewModel(
    val name: String = "",
    privacyPoliceUrl: String = ""
) {
    /**
     * Copied from the constructor argument once.
     */
    val privacyLink: String = privacyPoliceUrl
}
