/*
 * Hosts every signed-in screen in one content frame. A section replaces the frame with an empty
 * back stack, a screen replaces it with one more back-stack entry, and launch or new intents, push
 * data included, are reduced to one of these two. The toolbar of each depth is kept in
 * toolbarConfigurations and reapplied by the back-stack listener after a pop, so a configuration
 * must be stored before its transaction commits. Each new fragment gets a presenter built here
 * from ServiceLocator, and only the section name survives recreation.
 */
package com.jalveria.kcolapp.scene

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalveria.kcolapp.PreferencesCache
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.locator.ServiceLocator
import com.jalveria.kcolapp.push.PushBundleListener
import com.jalveria.kcolapp.push.PushRedirectPresenter
import com.jalveria.kcolapp.restart.EquipmentRestartPresenter
import com.jalveria.kcolapp.restart.RestartBadge
import com.jalveria.kcolapp.restart.RestartListFragment
import com.jalveria.kcolapp.scene.buildingdetails.BuildingDetailsFragment
import com.jalveria.kcolapp.scene.buildingdetails.BuildingDetailsPresenterImpl
import com.jalveria.kcolapp.scene.equipmentdetails.EquipmentDetailsFragment
import com.jalveria.kcolapp.scene.equipmentdetails.EquipmentDetailsPresenterImpl
import com.jalveria.kcolapp.scene.equipmentlist.EquipmentFilterPresenter
import com.jalveria.kcolapp.scene.equipmentlist.EquipmentListFragment
import com.jalveria.kcolapp.scene.equipmentlist.EquipmentScreen
import com.jalveria.kcolapp.scene.overview.OverviewFragment
import com.jalveria.kcolapp.scene.overview.OverviewPresenter
import com.jalveria.kcolapp.scene.reportlist.ReportListPresenter
import com.jalveria.kcolapp.scene.reportlist.ReportsFragment
import com.jalveria.kcolapp.scene.request.EmergencyContactsPresenter
import com.jalveria.kcolapp.scene.request.RequestFragment
import com.jalveria.kcolapp.scene.settings.SettingsActivity
import com.jalveria.kcolapp.scene.workorder.WorkOrderDetailsFragment
import com.jalveria.kcolapp.scene.workorder.WorkOrderDetailsPresenter
import com.jalveria.kcolapp.scene.workorders.WorkOrderGroupPresenter
import com.jalveria.kcolapp.scene.workorders.WorkOrdersListFragment
import com.jalveria.kcolapp.widgets.GenericDialogFragment
import com.jalveria.kcolapp.widgets.TextView

/**
 * The home of a signed-in user: the bottom navigation over the overview, the request-service tab
 * and the reports, one fragment per section with its presenter. It is the navigator of the screens
 * they open: each is pushed over the section with a back step, and the toolbar follows the screen
 * on top. Started from a push it opens the section or the screen the push names.
 */
class MainActivity : BaseActivity(), FragmentNavigationController, PushBundleListener {

    companion object {
        const val EXTRA_FROM_PUSH = "com.jalveria.kcolapp.EXTRA_FROM_PUSH"
        /**
         * Carries a NavigationSection name, and EXTRA_SCREEN below carries a ScreenId name. Names
         * that match no constant are ignored.
         */
        const val EXTRA_TOP_LEVEL_NAVIGATION = "com.jalveria.kcolapp.EXTRA_TOP_LEVEL_NAVIGATION"
        const val EXTRA_SCREEN = "com.jalveria.kcolapp.EXTRA_SCREEN"
        /**
         * Carries an overview page name, which goes either to the overview already showing or to a
         * new one.
         */
        const val EXTRA_REDIRECT = "redirect"

        // The push's custom data (a JSON text) in the bundle Pushwoosh delivers.
        private const val PUSH_CUSTOM_DATA = "u"
        /**
         * Only the section name is saved, so this activity does not rebuild pushed screens after
         * recreation.
         */
        private const val STATE_SECTION = "main-section"
    }

    /**
     * Null until the first showSection, and handleExtras reads null as meaning nothing is shown
     * yet.
     */
    private var section: NavigationSection? = null

    // The toolbar of each back-stack depth: 0 is the section's, every pushed screen adds one.
    private val toolbarConfigurations = HashMap<Int, ToolbarConfiguration>()

    /**
     * Looked up again on every access rather than held in a field.
     */
    private val bottomNavigation get() = findViewById<BottomNavigationView>(R.id.bottom_navigation)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The restart-event badge of the screens whose toolbar has the counter; a tap opens the events.
        RestartBadge(this, findViewById(R.id.counter_text))
        // A tap pushes the restart list with no bundle, over whatever screen is on top.
        findViewById<View>(R.id.counter_button).setOnClickListener { navigateWithBundle(ScreenId.RESTART_NOTIFICATION, null) }

