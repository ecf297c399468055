package com.jalveria.kcolapp.models.view.reports

import com.jalveria.kcolapp.models.api.reports.ReportRequest

/**
 * Only maintenance plans send filter and detail, null when unset. Work lists send dates instead.
 */
internal fun CreateReportViewModel.toReportRequest(): ReportRequest = when (type) {
    ReportType.LIST_OF_WORK -> ReportRequest(
        reportId = "report1",
        portfolioId = portfolioId,
        dateFrom = getFromDate(),
        dateTo = getToDate(),
        closedTasks = false
    )
    ReportType.MAINTENANCE_PLAN -> ReportRequest(
        reportId = "report7",
        portfolioId = portfolioId,
        filter = filter?.apiValue,
        detail = detailLevel?.apiValue
    )
}
