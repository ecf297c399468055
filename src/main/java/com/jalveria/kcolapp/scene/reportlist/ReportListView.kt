/*
 * Implemented by ReportsFragment and driven by ReportListPresenter, which wraps every load and
 * download in showLoadingState and hideLoadingState.
 */
package com.jalveria.kcolapp.scene.reportlist

import android.net.Uri
import com.jalveria.kcolapp.models.view.reports.ReportListViewModel
import com.jalveria.kcolapp.scene.LoadingView
import com.jalveria.kcolapp.scene.MvpView

/**
 * The reports list (ReportsFragment). The presenter calls these only while the view is active.
 */
interface ReportListView : MvpView<ReportListPresenter>, LoadingView {

    /**
     * The uri is where the download stored the file. Both file methods are reached only after a
     * successful download.
     */
    fun shareReportFile(report: ReportListViewModel, uri: Uri)

    fun previewReportFile(report: ReportListViewModel, uri: Uri)

    fun showEmptyState()

    /**
     * Always receives a non-empty copy, already sorted by the current SortMethod.
     */
    fun showReports(reports: List<ReportListViewModel>)

    /** Offers share or preview of the report. */
    fun showReportDetails(report: ReportListViewModel)

    fun showError(message: String)

    /** No report may be created: the new-report button is hidden. */
    fun showBasicActions()

    /**
     * Shown when the user has either report permission.
     */
    fun showFullActions()

    /** Opens the choice of report types. */
    fun showNewReportForm()

    /** Opens the choice of report types with the type the view's arguments name. */
    fun showReportTypes()
}
