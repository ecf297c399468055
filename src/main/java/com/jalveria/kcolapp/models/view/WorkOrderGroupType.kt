/*
 * Names the three work order groups and the query value each sends.
 */
package com.jalveria.kcolapp.models.view

/**
 * A group of work orders; value is the group parameter of GET serviceorders.
 */
enum class WorkOrderGroupType(val value: String) {
    ONGOING("ONGOING"),
    UPCOMING("UPCOMING"),
    COMPLETED("COMPLETED")
}
