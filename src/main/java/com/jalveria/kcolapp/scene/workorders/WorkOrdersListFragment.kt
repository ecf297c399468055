/*
 * Shows one list of work orders, either completed or upcoming, chosen by the "fragment" argument,
 * and can narrow it to a single equipment number or a set of them. WorkOrderGroupPresenter loads
 * the data and calls back into showWorkOrders, noWorkOrdersReceived or showError. The fragment
 * then shows only the first loadedCount items and adds ten more, after a delay, each time the user
 * scrolls to the end. Only the completed list gets a filter bar; it also attaches an
 * EquipmentRestartPresenter, whose listener puts recovered restart events at the front of the
 * presenter's displayed list. The presenter must be assigned before the view is created, because
 * onViewCreated uses it straight away.
 */
package com.jalveria.kcolapp.scene.workorders

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalveria.kcolapp.PreferencesCache
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.events.restart.RestartEventViewModel
import com.jalveria.kcolapp.locator.ServiceLocator
import com.jalveria.kcolapp.models.view.KMMultiSelectionViewModel
import com.jalveria.kcolapp.models.view.WorkOrderViewModel
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel
import com.jalveria.kcolapp.restart.EquipmentRestartPresenter
import com.jalveria.kcolapp.restart.RestartEventListViewModel
import com.jalveria.kcolapp.restart.RestartEventListView
import com.jalveria.kcolapp.scene.BaseActivity
import com.jalveria.kcolapp.scene.BaseFragment
import com.jalveria.kcolapp.scene.Navigator
import com.jalveria.kcolapp.scene.ScreenId
import com.jalveria.kcolapp.scene.ToolbarConfiguration
import com.jalveria.kcolapp.scene.overview.adapter.KMEventLogAdapter
import com.jalveria.kcolapp.widgets.TextView
import com.jalveria.kcolapp.widgets.picker.MultiSelectionDialogFragment
import java.util.Locale

class WorkOrdersListFragment : BaseFragment<WorkOrderListContract>(), WorkOrderListView {

    /**
     * The JVM name on the setter stops the property's generated setter from clashing with the
     * explicit setPresenter function, which has the same signature; reading the property before
     * either is called throws UninitializedPropertyAccessException.
     */
    @set:JvmName("assignPresenter") lateinit var presenter: WorkOrderGroupPresenter

    /** Sets the presenter (the host does this before the view is created). */
    fun setPresenter(presenter: WorkOrderGroupPresenter) {
        this.presenter = presenter
    }

    /**
     * Set only when the "equipment" argument is non-null. newInstance always writes that key, so a
     * null equipmentNumber there leaves this false.
     */
    private var filteredByEquipment = false
    private var equipmentNumber: String? = null
    /**
     * Comes from the "filtered-equipment-numbers" argument; restart events are limited to these
     * numbers only when no single equipment filter is set.
     */
    private var filteredEquipmentNumbers: List<String>? = null
    // After a recreation the field is empty again; the hosting activity is the navigator then.
    private var navigator: Navigator? = null
        get() = field ?: activity as? Navigator
    /**
     * Rebuilt by setupFilter; the dismiss listener reads each item's isEnabled flag from this same
     * list to build the filter label.
     */
    private var filterOptions: ArrayList<KMMultiSelectionViewModel> = arrayListOf()

    /** This list's type (a ScreenId name), read from its own arguments. */
    private val listType: String
        get() = arguments!!.getString("fragment")!!

    /**
     * Requires an attached activity that implements Navigator; the cast fails otherwise.
     */
    override fun container(): Navigator = activity as Navigator

    /**
     * Adapter callbacks: equipment taps go through openEquipmentDetails, and detail taps navigate
     * through container().
     */
    private val adapter = KMEventLogAdapter(
        onEquipmentClicked = { equipmentId -> openEquipmentDetails(equipmentId) },
        onShowWorkOrderDetailsClick = { view ->
            container().navigateWithBundle(ScreenId.WORK_ORDER_DETAILS, Bundle().apply {
                // The clicked item's id is passed as the order URL argument of the details screen.
                putString("com.jalveria.kcolapp.ORDER_URL", view.id)
            })
        }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_work_orders_list, container, false)

