/*
 * Holds a person's profile details in mutable fields, each with a default so an empty instance can
 * be built with no arguments.
 */
package com.jalveria.kcolapp.models.view

/**
 * Being a data class, equals, hashCode and copy cover every property here; the nullable fields
 * start as null rather than false or zero.
 */
data class ProfileViewModel(
    var firstName: String = "",
    var lastName: String = "",
    var title: SelectionViewModel = SelectionViewModel("", ""),
    var email: String = "",
    var phoneNumber: String = "",
    var language: SelectionViewModel = SelectionViewModel("", ""),
    var dispatchOptions: ArrayList<DispatchOption> = arrayListOf(),
    var has247Equipment: Int? = null,
    var showEntrapmentCard: Boolean? = null,
    var hasVerifiedMobile: Boolean? = null,
    var mobileNumber: String? = null
)