        supportFragmentManager.addOnBackStackChangedListener {
            // Runs after every push and pop. Example: with two pushed screens, depths 0, 1 and 2
            // are stored. One pop gives depth 1, drops key 2 and reapplies the toolbar stored for
            // 1. A depth with no stored entry leaves the toolbar as it is.
            val depth = supportFragmentManager.backStackEntryCount
            toolbarConfigurations.keys.removeAll { it > depth }
            toolbarConfigurations[depth]?.let { applyToolbar(it, depth) }
        }
        bottomNavigation.setOnNavigationItemSelectedListener { item ->
            NavigationSection.values().firstOrNull { it.navigationId == item.itemId }?.let {
                showSection(it, null)
            }
            true
        }

        // Intent extras are not handled again on recreation, so a push that opened the activity is
        // not replayed.
        val restoredSection = savedInstanceState?.getString(STATE_SECTION)
        if (restoredSection != null) {
            // The restored fragments have no presenters: the section starts again.
            showSection(NavigationSection.valueOf(restoredSection), null)
        } else {
            handleExtras(intent.extras)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later reads of intent return this one rather than the
        // launch intent.
        setIntent(intent)
        handleExtras(intent.extras)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        section?.let { outState.putString(STATE_SECTION, it.name) }
    }

    /**
     * A bundle naming a section, a screen or an overview page goes there; a push's custom data is
     * first turned into such a bundle. Anything else opens the overview.
     */
    private fun handleExtras(extras: Bundle?) {
        val pushData = extras?.getString(PUSH_CUSTOM_DATA)
        when {
            // Explicit navigation keys win over push data. The push path needs both
            // EXTRA_FROM_PUSH set to true and custom data.
            extras != null && (extras.containsKey(EXTRA_TOP_LEVEL_NAVIGATION) ||
                extras.containsKey(EXTRA_SCREEN) || extras.containsKey(EXTRA_REDIRECT)) -> onBundleReady(extras)
            extras != null && extras.getBoolean(EXTRA_FROM_PUSH, false) && pushData != null ->
                PushRedirectPresenter(ServiceLocator.instance.getProfileRepository(), this).handlePushData(pushData)
        }
        // Falls back to the overview when no branch has shown a section, for example with a bundle
        // whose names match no constant. An activity that already shows a section keeps it.
        if (section == null) {
            showSection(NavigationSection.OVERVIEW, null)
        }
    }

    override fun onBundleReady(bundle: Bundle) {
        // firstOrNull turns an unknown name into null, so such a bundle falls through to the next
        // branch instead of throwing.
        val topLevel = bundle.getString(EXTRA_TOP_LEVEL_NAVIGATION)?.let { name ->
            NavigationSection.values().firstOrNull { it.name == name }
        }
        val screen = bundle.getString(EXTRA_SCREEN)?.let { name ->
            ScreenId.values().firstOrNull { it.name == name }
        }
        val redirect = bundle.getString(EXTRA_REDIRECT)
        val overview = supportFragmentManager.findFragmentById(R.id.content_frame) as? OverviewFragment
        when {
            // Branch order sets precedence: a section wins over a screen, and a screen wins over a
            // redirect. Example: a bundle naming both REPORTS and a screen shows only the reports
            // section, with the bundle as its arguments.
            topLevel != null -> showSection(topLevel, bundle)
            screen != null -> {
                // A section is built first when none is shown, so the pushed screen has something
                // beneath it when the user goes back.
                if (section == null) showSection(NavigationSection.OVERVIEW, null)
                navigateWithBundle(screen, bundle)
            }
            // The redirect goes to the showing overview in place only when it is the bare section
            // with no pushed screens. Otherwise the overview is rebuilt with the redirect as its
            // argument.
            redirect != null && section == NavigationSection.OVERVIEW && overview != null &&
                supportFragmentManager.backStackEntryCount == 0 -> overview.changeTo(redirect)
            redirect != null -> showSection(NavigationSection.OVERVIEW, bundle)
        }
    }

