package com.jalveria.kcolapp.models.api

/**
 * A reference to another resource. JSON: {"href": "contacts/kone-contacts/C100"}; a relative href resolves
 * against the API base URL.
 */
data class Link(val href: String?)
