/*
 * Hosts the search screen and every detail screen opened from its results inside one container,
 * R.id.content. onCreate adds SearchFragment as the base screen and ties the action bar's
 * visibility to the back stack depth. Each result click builds a Bundle and calls
 * navigateWithBundle. That method picks a fragment, wires its presenter with repositories from
 * ServiceLocator, merges the bundle into the fragment's arguments, sets the toolbar title and
 * pushes the fragment onto the back stack. Up pops that stack, and setToolbar depends on the
 * TextView custom view that onCreate installs.
 */
package com.jalveria.kcolapp.scene.search

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.ActionBar
import com.google.gson.Gson
import com.jalveria.kcolapp.PreferencesCache
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.R.id as ViewIds
import com.jalveria.kcolapp.equipment.AppLogger
import com.jalveria.kcolapp.equipment.appendIfNotEmpty
import com.jalveria.kcolapp.locator.ServiceLocator
import com.jalveria.kcolapp.models.view.SearchResultsViewModel
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel
import com.jalveria.kcolapp.restart.EquipmentRestartPresenter
import com.jalveria.kcolapp.restart.RestartListFragment
import com.jalveria.kcolapp.scene.BaseActivity
import com.jalveria.kcolapp.scene.BaseFragment
import com.jalveria.kcolapp.scene.Navigator
import com.jalveria.kcolapp.scene.ScreenId
import com.jalveria.kcolapp.scene.ToolbarConfiguration
import com.jalveria.kcolapp.scene.buildingdetails.BuildingDetailsFragment
import com.jalveria.kcolapp.scene.buildingdetails.BuildingDetailsPresenterImpl
import com.jalveria.kcolapp.scene.equipmentdetails.EquipmentDetailsFragment
import com.jalveria.kcolapp.scene.equipmentdetails.EquipmentDetailsPresenterImpl
import com.jalveria.kcolapp.scene.equipmentlist.EquipmentFilterPresenter
import com.jalveria.kcolapp.scene.equipmentlist.EquipmentListFragment
import com.jalveria.kcolapp.scene.equipmentlist.EquipmentScreen
import com.jalveria.kcolapp.scene.overview.ListToOverviewMediator
import com.jalveria.kcolapp.scene.workorder.WorkOrderDetailsFragment
import com.jalveria.kcolapp.scene.workorder.WorkOrderDetailsPresenter
import com.jalveria.kcolapp.scene.workorders.WorkOrderGroupPresenter
import com.jalveria.kcolapp.scene.workorders.WorkOrdersListFragment
import com.jalveria.kcolapp.widgets.GenericDialogFragment
import com.jalveria.kcolapp.widgets.TextView

/**
 * Acts as the navigator, the result click listener and the list mediator for every fragment it
 * hosts, so those fragments never reference each other directly.
 */