    /**
     * Drops every pushed screen and shows the section's fragment. [arguments] go to the section:
     * the overview's page redirect, the reports' report type.
     */
    private fun showSection(section: NavigationSection, arguments: Bundle?) {
        this.section = section
        bottomNavigation.menu.findItem(section.navigationId)?.isChecked = true
        hideLoadingState()
        // Pops every entry synchronously, so the back-stack listener runs before the map is
        // cleared below and before the new fragment lands at depth 0.
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        toolbarConfigurations.clear()

        val fragment: Fragment = when (section) {
            // Of the arguments, the overview takes only the redirect, and the request section
            // ignores them.
            NavigationSection.OVERVIEW -> OverviewFragment.new(arguments?.getString(EXTRA_REDIRECT)).apply {
                presenter = OverviewPresenter(ServiceLocator.instance.getProfileRepository(), this)
            }
            NavigationSection.REQUEST_SERVICE -> RequestFragment.factory.create().apply {
                presenter = EmergencyContactsPresenter(
                    ServiceLocator.instance.getContactsRepository(),
                    ServiceLocator.instance.getProfileRepository(),
                    this
                )
            }
            NavigationSection.REPORTS -> ReportsFragment.create().apply {
                this.arguments = arguments
                presenter = ReportListPresenter(ServiceLocator.instance.getReportsRepository(), this)
            }
        }
        // The overview sets its toolbar for each of its pages.
        if (section != NavigationSection.OVERVIEW) {
            setToolbar(
                ToolbarConfiguration(
                    title = bottomNavigation.menu.findItem(section.navigationId)?.title?.toString(),
                    profileAction = profileAction()
                )
            )
        }
        // Replaced without a back-stack entry, so the section sits at depth 0 and its toolbar is
        // stored under key 0.
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment)
            .commit()
    }

    private fun profileAction() = ToolbarAction(R.drawable.ic_tab_bar_account_active) {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    override fun navigateTo(screenId: ScreenId) {
        Navigator.NavigatorDefaults.navigateTo(this, screenId)
    }

    /**
     * Pushes the screen over the current one with a back step. The bundle is added to the screen's
     * own arguments.
     */
    override fun navigateWithBundle(screenId: ScreenId, bundle: Bundle?) {
        hideLoadingState()
        val configuration: ToolbarConfiguration
        // An exhaustive when over ScreenId used as an expression. Every branch must assign
        // configuration and build a fragment, so a new ScreenId will not compile until it gets a
        // branch here.
        val fragment: Fragment = when (screenId) {
            ScreenId.WORK_ORDERS_COMPLETED, ScreenId.WORK_ORDERS_UPCOMING -> {
                configuration = ToolbarConfiguration(
                    if (screenId == ScreenId.WORK_ORDERS_COMPLETED) "km3EventLog" else "km3UpcomingWorkOrders",
                    showDoneButton = true
                )
                // Both work-order lists share one fragment type, and the screen name and screenId
                // tell the fragment and the presenter which list to show.
                WorkOrdersListFragment.newInstance(screenId.name, navigator = this).apply {
                    presenter = WorkOrderGroupPresenter(ServiceLocator.getWorkOrdersRepository(), screenId, this)
                }
            }
            ScreenId.EQUIPMENT_DETAILS -> {
                // Uses ToolbarConfiguration's defaults. The start button still shows back, because
                // the depth is above 0, unless an actionStart is set.
                configuration = ToolbarConfiguration()
                EquipmentDetailsFragment.newInstance(bundle).apply {
                    presenter = EquipmentDetailsPresenterImpl(
                        ServiceLocator.instance.getEquipmentDetailsLoader(),
                        ServiceLocator.getContentRepository(),
                        ServiceLocator.getWorkOrdersRepository(),
                        ServiceLocator.instance.getProfileRepository(),
                        PreferencesCache(),
                        this
                    )
                }
            }
            ScreenId.WORK_ORDER_DETAILS -> {
                configuration = ToolbarConfiguration("km3WorkOrderDetails", showDoneButton = true)
                // This fragment always gets a bundle, which is empty when none was passed.
                WorkOrderDetailsFragment.newInstance(bundle ?: Bundle()).apply {
                    setPresenter(
                        WorkOrderDetailsPresenter(
                            ServiceLocator.getWorkOrdersRepository(),
                            ServiceLocator.instance.getProfileRepository(),
                            ServiceLocator.instance.getEquipmentRepository(),
                            ServiceLocator.instance.getLocationRepository(),
                            ServiceLocator.getContentRepository(),
                            PreferencesCache(),
                            this
                        )
                    )
                }
            }
            ScreenId.REQUEST_REPAIR_SELECT_EQUIPMENT -> {
                configuration = ToolbarConfiguration("km3ServiceRequestSelectEquipment", showDoneButton = true)
                EquipmentListFragment.factory.createFragment(this).apply {
                    presenter = EquipmentFilterPresenter(
                        ServiceLocator.instance.getEquipmentListLoader(),
                        EquipmentScreen.REQUEST_SERVICE,
                        ServiceLocator.instance.getProfileRepository(),
                        ServiceLocator.instance.getPortfoliosRepository(),
                        ServiceLocator.getContentRepository(),
                        mediator = null,
                        view = this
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
                configuration = ToolbarConfiguration("km3EquipmentNotifications", showDoneButton = true)
                RestartListFragment.factory.create(this).apply {
                    setPresenter(
                        EquipmentRestartPresenter(
                            ServiceLocator.instance.getEquipmentListLoader(),
                            ServiceLocator.getRestartEventRepository(),
                            this,
                            PreferencesCache(),
                            ServiceLocator.getWorkOrdersRepository(),
                            ServiceLocator.instance.getEquipmentRepository()
                        )
                    )
                }
            }
        }
        if (bundle != null) {
            // putAll overwrites on a clash. If the fragment's arguments hold k = 1 and the bundle
            // holds k = 2, the fragment sees 2.
            fragment.arguments = (fragment.arguments ?: Bundle()).apply { putAll(bundle) }
        }

        // The depth this screen will have once the transaction commits. It is stored before the
        // asynchronous commit fires the back-stack listener, so that listener finds and reapplies
        // this configuration.
        val depth = supportFragmentManager.backStackEntryCount + 1
        toolbarConfigurations[depth] = configuration
        applyToolbar(configuration, depth)
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
            .replace(R.id.content_frame, fragment)
            .addToBackStack(screenId.name)
            .commit()
    }

    /** Sets the toolbar of the screen on top, and keeps it for when the user comes back to it. */
    override fun setToolbar(toolbarConfiguration: ToolbarConfiguration) {
        // Uses the current count, so a section fragment writes key 0 and a pushed screen writes
        // its own depth once its transaction has committed.
        val depth = supportFragmentManager.backStackEntryCount
        toolbarConfigurations[depth] = toolbarConfiguration
        applyToolbar(toolbarConfiguration, depth)
    }

    /**
     * The title is the translation of the key, else the text. The start button is the start action,
     * else a back button on pushed screens; the end button is the end action (the account action).
     */
    private fun applyToolbar(configuration: ToolbarConfiguration, depth: Int) {
        val title = findViewById<TextView>(R.id.toolbarTitle)
        val titleKey = configuration.titleKey
        // A title key wins over titleValue, and when neither is set the title is empty.
        if (titleKey != null) {
            title.setTranslation(titleKey)
        } else {
            title.text = configuration.titleValue.orEmpty()
        }

        val start = findViewById<ImageButton>(R.id.button_action_start)
        val actionStart = configuration.actionStart
        when {
            actionStart != null -> showAction(start, actionStart)
            // Pushed screens always get back, and depth 0 gets it only when hasBackButton asks for
            // it.
            depth > 0 || configuration.hasBackButton -> {
                start.visibility = View.VISIBLE
                start.setImageResource(R.drawable.ic_title_bar_back)
                // Back pops the top entry when there is one, and the back-stack listener then
                // restores the toolbar below it.
                start.setOnClickListener { onBackPressed() }
            }
            else -> start.visibility = View.GONE
        }

        // The counter is shown only when the configuration asks for it, whatever the depth.
        findViewById<View>(R.id.counter_button).visibility = if (configuration.hasCounterButton) View.VISIBLE else View.GONE

        val end = findViewById<ImageButton>(R.id.button_action_end)
        val actionEnd = configuration.actionEnd
        if (actionEnd != null) showAction(end, actionEnd) else end.visibility = View.GONE
    }

    private fun showAction(button: ImageButton, action: ToolbarAction) {
        button.visibility = View.VISIBLE
        button.setImageResource(action.iconResource)
        // The action callback receives the clicked button.
        button.setOnClickListener { action.callback.invoke(it) }
    }

    override fun showDialog(title: String, body: String, link: String, action: String, cancelable: Boolean, icon: Int) {
        // Shown under the tag dialog-generic in the activity's fragment manager.
        GenericDialogFragment.factory.create(title, body, link, action, cancelable, icon)
            .show(supportFragmentManager, "dialog-generic")
    }

    override fun showLoadingState() {
        // The safe call makes this a no-op when the layout has no overlay view.
        findViewById<View>(R.id.relative_layout_loading_grey_overlay)?.visibility = View.VISIBLE
    }

    override fun hideLoadingState() {
        findViewById<View>(R.id.relative_layout_loading_grey_overlay)?.visibility = View.GONE
    }
}
