/*
 * The two report kinds; renaming a constant changes the text passed along.
 */
package com.jalveria.kcolapp.models.view.reports

/**
 * The reports a user can create. The names travel as "create-report-type".
 */
enum class ReportType {
    LIST_OF_WORK,
    MAINTENANCE_PLAN
}