class SearchActivity : BaseActivity(), Navigator, SearchResultClickListener, ListToOverviewMediator {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search)
        // The listener is registered before any fragment is added, so it sees every later push and
        // pop, including the pop that returns to the search screen.
        supportFragmentManager.let { fragmentManager ->
            fragmentManager.addOnBackStackChangedListener {
                // The action bar is only shown above fragments pushed on top of the search screen
                if (fragmentManager.backStackEntryCount == 0) {
                    supportActionBar?.hide()
                } else {
                    supportActionBar?.show()
                }
            }
        }

        // The calls below act on the bar set here; if supportActionBar were null, the ?. calls
        // would silently do nothing and no title view would exist.
        setSupportActionBar(findViewById(ViewIds.toolbar))
        supportActionBar?.let { actionBar ->
            actionBar.setCustomView(TextView(this).apply {
                setTextColor(Color.WHITE)
            }, ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT))
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The built-in title is turned off and the custom view turned on, so only the TextView
        // shows the screen title.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_title_bar_back)

        // On first creation only: after a recreation the fragment manager restores its own
        // fragments, and adding SearchFragment again would stack a second copy.
        if (savedInstanceState == null) {
            supportActionBar?.hide()
            // This add is not put on the back stack, so a back stack count of 0 always means the
            // search screen is showing.
            supportFragmentManager.beginTransaction().add(R.id.content, SearchFragment()).commit()
        } else if (supportFragmentManager.backStackEntryCount == 0) {
            // A recreation gets a new, shown bar; with no pushed screen restored it is hidden too.
            supportActionBar?.hide()
        }
    }

    override fun navigateTo(type: ScreenId) {
        Navigator.NavigatorDefaults.navigateTo(this, type)
    }

    override fun navigateWithBundle(type: ScreenId, bundle: Bundle?) {
        // Clears any loading overlay left from the previous screen before switching.
        hideLoadingState()
        // Every branch must assign configuration, since setToolbar reads it after the when.
        val configuration: ToolbarConfiguration
        val fragment: BaseFragment<*> = when (type) {
            ScreenId.WORK_ORDERS_COMPLETED -> {
                configuration = ToolbarConfiguration("km3EventLog")
                // Completed and upcoming orders share the same fragment and presenter class; only
                // the type passed to the presenter and the title key differ.
                WorkOrdersListFragment.newInstance(type.name, navigator = this).apply {
                    setPresenter(WorkOrderGroupPresenter(ServiceLocator.getWorkOrdersRepository(), type, this))
                }
            }
            ScreenId.WORK_ORDERS_UPCOMING -> {
                configuration = ToolbarConfiguration("km3UpcomingWorkOrders")
                WorkOrdersListFragment.newInstance(type.name, navigator = this).apply {
                    setPresenter(WorkOrderGroupPresenter(ServiceLocator.getWorkOrdersRepository(), type, this))
                }
            }
            ScreenId.EQUIPMENT_DETAILS -> {
                // With no title key set, setToolbar falls back to titleValue, which becomes an
                // empty title when unset.
                configuration = ToolbarConfiguration()
                val equipmentDetailsPresenter =
                    EquipmentDetailsFragment.newInstance(bundle).apply {
                        setPresenter(
                            EquipmentDetailsPresenterImpl(
                                ServiceLocator.instance.equipmentDetailsLoader,
                                ServiceLocator.getContentRepository(),
                                ServiceLocator.getWorkOrdersRepository(),
                                ServiceLocator.instance.profileRepository,
                                PreferencesCache(),
                                this
                            )
                        )
                    }
                // The apply block returns the fragment itself, so this value is the fragment
                // despite its name.
                equipmentDetailsPresenter
            }
            ScreenId.WORK_ORDER_DETAILS -> {
                configuration = ToolbarConfiguration("km3WorkOrderDetails")
                WorkOrderDetailsFragment.newInstance(bundle).apply {
                    setPresenter(
                        WorkOrderDetailsPresenter(
                            ServiceLocator.getWorkOrdersRepository(),
                            ServiceLocator.instance.profileRepository,
                            ServiceLocator.instance.equipmentRepository,
                            ServiceLocator.instance.locationRepository,
                            ServiceLocator.getContentRepository(),
                            PreferencesCache(),
                            this
                        )
                    )
                }
            }
            ScreenId.REQUEST_REPAIR_SELECT_EQUIPMENT -> {
                configuration =
                    ToolbarConfiguration("km3ServiceRequestSelectEquipment", showDoneButton = true)
                // Inside apply, this is the fragment, so the activity is passed explicitly as the
                // mediator; its connectFilterToOverview does nothing.
                EquipmentListFragment.newInstance(this).apply {
                    setPresenter(
                        EquipmentFilterPresenter(
                            ServiceLocator.instance.equipmentListLoader,
                            EquipmentScreen.REQUEST_SERVICE,
                            ServiceLocator.instance.profileRepository,
                            ServiceLocator.instance.portfoliosRepository,
                            ServiceLocator.getContentRepository(),
                            mediator = this@SearchActivity,
                            view = this
                        )
                    )
                }
            }
            ScreenId.BUILDING_DETAILS -> {
                configuration = ToolbarConfiguration(showDoneButton = true)
                BuildingDetailsFragment.newInstance(this).apply {
                    setPresenter(BuildingDetailsPresenterImpl(this))
                }
            }
            ScreenId.RESTART_NOTIFICATION -> {
                configuration = ToolbarConfiguration("km3EquipmentNotifications")
                // The presenter receives the fragment as its view, third among its arguments.
                RestartListFragment.newInstance(this).apply {
                    setPresenter(
                        EquipmentRestartPresenter(
                            ServiceLocator.instance.equipmentListLoader,
                            ServiceLocator.getRestartEventRepository(),
                            this,
                            PreferencesCache(),
                            ServiceLocator.getWorkOrdersRepository(),
                            ServiceLocator.instance.equipmentRepository
                        )
                    )
                }
            }
        }

        if (bundle != null) {
            // The bundle is merged, not substituted, so arguments set by newInstance survive;
            // putAll overwrites equal keys with the bundle's values. A null bundle leaves the
            // arguments untouched.
            fragment.arguments = (fragment.arguments ?: Bundle()).apply { putAll(bundle) }
        }
        // Runs before the transaction, so the title is already set when the new fragment appears.
        setToolbar(configuration)

        supportFragmentManager.beginTransaction().let { transaction ->
            transaction.setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
            // Every detail screen becomes a back stack entry, so screens stack up: search, then
            // equipment details at count 1, then work order details at count 2. Each pop restores
            // the previous screen, and the bar hides again at 0.
            transaction.addToBackStack(null)
            // Replace removes the current fragment from the container; the back stack entry
            // records this so a pop can bring it back.
            transaction.replace(R.id.content, fragment)
            transaction.commit()
        }

    }

    override fun onLocationClicked(building: SearchResultsViewModel.SearchLocationViewModel) {
        try {
            // Null fields become empty strings. appendIfNotEmpty joins only the non-empty address
            // parts into one string, so a building with only a city gets that city alone.
            val buildingDetails = EquipmentListViewModel.Item.Building(
                building.id.orEmpty(),
                building.name.orEmpty(),
                StringBuilder().appendIfNotEmpty(
                    building.street.orEmpty(),
                    building.city.orEmpty(),
                    building.postalCode.orEmpty(),
                    building.state.orEmpty(),
                    building.country.orEmpty()
                ).toString()
            )
            navigateWithBundle(ScreenId.BUILDING_DETAILS,
                Bundle().apply {
                    // The building travels as JSON text under this key rather than as individual
                    // fields.
                    putString("building-details", Gson().toJson(buildingDetails))
                })
        } catch (e: Exception) {
            // Any failure while building or serializing is only logged, and no navigation happens.
            AppLogger.instance.logError("Unable to load building details.", e)
        }


    }

    override fun onEquipmentClicked(equipment: SearchResultsViewModel.SearchEquipmentViewModel) {
        navigateWithBundle(ScreenId.EQUIPMENT_DETAILS,
            Bundle().apply {
                // Only the equipment number is passed; the details presenter loads the rest from
                // its repositories.
                putString("equipment-id", equipment.equipmentNumber)
            })
    }

    /**
     * The order id is stored under the ORDER_URL key read by the work order details screen.
     */
    override fun onServiceOrdersClicked(serviceOrder: SearchResultsViewModel.SearchServiceOrdersViewModel) {
        navigateWithBundle(ScreenId.WORK_ORDER_DETAILS,
            Bundle().apply {
                putString("com.jalveria.kcolapp.ORDER_URL", serviceOrder.id)
            })
    }

    /**
     * The equipment-select presenter receives this activity as its mediator, so its calls arrive
     * here and have no effect.
     */
    override fun connectFilterToOverview() {
        // No implementation.
    }

    /**
     * titleKey takes precedence over titleValue; with neither set, the title becomes empty. The
     * cast throws if the action bar or its custom view is missing, so onCreate must have set both.
     */
    override fun setToolbar(config: ToolbarConfiguration) {
        config.titleKey?.let { titleKey ->
            (supportActionBar?.customView as TextView).setTranslation(titleKey)
        } ?: (supportActionBar?.customView as TextView).setText(config.titleValue.orEmpty())
    }


    override fun showDialog(
        title: String,
        body: String,
        link: String,
        action: String,
        cancelable: Boolean,
        icon: Int
    ) {
        // The tag names the dialog in the fragment manager, so it can be found again under that
        // tag.
        GenericDialogFragment.factory.create(
            title,
            body,
            link,
            action,
            cancelable,
            icon
        ).show(supportFragmentManager, "dialog-generic")
    }

    override fun showLoadingState() {
        // The overlay view may be absent from the current layout; both methods then do nothing
        // instead of failing.
        val progress: RelativeLayout? = findViewById(ViewIds.relative_layout_loading_grey_overlay)
        if (progress != null) {
            progress.visibility = View.VISIBLE
        }
    }

    override fun hideLoadingState() {
        val progress: RelativeLayout? = findViewById(ViewIds.relative_layout_loading_grey_overlay)
        progress?.visibility = View.GONE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Up pops one back stack entry, which goes back one screen; the back stack listener then
        // updates the bar.
        if (id == android.R.id.home) {
            supportFragmentManager.popBackStack()
        }

        // The superclass result is returned even when Up was handled here.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Starts the activity with no extras, so onCreate runs with a null savedInstanceState and
         * shows a fresh search screen.
         */
        fun launch(context: Context) {
            val intent = Intent(context, SearchActivity::class.java)
            context.startActivity(intent)
        }
    }
}
