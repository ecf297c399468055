// Construction (the host, MainActivity's REPORTS section), before the fragment's view is created:
//   ReportsFragment.create().apply {
//       arguments = bundle   // may carry "create-report-type"
//       presenter = ReportListPresenter(ServiceLocator.instance.getReportsRepository(), this)
//   }
// A third argument, the ProfileViewModelSource whose permissions decide basic or full actions,
// defaults to ServiceLocator.instance.getProfileRepository().
package com.jalveria.kcolapp.scene.reportlist

import com.jalveria.kcolapp.api.Resource
import com.jalveria.kcolapp.locator.ServiceLocator
import com.jalveria.kcolapp.models.view.reports.ReportListViewModel
import com.jalveria.kcolapp.profile.ProfileViewModelSource
import com.jalveria.kcolapp.reports.ReportsRepository
import com.jalveria.kcolapp.scene.Presenter

/**
 * Lists the user's reports (GET content/reports) in the chosen order, and downloads a report
 * (GET content/reports/{id}) to share or preview it. New reports can be started only by users
 * allowed at least one report type (permissions completeUnitHistory, maintenanceReport).
 */
class ReportListPresenter @JvmOverloads constructor(
    private val reportsRepository: ReportsRepository,
    private val view: ReportListView,
    private val profileRepository: ProfileViewModelSource = ServiceLocator.instance.getProfileRepository()
) : Presenter {

    /**
     * The last successful list, kept unsorted, so sortReports can re-sort it without reloading.
     */
    private var reports: List<ReportListViewModel> = emptyList()
    /**
     * NEWEST_FIRST, the first enum entry, until sortReports changes it.
     */
    private var sortMethod = SortMethod.values().first()

    /**
     * Both loads run on every call, including each call from onReportTypeSelected.
     */
    override fun start() {
        loadActions()
        loadReports()
    }

    fun sortReports(method: SortMethod) {
        sortMethod = method
        // Before the first load, or when the list is empty, only the method is stored, and
        // loadReports applies it later.
        if (reports.isNotEmpty() && view.isActive()) {
            // sortedWith returns a new list, so reports keeps its loaded order.
            view.showReports(reports.sortedWith(method.comparator))
        }
    }

    fun onReportDetailsRequested(report: ReportListViewModel) {
        if (view.isActive()) view.showReportDetails(report)
    }

    fun onNewReportClicked() {
        if (view.isActive()) view.showNewReportForm()
    }

    /** A report type named on arrival (a push): its creation opens at once, the list loads behind. */
    fun onReportTypeSelected(type: String) {
        // Opens before start(), so the type choice appears while the actions and list load behind
        // it.
        if (view.isActive()) view.showReportTypes()
        start()
    }

    fun onShareClicked(report: ReportListViewModel) {
        // The view callback runs only after a successful download, and only while the view is
        // active.
        download(report) { uri -> view.shareReportFile(report, uri) }
    }

    fun onDownloadClicked(report: ReportListViewModel) {
        download(report) { uri -> view.previewReportFile(report, uri) }
    }

    private fun loadActions() {
        // Only a successful result changes the actions; after a failure the view keeps whatever it
        // shows.
        profileRepository.loadPermissions { result ->
            if (result is Resource.Success && view.isActive()) {
                // Either permission alone is enough. For example, maintenanceReport true with
                // completeUnitHistory false still gives the full actions.
                if (result.data.completeUnitHistory || result.data.maintenanceReport) {
                    view.showFullActions()
                } else {
                    view.showBasicActions()
                }
            }
        }
    }

    private fun loadReports() {
        // The request is made even when the view is inactive; only the display calls are guarded.
        if (view.isActive()) view.showLoadingState()
        reportsRepository.listReports { result ->
            if (!view.isActive()) return@listReports
            // Hidden before the branch, so every outcome, including the else, ends the loading
            // state.
            view.hideLoadingState()
            when (result) {
                is Resource.Success -> {
                    reports = result.data
                    // Only the shown copy is sorted by sortMethod; the stored list stays in loaded
                    // order.
                    if (reports.isEmpty()) view.showEmptyState() else view.showReports(reports.sortedWith(sortMethod.comparator))
                }
                // A successful answer without a body comes as Loading.
                is Resource.Loading -> {
                    // Cleared so a later sortReports has nothing to show.
                    reports = emptyList()
                    view.showEmptyState()
                }
                is Resource.Error -> view.showError(result.message)
                is Resource.Failure -> view.showError(result.message)
                else -> {}
            }
        }
    }

    private fun download(report: ReportListViewModel, onStored: (android.net.Uri) -> Unit) {
        // The same loading indicator as the list load covers the download.
        if (view.isActive()) view.showLoadingState()
        // Only the report's id is sent, and the repository answers with the Uri of the stored
        // file.
        reportsRepository.downloadReport(report.id) { result ->
            if (!view.isActive()) return@downloadReport
            view.hideLoadingState()
            // Unlike listReports, a Failure here gets the fixed key below rather than its own
            // message.
            when (result) {
                is Resource.Success -> onStored(result.data)
                is Resource.Error -> view.showError(result.message)
                // Any other answer: the download did not complete.
                else -> view.showError("km3ErrorSomethingWentWrong")
            }
        }
    }
}
