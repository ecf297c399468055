package com.jalveria.kcolapp.models.view.contact

/**
 * A contact person; mainContact is the text "true" for the main one. Missing texts are empty.
 */
data class KoneContactDetailsViewModel(
    val country: String,
    val email: String,
    val mainContact: String,
    val name: String,
    val tel: String,
    val id: String,
    val contactType: String
)
