/*
 * Shows the user's reports in a three-column grid with a sort spinner, a new-report button and
 * share, preview and error dialogs, acting as the view that ReportListPresenter drives through
 * ReportListView. onViewCreated wires the adapter, spinner and button and sets the country
 * background. It then either hands a report type from the fragment arguments to the presenter or
 * calls presenter.start(). The presenter answers through the show/hide methods below. A successful
 * return from SelectReportActivity (request code 1) calls start() again so the list reloads. The
 * presenter must be assigned before onViewCreated runs, because that method and every listener
 * read it.
 */
package com.jalveria.kcolapp.scene.reportlist

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Spinner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalveria.kcolapp.AdobeAnalytics
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.equipment.AppLogger
import com.jalveria.kcolapp.equipment.ForceUpdateChecker
import com.jalveria.kcolapp.locator.ServiceLocator
import com.jalveria.kcolapp.models.view.reports.ReportListViewModel
import com.jalveria.kcolapp.scene.BaseFragment
import com.jalveria.kcolapp.scene.reports.create.select.SelectReportActivity
import com.jalveria.kcolapp.scene.reports.preview.PreviewActivity
import com.jalveria.kcolapp.widgets.ErrorDialogFragment
import com.jalveria.kcolapp.widgets.picker.SharePreviewSheet

class ReportsFragment : BaseFragment<ReportListPresenter>(), ReportListView {

    companion object Factory {
        fun create(): ReportsFragment {
            return ReportsFragment()
        }
    }

    /**
     * Nothing in this class assigns it, so it has to be set from outside before the view is
     * created; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: ReportListPresenter

    /**
     * The click lambda reads presenter only when a report is tapped, so building the adapter at
     * construction does not need the presenter yet.
     */
    private val reportAdapter = ReportsAdapter {
        presenter.onReportDetailsRequested(it)
    }

    // The spinner reports a selection once its adapter is set; that first event is skipped.
    private var suppressSpinnerEvent = true