    /**
     * The loading overlay belongs to the activity layout, so it is hidden here to keep it from
     * staying on screen after this fragment is gone.
     */
    override fun onDestroy() {
        hideLoadingState()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // listType is this instance's own type, as newInstance put it in the arguments.
        if (listType == ScreenId.WORK_ORDERS_COMPLETED.name) {
            container().setToolbar(ToolbarConfiguration("km3EventLog"))
        } else {
            // Every type other than completed, upcoming included, gets the upcoming toolbar title.
            container().setToolbar(ToolbarConfiguration("km3UpcomingWorkOrders"))
        }
    }

    /**
     * Full list behind the paging; the adapter holds only the part loaded so far.
     */
    private var allWorkOrders: List<WorkOrderViewModel> = emptyList()
    /**
     * Number of items shown so far, in steps of ten; it is not reset when new data arrives, so a
     * later showWorkOrders shows as many items as had been paged in.
     */
    private var loadedCount = 10

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupList runs first; it binds the adapter and divider to the list before any data can
        // arrive.
        setupList()
        arguments?.run {
            getString("fragment")?.let {
                // valueOf throws IllegalArgumentException for a name that is not a ScreenId
                // constant; screen types other than completed and upcoming get an empty no-data
                // text.
                val id = ScreenId.valueOf(it)
                view.findViewById<TextView>(R.id.noDataText).setTranslation(
                    when (id) {
                        ScreenId.WORK_ORDERS_COMPLETED -> "km3NoCompletedWork"
                        ScreenId.WORK_ORDERS_UPCOMING -> "km3NoUpcomingWork"
                        else -> {
                            ""
                        }
                    }
                )
            }
            // The equipment filter goes to the presenter before presenter.start below, so the
            // first load already uses it.
            getStringArrayList("filtered-equipment-numbers")?.let {
                filteredEquipmentNumbers = it
                presenter.setEquipmentFilter(it)
            }

            // Arguments are read before setupFilter, which relies on filteredByEquipment and
            // equipmentNumber to build its options.
            getString("equipment")?.let {
                filteredByEquipment = true
                equipmentNumber = it
            }
        }
        // Only the completed list has a filter bar, and only there is the restart presenter
        // attached, through setupFilter.
        if (ScreenId.valueOf(listType) == ScreenId.WORK_ORDERS_COMPLETED) {
            requireView().findViewById<ConstraintLayout>(R.id.workorder_filter_layout).visibility = View.VISIBLE
            setupFilter()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.workorder_filter_layout).visibility = View.GONE
        }

        // Starts loading after the filter and the restart hooks are in place.
        presenter.start()

        view.findViewById<RecyclerView>(R.id.workOrdersList).adapter = adapter

        view.findViewById<RecyclerView>(R.id.workOrdersList).layoutManager =
            LinearLayoutManager(context)

        // when the end of the list is reached, the next ten work orders are appended after a delay
        view.findViewById<RecyclerView>(R.id.workOrdersList).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val firstVisibleItem = layoutManager!!.findFirstVisibleItemPosition()
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                // Fires when the last item is on screen, the adapter holds fewer items than
                // allWorkOrders, and no delayed append is pending.
                if ((visibleItemCount + firstVisibleItem) >= totalItemCount
                    && allWorkOrders.size != totalItemCount && !loadingMore) {
                    adapter.setLoading(true)
                    loadingMore = true
                    // Handler() binds to the main thread's looper, so the append runs on the UI
                    // thread three seconds later.
                    val handler = Handler()
                    handler.postDelayed(Runnable {
                        loadingMore = false
                        adapter.setLoading(false)
                        // Example with 25 work orders: loadedCount 10 appends items 10 to 19 and
                        // becomes 20; then 30 exceeds 25, so the else branch runs with diff 5 and
                        // appends items 20 to 24.
                        if (loadedCount + 10 <= allWorkOrders.size) {
                            adapter.addMoreWorkOrders(
                                allWorkOrders.subList(
                                    loadedCount, loadedCount + 10
                                )
                            )
                        } else if (loadedCount + 10 - allWorkOrders.size < 10) {
                            // diff is how far a full page of ten would run past the end; 10 - diff
                            // is the count of items still left.
                            val diff = loadedCount + 10 - allWorkOrders.size
                            adapter.addMoreWorkOrders(
                                allWorkOrders.subList(
                                    loadedCount, loadedCount + (10 - diff)
                                )
                            )
                        }
                        // Grows even when nothing was appended. In the example, a further trigger
                        // gives 40 - 25 = 15, which is not below 10, so nothing is added.
                        loadedCount += 10

                    }, 3000)
                }
            }
        }
        )
    }

    /**
     * Guards against starting a second delayed append while one is pending.
     */
    private var loadingMore = false

    override fun showWorkOrders(data: List<WorkOrderViewModel>, isFutureData: Boolean) {
        requireView().findViewById<RecyclerView>(R.id.workOrdersList).visibility = View.VISIBLE
        // A list shown after a "no work" or "no records" state replaces it.
        requireView().findViewById<LinearLayout>(R.id.noDataView).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.error_data_view).visibility = View.GONE
        // With an equipment argument, only that equipment's work orders are kept; an empty result
        // shows the no-work or no-records state.
        if (equipmentNumber != null) {

            //here we filter the work orders based on the equipment number
            val filteredWorkOrderList = filterWorkOrders(data)

            if (filteredWorkOrderList.isEmpty()) {
                noWorkOrdersReceived()
            } else {
                val mOrderList: List<WorkOrderViewModel>
                // Shows at most loadedCount items. Filtering the list a second time keeps the same
                // items, since every one already matches.
                if (filteredWorkOrderList.size > loadedCount) {
                    val filterWorkOrders = filterWorkOrders(filteredWorkOrderList)
                    mOrderList = filterWorkOrders.take(loadedCount)
                } else {
                    val filterWorkOrders = filterWorkOrders(filteredWorkOrderList)
                    mOrderList = filterWorkOrders
                }
                adapter.setWorkOrders(mOrderList)
            }
            // The paging source is the filtered list, so later appends stay within that equipment.
            allWorkOrders = filteredWorkOrderList
        } else {
            allWorkOrders = data
            // Example: 8 items are all shown; 25 items with loadedCount 10 show the first 10.
            val mOrderList = if (data.size > 10) {
                data.take(loadedCount)
            } else {
                data
            }
            adapter.setWorkOrders(mOrderList)
        }
        // Any load ends here, whether or not the list was filtered.
        hideLoadingState()
    }

    override fun noWorkOrdersReceived() {
        // A completed list filtered to one equipment shows the "no records" error view; every
        // other case shows the plain no-data view.
        if (filteredByEquipment && ScreenId.valueOf(listType) == ScreenId.WORK_ORDERS_COMPLETED) {
            showNoFilteredWorkOrders()
        } else {
            requireView().findViewById<RecyclerView>(R.id.workOrdersList).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.noDataView).visibility = View.VISIBLE
        }
    }

    /**
     * Marks every item in the given list with fromUpcomingCompleted true and fromEquipment false,
     * even the ones it then leaves out, and returns those whose equipmentNumber equals
     * equipmentNumber.
     */
    private fun filterWorkOrders(filteredWorkOrderList: List<WorkOrderViewModel>): List<WorkOrderViewModel> {
        val workOrderList = filteredWorkOrderList
        for (workOrder in workOrderList) {
            workOrder.fromUpcomingCompleted = true
            workOrder.fromEquipment = false
        }
        return workOrderList.filter { item -> item.equipmentNumber == equipmentNumber }
    }

    override fun showNoFilteredWorkOrders() {
        hideLoadingState()
        requireView().findViewById<RecyclerView>(R.id.workOrdersList).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.error_data_view).visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the body text's space, so the layout does not shift.
        requireView().findViewById<TextView>(R.id.error_body_tv).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.error_title_tv).text = translate("km3NoRecords")
        showErrorImage()
    }

    override fun showError() {
        hideLoadingState()
        requireView().findViewById<RecyclerView>(R.id.workOrdersList).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.error_data_view).visibility = View.VISIBLE
        showErrorImage()
    }

    /**
     * Each call makes a new listener object; all of them read and write the same fragment state
     * and the same presenter.
     */
    private fun createEventLogListener() = object : RestartEventListView {
        // A failed restart-event load: the list stays as the presenter already displays it.
        override fun showTitle(title: String) {
            showMessage(title)
        }

        override fun showMessage(message: String) {
            if (presenter.getDisplayedWorkOrders().isEmpty())
                noWorkOrdersReceived()
            else showWorkOrders(presenter.getDisplayedWorkOrders())
        }

        override fun showBuildings(buildingList: ArrayList<EquipmentListViewModel.Item.Building>, eventList: RestartEventListViewModel) {
            // Keeps only RECOVERED events and wraps each one so it can be listed with the work
            // orders.
            var mEventList: List<RestartEventViewModel> = eventList.events.filter { it.eventType == RestartEventListViewModel.RestartEventType.RECOVERED }.map { RestartEventViewModel(it) }
            // A single equipment filter wins over the list of equipment numbers; with neither set,
            // all recovered events are kept.
            if (filteredByEquipment) {
                mEventList = mEventList.filter { it.equipmentNumber == equipmentNumber }
            } else
                if (filteredEquipmentNumbers != null) {
                    mEventList = mEventList.filter { filteredEquipmentNumbers!!.contains(it.equipmentNumber) }
                }

            val displayedWorkOrders = ArrayList(presenter.getDisplayedWorkOrders())
            // Recovered events go ahead of the work orders, and the merged list is saved in the
            // presenter so showMessage and showEmptyState show it again.
            displayedWorkOrders.addAll(0, mEventList)
            presenter.setDisplayedWorkOrders(displayedWorkOrders)

            showWorkOrders(displayedWorkOrders)

        }

        override fun showBuildingDetail(building: EquipmentListViewModel.Item.Building) {}

        // Not an override; it goes through the navigator and does nothing when none is available.
        fun showEquipmentDetails(equipmentNumber: String) {
            navigator?.navigateWithBundle(ScreenId.EQUIPMENT_DETAILS, Bundle().apply {
                putString("equipment-id", equipmentNumber)
            })
        }

        override fun showEmptyState() {
            if (presenter.getDisplayedWorkOrders().isEmpty())
                noWorkOrdersReceived()
            else showWorkOrders(presenter.getDisplayedWorkOrders())
        }

        override fun activity(): BaseActivity = activity as BaseActivity

        // Always reports the view as active to the restart presenter.
        override fun isActive(): Boolean = true

        override fun showLoadingState() {
            this@WorkOrdersListFragment.showLoadingState()
        }

        override fun hideLoadingState() {
            this@WorkOrdersListFragment.hideLoadingState()
        }

        override fun logout() {
            com.jalveria.kcolapp.scene.MvpView.MvpViewDefaults.logout(this)
        }
    }

    /**
     * The restart presenter receives its own listener instance, separate from the one given to
     * attachRestart.
     */
    private fun createEventLogPresenter() = EquipmentRestartPresenter(
        ServiceLocator.instance.equipmentListLoader,
        ServiceLocator.getRestartEventRepository(),
        createEventLogListener(),
        PreferencesCache(),
        ServiceLocator.getWorkOrdersRepository(),
        ServiceLocator.instance.equipmentRepository
    )

    private fun translate(translation: String) : String {
        return ServiceLocator.getContentRepository().translate(translation)
    }

    private fun setupFilter() {
        // These values decide which filter options the presenter offers.
        val is247Customer = ServiceLocator.instance.profileRepository.is247User()
        val equipment = ServiceLocator.instance.equipmentRepository.all247Equipment
        // True only when filtering by one equipment and that equipment is missing from the
        // all247Equipment list (it is not monitored).
        val isUnmonitored = filteredByEquipment && equipment?.list?.equipment?.firstOrNull { it.id == equipmentNumber } == null

        // The options are built once, when the view is created; the dialog gets this same list
        // every time it opens.
        filterOptions = presenter.createFilterItems(filteredByEquipment, is247Customer, isUnmonitored)
        requireView().findViewById<ConstraintLayout>(R.id.workorder_filter_layout).setOnClickListener {
            val dialog = MultiSelectionDialogFragment.newInstance(translate("km3Filters"), filterOptions)

            // When the dialog closes, the label is rebuilt from the options whose isEnabled is
            // true at that moment.
            dialog.dismissListener = {
                val prefs = ServiceLocator.getContentRepository()
                requireView().findViewById<TextView>(R.id.selected_filters_label_tv).text = presenter.buildFilterLabel(filterOptions.filter { it.isEnabled }, prefs)
            }

            dialog.show(childFragmentManager, "dialog-portfolio")
        }

        // Hooks restart events into the presenter; this happens only for the completed list.
        presenter.attachRestart(
            createEventLogListener(),
            createEventLogPresenter()
        )
    }

    private fun openEquipmentDetails(equipmentId: String) {
        navigator?.navigateWithBundle(ScreenId.EQUIPMENT_DETAILS, Bundle().apply {
            putString("equipment-id", equipmentId)
        })
    }

    private fun showErrorImage() {
        val profileRepository = ServiceLocator.instance.profileRepository
        // If the context, profile, profile data or country is null, the error image stays as it
        // was.
        val context = context
        if (context != null) {
            val profile = profileRepository.profile
            if (profile != null) {
                val profileData = profile.profileData
                if (profileData != null) {
                    profileData.country?.let {
                        // Builds a drawable name from the lower-cased country code, for example
                        // "DE" gives "de_generic_error_blue".
                        val image_id = String.format(
                            "%s_%s",
                            it.lowercase(Locale.ROOT), "generic_error_blue"
                        )
                        var photoResourceId =
                            resources.getIdentifier(image_id, "drawable", context.packageName)
                        // getIdentifier returns 0 when no drawable has that name, and then the
                        // default error background is used.
                        if (photoResourceId > 0) {
                            requireView().findViewById<ImageView>(R.id.error_background)
                                .setImageResource(photoResourceId)
                        } else {
                            photoResourceId =
                                R.drawable.default_generic_error_background
                            requireView().findViewById<ImageView>(R.id.error_background)
                                .setImageResource(photoResourceId)
                        }
                    }
                }
            }
        }
    }

    /**
     * Must run after the view exists, since requireView throws otherwise; each call adds one more
     * divider decoration.
     */
    private fun setupList() {
        requireView().findViewById<RecyclerView>(R.id.workOrdersList).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.workOrdersList).layoutManager =
            LinearLayoutManager(context)

        // The divider uses a transparent drawable, so it adds spacing between rows without a
        // visible line.
        val fastAdapterDividerDecoration =
            DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL)
        fastAdapterDividerDecoration.setDrawable(
            ContextCompat.getDrawable(
                context!!,
                R.drawable.vertical_transparent_divider
            )!!
        )

        requireView().findViewById<RecyclerView>(R.id.workOrdersList)
            .addItemDecoration(fastAdapterDividerDecoration)
    }

    companion object {
        fun newInstance(
            fragmentType: String,
            equipmentNumber: String? = null,
            navigator: Navigator?,
        ): WorkOrdersListFragment {
            // A null equipmentNumber is stored as null, and getString then returns null, so the
            // list is not filtered.
            val args = Bundle().apply {
                putString("fragment", fragmentType)
                putString("equipment", equipmentNumber)
            }

            return WorkOrdersListFragment().apply {
                // The navigator is kept in a field, not in arguments. A recreated fragment falls
                // back to its activity; openEquipmentDetails and showEquipmentDetails do nothing
                // while there is neither.
                this.navigator = navigator
                arguments = args
            }
        }
    }

    /**
     * Looks the overlay up in the activity; with no activity or no such view, nothing happens.
     */
    override fun showLoadingState() {
        activity?.findViewById<RelativeLayout>(R.id.relative_layout_loading_grey_overlay)
            ?.visibility = View.VISIBLE
    }

    /**
     * Safe-call chain as in showLoadingState, so onDestroy can call this even when detached.
     */
    override fun hideLoadingState() {
        activity?.findViewById<RelativeLayout>(R.id.relative_layout_loading_grey_overlay)?.visibility = View.GONE
    }
}
