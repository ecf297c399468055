/*
 * Shows the details of one piece of equipment and its work orders, and is driven by a presenter.
 * In onViewCreated the fragment reads the "equipment-id" argument, wires its buttons, and then
 * calls presenter.start and loadEquipment. The presenter answers through the EquipmentDetailsView
 * callbacks. Each callback looks up views by id with requireView(), so it can only run while the
 * fragment's view exists. Navigation goes through the host activity as a Navigator, and a repair
 * request round-trips through RepairActivity with request code 0.
 */
package com.jalveria.kcolapp.scene.equipmentdetails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.R.id as ViewIds
import com.jalveria.kcolapp.locator.ServiceLocator
import com.jalveria.kcolapp.models.view.EquipmentDetailsViewModel
import com.jalveria.kcolapp.models.view.WorkOrderViewModel
import com.jalveria.kcolapp.scene.BaseFragment
import com.jalveria.kcolapp.scene.Navigator
import com.jalveria.kcolapp.scene.ScreenId
import com.jalveria.kcolapp.scene.ToolbarConfiguration
import com.jalveria.kcolapp.scene.overview.ZoomOutPageTransformer
import com.jalveria.kcolapp.scene.overview.adapter.WorkOrderListAdapter
import com.jalveria.kcolapp.scene.request.RepairActivity
import com.jalveria.kcolapp.widgets.Button
import com.jalveria.kcolapp.widgets.GenericDialogFragment
import com.jalveria.kcolapp.widgets.KMViewPager
import com.jalveria.kcolapp.widgets.TextView
import java.util.Locale

