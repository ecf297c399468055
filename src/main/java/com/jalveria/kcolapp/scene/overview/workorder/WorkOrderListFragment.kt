/*
 * Hosts WorkOrderListPresenter, which must be assigned to presenter before onStart. It implements
 * the presenter's view by toggling a loading indicator and an error text around a RecyclerView
 * whose adapter holds the orders. The presenter starts and stops with onStart and onStop, so the
 * orders reload each time the fragment becomes visible. Taps come back through the adapter: an
 * order opens its details, and the three button callbacks navigate to the other screens.
 */
package com.jalveria.kcolapp.scene.overview.workorder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.models.view.WorkOrderViewModel
import com.jalveria.kcolapp.scene.BaseFragment
import com.jalveria.kcolapp.scene.FragmentNavigationController
import com.jalveria.kcolapp.scene.ScreenId
import com.jalveria.kcolapp.scene.overview.adapter.IWorkOrderListAdapter
import com.jalveria.kcolapp.scene.overview.adapter.WorkOrderListAdapter
import com.jalveria.kcolapp.widgets.TextView

/**
 * The overview's first page list: the ongoing work orders, then the buttons to the upcoming and
 * completed work orders and to request service. A work order opens its details.
 */
class WorkOrderListFragment : BaseFragment<WorkOrderListPresenter>(), OngoingWorkOrdersView, IWorkOrderListAdapter {

    companion object {
        /**
         * With no navigator given here, container() falls back to the activity.
         */
        fun new(navigator: FragmentNavigationController): WorkOrderListFragment =
            WorkOrderListFragment().also { it.navigator = navigator }
    }

    /**
     * lateinit: reading it before assignment throws, so it must be set before onStart.
     */
    lateinit var presenter: WorkOrderListPresenter

    private var navigator: FragmentNavigationController? = null

    /**
     * The order's id is the argument for the details screen, under the ORDER_URL key.
     */
    private val adapter = WorkOrderListAdapter(
        listener = { workOrder ->
            container().navigateWithBundle(ScreenId.WORK_ORDER_DETAILS,
                Bundle().apply { putString("com.jalveria.kcolapp.ORDER_URL", workOrder.id) })
        },
        itemsClickListener = this
    )

    /**
     * Without a navigator, the cast throws ClassCastException if the activity is not a
     * FragmentNavigationController.
     */
    fun container(): FragmentNavigationController = navigator ?: activity as FragmentNavigationController

    override fun presenter(): WorkOrderListPresenter = presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_overview_work_orders, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.overviewWorkOrdersList).apply {
            layoutManager = LinearLayoutManager(context)
            // The label is needed because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@WorkOrderListFragment.adapter
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.start()
    }

    override fun onStop() {
        super.onStop()
        presenter.stop()
    }

    override fun showWorkOrders(workOrders: List<WorkOrderViewModel>) {
        // Success hides any error left over from an earlier failed load.
        requireView().findViewById<View>(R.id.overviewWorkOrdersError).visibility = View.GONE
        adapter.workOrders = workOrders
    }

    override fun showRequestServiceButton(show: Boolean) {
        adapter.showRequestServiceButton = show
    }

    override fun showError(message: String) {
        // Clears the list so stale orders don't stay on screen under the error.
        adapter.workOrders = emptyList()
        requireView().findViewById<TextView>(R.id.overviewWorkOrdersError).apply {
            setTranslation("km3ErrorOnFetch")
            visibility = View.VISIBLE
        }
    }

    override fun showLoadingState() {
        // requireView() throws if called outside the view's lifetime.
        requireView().findViewById<View>(R.id.overviewWorkOrdersLoading).visibility = View.VISIBLE
    }

    override fun hideLoadingState() {
        requireView().findViewById<View>(R.id.overviewWorkOrdersLoading).visibility = View.GONE
    }

    override fun setUpComingWorkOrdersClick(view: View) {
        container().navigateTo(ScreenId.WORK_ORDERS_UPCOMING)
    }

    override fun setCompletedWorkOrdersClick(view: View) {
        container().navigateTo(ScreenId.WORK_ORDERS_COMPLETED)
    }

    override fun setRequestServiceClick(view: View) {
        container().navigateTo(ScreenId.REQUEST_REPAIR_SELECT_EQUIPMENT)
    }
}
