/*
 * Wraps one contact's data. The data object and every field are nullable strings, mainContact
 * included, so that flag arrives as text and is not converted here.
 */
package com.jalveria.kcolapp.models.api.contact

/**
 * One contact, fetched from a [KoneContacts] link. JSON: {"contactDetailsData": {"id": "C100", "name": "Service desk",
 * "email": "desk@example.com", "tel": "+358800123", "country": "Finland", "mainContact": "true",
 * "contactType": "SERVICE"}}. mainContact is the text "true" or "false".
 */
data class KoneContactDetails(val contactDetailsData: KoneContactDetailsData?)

data class KoneContactDetailsData(
    val country: String?,
    val email: String?,
    val mainContact: String?,
    val name: String?,
    val tel: String?,
    val id: String?,
    val contactType: String?
)