class EquipmentDetailsFragment : BaseFragment<EquipmentDetailsPresenter>(),
    EquipmentDetailsView {

    /**
     * The setter is renamed on the JVM so it does not clash with the explicit setPresenter below,
     * which has the same signature; the presenter must be assigned before onViewCreated, which
     * calls start and loadEquipment on it.
     */
    @set:JvmName("assignPresenter") lateinit var presenter: EquipmentDetailsPresenter

    /** Java-style setter, as the other screens' fragments have. */
    fun setPresenter(presenter: EquipmentDetailsPresenter) {
        this.presenter = presenter
    }

    /**
     * Both adapters open the work order details screen, passing the order's id under the ORDER_URL
     * key; they live as long as the fragment and are attached to the lists in setupRecyclerViews.
     */
    private val ongoingWorkOrdersAdapter = WorkOrderListAdapter(
        listener = { order ->
            val bundle = Bundle().apply { putString("com.jalveria.kcolapp.ORDER_URL", order.id) }
            container().navigateWithBundle(ScreenId.WORK_ORDER_DETAILS, bundle)
        }
    )
    private val otherWorkOrdersAdapter = WorkOrderListAdapter(
        listener = { order ->
            val bundle = Bundle().apply { putString("com.jalveria.kcolapp.ORDER_URL", order.id) }
            container().navigateWithBundle(ScreenId.WORK_ORDER_DETAILS, bundle)
        }
    )

    /**
     * Works only while attached to an activity that implements Navigator; otherwise the cast
     * throws, and every navigation and loading call here depends on it.
     */
    fun container(): Navigator {
        return this.activity as Navigator
    }

    override fun showLoadingState() {
        container().showLoadingState()
    }

    override fun hideLoadingState() {
        container().hideLoadingState()
    }

    override fun showEmptyState() {
        // Do Nothing.
    }

    /**
     * Replaces the main content with the error view, then picks a background image that can depend
     * on the user's country.
     */
    override fun showErrorState() {
        hideLoadingState()
        requireView().findViewById<LinearLayout>(ViewIds.mainContainer).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ViewIds.error_data_view).visibility = View.VISIBLE
        showErrorBackground()
    }

    override fun showEquipment(equipmentDetailsViewModel: EquipmentDetailsViewModel) {
        // The name is used only when it is non-empty and has no dash, e.g. "Lift A" is kept, while
        // "" or "Lift-2" falls back to equipmentNumber.
        val title =
            equipmentDetailsViewModel.equipmentName.let {
                if (it.isNotEmpty() && !it.contains(
                        "-",
                        ignoreCase = true
                    )
                ) it else equipmentDetailsViewModel.equipmentNumber
            }
        container().setToolbar(ToolbarConfiguration(
            title = title,
            subTitle = equipmentDetailsViewModel.buildingName,
            isGranularity = true
        ))
        // The pager and list sections become visible only once equipment data has arrived.
        requireView().findViewById<ConstraintLayout>(ViewIds.pagerContainer).visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayoutCompat>(ViewIds.listContainer).visibility =
            View.VISIBLE
        showEquipmentDetails(equipmentDetailsViewModel)
    }

    override fun showWorkOrders(workOrders: List<WorkOrderViewModel>) {
        // Keep buttons visible
        requireView().findViewById<Button>(ViewIds.button_upcoming_work_orders).visibility =
            View.VISIBLE
        requireView().findViewById<Button>(ViewIds.button_completed_work_orders).visibility =
            View.VISIBLE

        // The first order in the given list is treated as the most urgent, so the presenter's
        // ordering decides what appears on top; with 3 orders the ongoing list shows a flagged
        // copy of order 1 and the other list shows orders 2 and 3.
        if (workOrders.isNotEmpty()) {
            requireView().findViewById<TextView>(ViewIds.text_ongoing_work_orders).visibility =
                View.VISIBLE
            requireView().findViewById<RecyclerView>(ViewIds.recyclerview_ongoing_work_orders).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.text_all_good).visibility = View.GONE

            // This changes the caller's items in place rather than copies.
            workOrders.forEach { it.fromEquipment = true }

            // mostUrgent is set on the result of copy(), not on workOrders.first() itself.
            val mostUrgent = workOrders.first().copy().also {
                it.mostUrgent = true
            }
            ongoingWorkOrdersAdapter.workOrders = listOf(mostUrgent)

            if (workOrders.size > 1) {
                requireView().findViewById<TextView>(ViewIds.text_other_work_orders).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(ViewIds.recyclerview_other_work_orders).visibility =
                    View.VISIBLE
                // subList returns a view backed by workOrders, not a separate list.
                otherWorkOrdersAdapter.workOrders = workOrders.subList(1, workOrders.size)
            } else {
                requireView().findViewById<TextView>(ViewIds.text_other_work_orders).visibility = View.GONE
                requireView().findViewById<RecyclerView>(ViewIds.recyclerview_other_work_orders).visibility =
                    View.GONE
            }
        } else {
            // An empty list hides the ongoing section and shows the all-good message instead.
            requireView().findViewById<TextView>(ViewIds.text_ongoing_work_orders).visibility = View.GONE
            requireView().findViewById<RecyclerView>(ViewIds.recyclerview_ongoing_work_orders).visibility =
                View.GONE
            requireView().findViewById<TextView>(ViewIds.text_all_good).visibility = View.VISIBLE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_equipment_details, container, false)
    }

    override fun onDestroy() {
        // Clears any loading state this fragment put on the host activity, so it is not left
        // showing after the fragment goes away mid-load.
        hideLoadingState()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Lists are configured before any data can arrive from the presenter below.
        setupRecyclerViews()

        requireView().findViewById<Button>(ViewIds.button_request_service)
            .setOnClickListener {
                presenter.onRequestServiceClicked()
            }

        // All listeners are set before the presenter starts loading; with no "equipment-id"
        // argument nothing loads and the host activity is finished.
        arguments?.getString("equipment-id")?.let {
            requireView().findViewById<Button>(ViewIds.button_upcoming_work_orders)
                .setOnClickListener(UpcomingOrdersClickListener(it, this))
            setupCompletedOrdersButton(it)
            presenter.start()
            presenter.loadEquipment(it)
        } ?: run {
            activity?.finish()
        }
    }

    private fun showErrorBackground() {
        val profileRepository = ServiceLocator.instance.getProfileRepository()
        val context = this.context ?: return

        // With no profile or country, the error image is left as the layout set it.
        profileRepository.getProfile()?.profileData?.country?.let {
            // Builds a drawable name from the lowercased country, e.g. "ES" gives
            // "es_generic_error_blue"; getIdentifier returns 0 when no such drawable exists, which
            // selects the default image.
            val drawableResId = resources.getIdentifier(
                String.format(
                    "%s_%s",
                    it.lowercase(Locale.getDefault()),
                    "generic_error_blue"
                ), "drawable", context.packageName
            )
            if (drawableResId > 0) {
                requireView().findViewById<ImageView>(ViewIds.error_background)
                    .setImageResource(drawableResId)
            } else {
                requireView().findViewById<ImageView>(ViewIds.error_background)
                    .setImageResource(R.drawable.default_generic_error_background)
            }
        }
    }

    private fun setupRecyclerViews() {
        // When detached, the method returns early and both lists stay without adapter or layout
        // manager.
        val context = this.context ?: return

        // One divider instance, using a transparent drawable when it resolves, is shared by both
        // lists.
        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(context, R.drawable.vertical_transparent_divider)?.let {
            divider.setDrawable(it)
        }

        requireView().findViewById<RecyclerView>(ViewIds.recyclerview_ongoing_work_orders)
            .addItemDecoration(divider)

        requireView().findViewById<RecyclerView>(ViewIds.recyclerview_other_work_orders)
            .addItemDecoration(divider)

        requireView().findViewById<RecyclerView>(ViewIds.recyclerview_other_work_orders).apply {
            this.adapter = otherWorkOrdersAdapter
            this.layoutManager = LinearLayoutManager(context)
        }

        requireView().findViewById<RecyclerView>(ViewIds.recyclerview_ongoing_work_orders).apply {
            this.adapter = ongoingWorkOrdersAdapter
            this.layoutManager = LinearLayoutManager(context)
        }
    }

    /**
     * The completed-orders screen gets its own screen name under "fragment" and the equipment id
     * under "equipment", the same keys UpcomingOrdersClickListener uses.
     */
    private fun setupCompletedOrdersButton(id: String) {
        requireView().findViewById<Button>(ViewIds.button_completed_work_orders).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("fragment", ScreenId.WORK_ORDERS_COMPLETED.name)
            bundle.putString("equipment", id)
            container().navigateWithBundle(ScreenId.WORK_ORDERS_COMPLETED, bundle)
        }
    }

    private fun showEquipmentDetails(model: EquipmentDetailsViewModel) {
        // Skipped when not attached, since the pager adapter needs childFragmentManager.
        if (context != null) {
            // A new adapter is created on each call, with a restart flag looked up by equipment
            // number from the restart event repository.
            requireView().findViewById<KMViewPager>(ViewIds.pager).adapter =
                EquipmentDetailsPagerAdapter(
                    childFragmentManager,
                    model,
                    ServiceLocator.getRestartEventRepository().isEquipmentRestarting(model.equipmentNumber)
                )
            requireView().findViewById<KMViewPager>(ViewIds.pager)
                .setPageTransformer(true, ZoomOutPageTransformer())
            // Resets to the first page and binds the dot indicator to the pager so it follows the
            // pager's pages.
            requireView().findViewById<KMViewPager>(ViewIds.pager).currentItem = 0
            requireView().findViewById<TabLayout>(ViewIds.tabDots).setupWithViewPager(
                requireView().findViewById(ViewIds.pager), true
            )

            // The request-service button follows the model's flag on every refresh.
            if (model.requestServiceEnabled) {
                requireView().findViewById<Button>(ViewIds.button_request_service).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<Button>(ViewIds.button_request_service).visibility =
                    View.GONE
            }
        }
    }

    override fun navigateToRepair(equipmentDetails: EquipmentDetailsViewModel) {
        // Returns quietly when detached, so the click does nothing.
        val activity = this.activity ?: return

        val requestIntent = Intent(activity, RepairActivity::class.java)
        // The repair screen gets the equipment number as its id and the whole model serialized to
        // JSON by Gson.
        requestIntent.putExtra("equipment-id", equipmentDetails.equipmentNumber)
        requestIntent.putExtra(
            "equipment-details",
            Gson().toJson(equipmentDetails)
        )

        // Request code 0 is the value onActivityResult checks for.
        startActivityForResult(requestIntent, 0)
    }

    override fun showRequestSentDialog(title: String, message: String) {
        // The dialog is shown with empty strings for two of its text arguments and a check-circle
        // icon, in the child fragment manager.
        GenericDialogFragment.factory.create(
            title,
            message,
            "",
            "",
            true,
            R.drawable.ic_check_circle
        ).show(childFragmentManager, "dialog-sercice-request-sent")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 0 reports a sent request; a cancelled repair
        // screen is ignored.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            presenter.onServiceRequestSent()
        }
    }

    /**
     * Hands the same presenter instance to BaseFragment.
     */
    override fun presenter(): EquipmentDetailsPresenter {
        return presenter
    }

    /**
     * Holds the fragment and looks up its Navigator only at click time, so navigation uses the
     * activity current when tapped.
     */
    private class UpcomingOrdersClickListener(
        private val equipmentId: String,
        private val fragment: EquipmentDetailsFragment
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val container = fragment.container()
            val bundle = Bundle()
            bundle.putString("fragment", ScreenId.WORK_ORDERS_UPCOMING.name)
            bundle.putString("equipment", equipmentId)
            container.navigateWithBundle(ScreenId.WORK_ORDERS_UPCOMING, bundle)
        }
    }

    companion object {
        /**
         * The bundle should carry "equipment-id"; without it onViewCreated finishes the host
         * activity.
         */
        fun newInstance(bundle: Bundle?): EquipmentDetailsFragment {
            return EquipmentDetailsFragment().apply {
                arguments = bundle
            }
        }
    }
}
