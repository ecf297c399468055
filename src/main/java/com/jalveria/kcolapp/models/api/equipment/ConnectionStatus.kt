/*
 * Gson shapes of the connection status call. A status carries no equipment number, so only its
 * place in the list ties it to a request entry.
 */
package com.jalveria.kcolapp.models.api.equipment

/**
 * Body of POST equipment/connectionstatus. JSON: {"equipmentNumbers": ["41234567", "41234568"]}.
 */
data class ConnectionStatusRequest(val equipmentNumbers: List<String>)

/**
 * Answer of POST equipment/connectionstatus, one status per equipment number asked for. JSON:
 * {"statuses": [{"isConnected": true}, {"isConnected": false}]}.
 */
data class ConnectionStatusResponse(val statuses: List<ConnectionStatus>?)

/**
 * isConnected is boxed, so a missing flag reads as null, not false.
 */
data class ConnectionStatus(val isConnected: Boolean?)
