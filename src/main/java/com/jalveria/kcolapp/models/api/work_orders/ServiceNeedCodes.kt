/*
 * Gson shape of the service need codes list. The Kotlin property is spelled servicenNeedCodes, so
 * @SerializedName binds it to the JSON key serviceNeedCodes; each entry is a nested
 * ServiceNeedCode.
 */
package com.jalveria.kcolapp.models.api.work_orders

import com.google.gson.annotations.SerializedName

/**
 * GET serviceorders/serviceneedcodes. JSON: {"serviceNeedCodes": [{"value": "DOOR", "description": "Door problem",
 * "masterLabel": "km3Door"}]}. value is an EquipmentNeedType name, "CONTROL UNIT" or empty.
 */
data class ServiceNeedCodes(
    @SerializedName("serviceNeedCodes") val servicenNeedCodes: List<ServiceNeedCode>
) {

    data class ServiceNeedCode(
        val value: String,
        val description: String,
        val masterLabel: String
    )
}
