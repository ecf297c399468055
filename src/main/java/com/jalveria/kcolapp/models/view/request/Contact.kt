package com.jalveria.kcolapp.models.view.request

/**
 * A contact person of a repair request. The texts are edited in place; the flags say whether the
 * last validation accepted them.
 */
data class Contact(
    var name: String = "",
    var email: String = "",
    var phoneNumber: String = "",
    var hasValidName: Boolean = false,
    var hasValidEmail: Boolean = false,
    var hasValidPhoneNumber: Boolean = false
)
