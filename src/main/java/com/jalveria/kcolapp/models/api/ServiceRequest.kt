/*
 * Every field is non-null, so a request cannot be built without the asset, the answers, the
 * dispatch time, the description and a main contact. Only additionalContacts and attachments may
 * be left out, and they then default to empty lists.
 */
package com.jalveria.kcolapp.models.api

/**
 * Body of POST servicerequests, one repair request from the repair form (models.view.request.RequestRepairViewModel).
 * JSON: {"assetName": "41234567", "unitInOperation": "No", "carPosition": "km3IDontKnow", "carDoors": "km3IDontKnow",
 * "dispatchTime": "...", "description": "...", "mainContact": {"name": "...", "email": "...", "phoneNumber": "..."},
 * "additionalContacts": [...], "attachments": [{"fileName": "a.jpg", "contentType": "image/jpeg", "data": "<base64>"}]}.
 */
data class ServiceRequest(
    val assetName: String,
    val unitInOperation: String,
    val carPosition: String,
    val carDoors: String,
    val dispatchTime: String,
    val description: String,
    val mainContact: Contact,
    val additionalContacts: List<Contact> = emptyList(),
    val attachments: List<Attachment> = emptyList()
) {

    /**
     * The same contact shape serves mainContact and each additional contact; all three fields are
     * required strings.
     */
    data class Contact(
        val name: String,
        val email: String,
        val phoneNumber: String
    )

    /**
     * One attached file; its name, type and data are all required.
     */
    data class Attachment(
        val fileName: String,
        val contentType: String,
        val data: String
    )
}