    // Views of fragment_reports, looked up by id on each use.
    private val recyclerview_reports get() = requireView().findViewById<RecyclerView>(R.id.recyclerview_reports)
    private val spinner_sort get() = requireView().findViewById<Spinner>(R.id.spinner_sort)
    private val button_new_report get() = requireView().findViewById<View>(R.id.button_new_report)
    private val image_background get() = requireView().findViewById<ImageView>(R.id.image_background)
    private val text_old_reports get() = requireView().findViewById<View>(R.id.text_old_reports)
    private val text_list_is_empty get() = requireView().findViewById<View>(R.id.text_list_is_empty)
    private val text_start_by_generating get() = requireView().findViewById<View>(R.id.text_start_by_generating)
    private val relative_layout_loading_grey_overlay get() = requireView().findViewById<View>(R.id.relative_layout_loading_grey_overlay)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reports, container, false)
    }

    override fun onResume() {
        val forceUpdateChecker = ForceUpdateChecker()
        // Runs on every resume, not only the first one; the dialog is shown only when the check
        // reports true.
        forceUpdateChecker.checkForceUpdate{forceUpdate ->
            AppLogger.instance.logValue("KMForceUpdate", "ReportsFragment.onResume().forceUpdate= $forceUpdate");
            if (forceUpdate)
                showForceUpdateDialog()
        }
        super.onResume()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        // onStop comes before onDestroyView, so requireView() still succeeds here; this keeps the
        // grey overlay from still showing when the fragment returns.
        hideLoadingState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerview_reports.adapter = reportAdapter
        // Three columns per row.
        recyclerview_reports.layoutManager = GridLayoutManager(context, 3)

        loadCountryBackground()

        // The spinner and button listeners are attached only while the fragment has a context;
        // otherwise sorting and the new-report button stay unwired.
        context?.let {
            val sortAdapter = SortMethodAdapter(ServiceLocator.getContentRepository())
            spinner_sort.adapter = sortAdapter

            spinner_sort.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                // Setting the adapter fires one selection for position 0. That event only clears
                // the flag, and later picks sort the list. The SortMethod comes from the row
                // view's tag, not from position, so a null view or a tag of another type is
                // ignored.
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    if (!suppressSpinnerEvent) {

                        (view?.tag as? SortMethod)?.let {
                            presenter.sortReports(it)
                        }
                    } else {
                        suppressSpinnerEvent = false
                    }
                }
            }

            button_new_report.setOnClickListener { presenter.onNewReportClicked() }
        }

        arguments?.let {
            // When the arguments carry "create-report-type", the presenter gets that type and the
            // return skips presenter.start() for this view creation.
            it.getString("create-report-type")?.let { type ->

                presenter.onReportTypeSelected(type)
                return
            }
        }

        presenter.start()
    }

    /**
     * Leaves the layout's image as it is when the profile, its data or its country is null.
     */
    private fun loadCountryBackground() {
        val profileRepository = ServiceLocator.instance.profileRepository
        val context = context
        if (context != null) {
            profileRepository.profile?.profileData?.country?.let { countryName ->
                // Find image for drawable/<country>_reports_white
                val imageId = resources.getIdentifier(String.format("%s_%s", countryName.toLowerCase(), "reports_white"), "drawable", context.packageName)

                // getIdentifier returns 0 when no such drawable exists, which selects the default
                // image.
                if (imageId > 0) {
                    image_background.setImageResource(imageId)
                } else {
                    val defaultId = R.drawable.default_reports_white
                    image_background.setImageResource(defaultId)
                }
            }
        }
    }

    override fun shareReportFile(report: ReportListViewModel, uri: Uri) {
        val sendIntent = Intent()
        // Lets the app chosen from the chooser read the content URI of the PDF.
        sendIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri)
        sendIntent.type = "application/pdf"
        val shareIntent = Intent.createChooser(sendIntent, report.nameLabel)
        if (shareIntent != null) {
            context?.let { ctx ->
                if (shareIntent.resolveActivity(ctx.packageManager) != null) {
                    startActivity(shareIntent)
                }
            }
        }
        AdobeAnalytics.trackAction(
            "Report shared",
            mapOf(
                "a.reportShared" to "Report shared")
        )
    }

    override fun previewReportFile(report: ReportListViewModel, uri: Uri) {
        context?.let {
            val intent = Intent(it, PreviewActivity::class.java)
            // PreviewActivity receives the file URI under the "uri" extra. The event below is
            // tracked even when there is no context and nothing is started.
            intent.putExtra("uri", uri)

            startActivity(intent)
        }
        AdobeAnalytics.trackAction(
            "Report previewed",
            mapOf("a.reportPreview" to "Report previewed")
        )
    }

    /**
     * Hides the list, the sort control and the old-reports label, and shows the two empty-state
     * texts; showReports reverses exactly these five views.
     */
    override fun showEmptyState() {
        spinner_sort.visibility = View.GONE
        recyclerview_reports.visibility = View.GONE
        text_old_reports.visibility = View.GONE
        text_list_is_empty.visibility = View.VISIBLE
        text_start_by_generating.visibility = View.VISIBLE
    }

    override fun showReports(reports: List<ReportListViewModel>) {
        spinner_sort.visibility = View.VISIBLE
        recyclerview_reports.visibility = View.VISIBLE
        text_old_reports.visibility = View.VISIBLE
        text_list_is_empty.visibility = View.GONE
        text_start_by_generating.visibility = View.GONE
        reportAdapter.submitItems(reports)
    }

    /**
     * Share goes to onShareClicked. Preview goes to onDownloadClicked, so the sheet only reports
     * the choice and the presenter decides what follows.
     */
    override fun showReportDetails(report: ReportListViewModel) {
        val sheet = SharePreviewSheet().apply {
            setOnShareClick {
                presenter.onShareClicked(report)
            }
            setOnPreviewClick {
                presenter.onDownloadClicked(report)
            }

        }
        activity?.let {
            // Shown on the activity's fragment manager, not childFragmentManager, under a fixed
            // tag.
            sheet.show(it.supportFragmentManager, "dialog-share-or-preview")
        }
    }

    override fun showError(message: String) {
        // Uses childFragmentManager, so the dialog is tied to this fragment.
        ErrorDialogFragment.factory.createWithBody(message).show(childFragmentManager, "dialog-error")
    }

    override fun showLoadingState() {
        relative_layout_loading_grey_overlay.visibility = View.VISIBLE
    }

    override fun hideLoadingState() {
        relative_layout_loading_grey_overlay.visibility = View.GONE
    }

    /**
     * Basic actions hide the new-report button; showFullActions shows it again.
     */
    override fun showBasicActions() {
        button_new_report.visibility = View.GONE
    }

    override fun showFullActions() {
        button_new_report.visibility = View.VISIBLE
    }

    override fun showNewReportForm() {
        context?.let { context ->
            val intent = Intent(context, SelectReportActivity::class.java)
            // Request code 1 is the code onActivityResult checks to reload the list.
            startActivityForResult(intent, 1)
        }
    }

    override fun showReportTypes() {
        context?.let { context ->
            val intent = Intent(context, SelectReportActivity::class.java)
            arguments?.let {
                // Forwards the fragment arguments, including any "create-report-type", to the
                // selection screen.
                intent.putExtras(it)
            }
            startActivityForResult(intent, 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a RESULT_OK from request 1 restarts the presenter. A cancelled selection leaves the
        // current list as it is.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.start()
            }
        }
    }

}
