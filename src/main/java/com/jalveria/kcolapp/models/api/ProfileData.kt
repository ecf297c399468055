package com.jalveria.kcolapp.models.api

/**
 * GET profile. JSON: {"profileData": {...}} with the fields of [ProfileData].
 */
data class Profile(val profileData: ProfileData)

/**
 * GET profile (inside [Profile]) and the body of PATCH profile, where Gson leaves out null fields, so
 * a patch carries only what was set. JSON fields as named here, e.g. {"salutation": "Ms", "name": "Ada Lovelace",
 * "firstName": "Ada", "lastName": "Lovelace", "country": "Finland", "phoneNumber": "+358401234567",
 * "email": "ada@example.com", "languageKey": "en_US", "privacyLink": "https://privacy.example",
 * "has247equipment": 2, "hasAcceptedTermsAndConditions": true, "showEntrapmentCard": true,
 * "isContractBased": false, "dispatchOptions": ["..."], "hasVerifiedMobile": false, "mobileNumber": null}.
 * The parameter order is the one Java uses positionally (ProfileViewModelKt.toProfile).
 */
data class ProfileData(
    val id: String? = null,
    val salutation: String? = null,
    val name: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val country: String? = null,
    val phoneNumber: String? = null,
    val email: String? = null,
    val languageKey: String? = null,
    val privacyLink: String? = null,
    val has247equipment: Int? = null,
    val hasAcceptedTermsAndConditions: Boolean? = null,
    val showEntrapmentCard: Boolean? = null,
    val isContractBased: Boolean? = null,
    val accountName: String? = null,
    val timeZone: String? = null,
    val dispatchOptions: List<String>? = null,
    val hasVerifiedMobile: Boolean? = null,
    val mobileNumber: String? = null,
    val mobileCountryCode: String? = null
)
