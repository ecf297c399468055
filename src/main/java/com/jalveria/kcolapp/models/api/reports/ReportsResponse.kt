/*
 * Gson shapes of the reports list, nested as response, list, reports; the outer levels and every
 * Report text may be null.
 */
package com.jalveria.kcolapp.models.api.reports

/**
 * GET content/reports, and POST content/reports when it answers application/json. JSON:
 * {"list": {"reports": [{"id": "R1", "reportName": "List of work", "dateLabel": "1.1.2024 - 31.1.2024",
 * "sizeLabel": "120 kB", "createdDate": "2024-02-01T10:00:00+02:00", "size": "122880", "isNew": true}]}}.
 * createdDate is ISO-8601 with offset; size is a byte count as text.
 */
data class ReportsResponse(val list: ReportsList?)

data class ReportsList(val reports: List<Report>?)

data class Report(
    val id: String,
    val reportName: String?,
    val dateLabel: String?,
    val sizeLabel: String?,
    val createdDate: String?,
    val size: String?,
    @get:JvmName("getIsNew")
    val isNew: Boolean
)
