/*
 * Maps a stored profile to the profile and settings view models, and writes an edited profile view
 * model back. Reading fills missing values with defaults. Patching copies only the editable fields
 * into a copy of profileData, so fields the form does not edit, such as dispatchOptions and
 * has247equipment, stay as stored.
 */
package com.jalveria.kcolapp.models.api

import com.jalveria.kcolapp.models.view.DispatchOption
import com.jalveria.kcolapp.models.view.ProfileViewModel
import com.jalveria.kcolapp.models.view.SelectionViewModel
import com.jalveria.kcolapp.models.view.SettingsViewModel

/**
 * The full name is the first and last name joined by a space and trimmed, so firstName "Ann" with
 * an empty lastName gives "Ann", not "Ann ". The salutation takes the title's label, and the
 * language contributes its key.
 */
fun Profile.patch(profileViewModel: ProfileViewModel): Profile =
    copy(
        profileData = profileData.copy(
            firstName = profileViewModel.firstName,
            lastName = profileViewModel.lastName,
            name = "${profileViewModel.firstName} ${profileViewModel.lastName}".trim(),
            salutation = profileViewModel.title.label,
            phoneNumber = profileViewModel.phoneNumber,
            email = profileViewModel.email,
            languageKey = profileViewModel.language.key,
            hasVerifiedMobile = profileViewModel.hasVerifiedMobile,
            mobileNumber = profileViewModel.mobileNumber
        )
    )

/**
 * The salutation fills both the key and the label of the title, matching patch, which reads the
 * label back. The language gets only its key, with an empty label.
 */
fun Profile.toProfileViewModel(): ProfileViewModel =
    ProfileViewModel(
        firstName = profileData.firstName ?: "",
        lastName = profileData.lastName ?: "",
        title = SelectionViewModel(
            key = profileData.salutation ?: "",
            label = profileData.salutation ?: ""
        ),
        email = profileData.email ?: "",
        phoneNumber = profileData.phoneNumber ?: "",
        language = SelectionViewModel(
            key = profileData.languageKey ?: "",
            label = ""
        ),
        dispatchOptions = DispatchOption.fromValues(profileData.dispatchOptions),
        has247Equipment = profileData.has247equipment,
        hasVerifiedMobile = profileData.hasVerifiedMobile,
        mobileNumber = profileData.mobileNumber
    )

/**
 * A missing name or privacy link becomes an empty string.
 */
fun Profile.toSettingsViewModel(): SettingsViewModel =
    SettingsViewModel(
        name = profileData.name ?: "",
        privacyPoliceUrl = profileData.privacyLink ?: ""
    )
