/*
 * Holds the editable state of a repair request: asset and car details, dispatch time, description,
 * attachments and contacts.
 */
package com.jalveria.kcolapp.models.view.request

/**
 * Only mainContact lacks a default and must be passed; unitInOperation starts as "NA", the other
 * text fields start empty.
 */
data class RequestRepairViewModel(
    var assetName: String = "",
    var unitInOperation: String = "NA",
    var carDoors: String = "",
    var carPosition: String = "",
    var dispatchTime: String = "",
    var description: String = "",
    val attachments: MutableList<Attachment> = ArrayList(),
    var mainContact: Contact,
    val additionalContacts: ArrayList<Contact> = ArrayList()
)
