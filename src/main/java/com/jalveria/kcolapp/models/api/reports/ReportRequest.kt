package com.jalveria.kcolapp.models.api.reports

/**
 * Body of POST content/reports; Gson leaves out null fields. JSON, list of work:
 * {"reportId": "report1", "portfolioId": "P1", "dateFrom": "2024-01-01", "dateTo": "2024-01-31", "closedTasks": false};
 * maintenance plan: {"reportId": "report7", "portfolioId": "P1", "filter": "...", "detail": "..."}.
 * A null portfolioId means all equipment.
 */
data class ReportRequest(
    val reportId: String,
    val portfolioId: String? = null,
    val dateFrom: String? = null,
    val dateTo: String? = null,
    val closedTasks: Boolean? = null,
    val filter: String? = null,
    val detail: String? = null
)
