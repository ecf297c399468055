package com.jalveria.kcolapp.models.view.reports

import com.jalveria.kcolapp.models.api.reports.ReportRequest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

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

/**
 * The choices of the create-report form. A null or empty portfolioId means all equipment. The
 * dates are "yyyy-MM-dd": from the start of the selected range to today.
 */
class CreateReportViewModel @JvmOverloads constructor(
    val type: ReportType,
    var portfolioId: String? = null,
    var selectedDateRange: DateRange = DateRange.LAST_MONTH,
    var filter: Filter? = null,
    var detailLevel: DetailLevel? = null
) {

    fun getFromDate(): String = format(Calendar.getInstance().apply {
        add(Calendar.MONTH, -selectedDateRange.months)
    })

    fun getToDate(): String = format(Calendar.getInstance())

    private fun format(calendar: Calendar): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)
}
