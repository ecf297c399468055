package com.jalveria.kcolapp.models.api.contact

import com.jalveria.kcolapp.models.api.Link

/**
 * GET contacts/kone-contacts: links to each contact's details (GET by @Url). JSON:
 * {"contacts": [{"href": "contacts/kone-contacts/C100"}]}.
 */
data class KoneContacts(val contacts: List<Link>?)
