/*
 * Runs the overview screen: a ViewPager of header pages sits above a child container, and the
 * container shows either the work-order list or an equipment list to match the selected page.
 * Every page change goes through pageChangeListener.onPageSelected, whether it comes from a swipe
 * or from a push redirect, and that call sets the toolbar and swaps the child fragment. selectPage
 * records the tab in companion state, and the 24/7 counter listener checks that state. presenter
 * must be assigned before onViewCreated and onStart. setupViewPager builds the adapter and then
 * applies any pending redirect once the pager has run its queued work.
 */
package com.jalveria.kcolapp.scene.overview

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.R.id as ViewIds
import com.jalveria.kcolapp.api.ApiClient
import com.jalveria.kcolapp.equipment.AppLogger
import com.jalveria.kcolapp.equipment.ForceUpdateChecker
import com.jalveria.kcolapp.locator.ServiceLocator
import com.jalveria.kcolapp.profile.ProfileRepository
import com.jalveria.kcolapp.push.PushTarget
import com.jalveria.kcolapp.scene.BaseFragment
import com.jalveria.kcolapp.scene.FragmentNavigationController
import com.jalveria.kcolapp.scene.ToolbarAction
import com.jalveria.kcolapp.scene.ToolbarConfiguration
import com.jalveria.kcolapp.scene.equipmentlist.EquipmentFilterPresenter
import com.jalveria.kcolapp.scene.equipmentlist.EquipmentListFragment
import com.jalveria.kcolapp.scene.equipmentlist.EquipmentScreen
import com.jalveria.kcolapp.scene.overview.equipment.EquipmentHeaderFragment
import com.jalveria.kcolapp.scene.overview.equipment247.Equipment247HeaderFragment
import com.jalveria.kcolapp.scene.overview.equipment247.KMOn247CounterClickListener
import com.jalveria.kcolapp.scene.overview.workorder.WorkOrderListFragment
import com.jalveria.kcolapp.scene.overview.workorder.WorkOrderListPresenter
import com.jalveria.kcolapp.scene.settings.SettingsActivity
import com.jalveria.kcolapp.widgets.ErrorDialogFragment
import java.util.Locale

class OverviewFragment : BaseFragment<OverviewContract.Presenter>(),
    OverviewContract.View, HeaderToListMediator,
    ListToOverviewMediator {

    /**
     * Must be set before onViewCreated and onStart, which both call it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: OverviewContract.Presenter

    /**
     * Holds the name of a PushTarget, matched in upper case. It is only read when initialized and
     * non-empty, so an empty string behaves like no redirect.
     */
    lateinit var pushRedirect: String
    /**
     * Only assigned in setupViewPager; onFilterClick and connectFilterToOverview read it, so
     * reaching them before that call throws.
     */
    private lateinit var pagerAdapter: OverviewPagerAdapter

    companion object {
        /**
         * Shared by every instance because it lives in the companion. Page 2 is the one the 24/7
         * counter listener accepts.
         */
        var currentlySelectedTab: Int = 0
        fun new(): OverviewFragment {
            return OverviewFragment()
        }
        /**
         * A null redirect leaves arguments unset, so pushRedirect stays uninitialized. A non-null
         * value is stored under "redirect" and read back in onViewCreated.
         */
        fun new(redirectPush: String?): OverviewFragment {
            val frag = OverviewFragment()

            if (redirectPush != null) {
                val b = Bundle()
                b.putString("redirect", redirectPush)
                frag.arguments = b
            }
            return frag
        }
    }

    private val pageChangeListener = object: ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {
            // Not handled
        }

        override fun onPageScrolled(
            position: Int, positionOffset: Float, positionOffsetPixels: Int
        ) {
            // Not handled
        }

        // updatePagerPosition also calls this directly, so the toolbar and child list are
        // refreshed even when the pager did not change page.
        override fun onPageSelected(position: Int) {
            updateToolbar(position)
            selectPage(position)
        }
    }

    private val on247CounterClickListener = object : KMOn247CounterClickListener {

        override fun onCounterClick(counterType: EquipmentScreen) {
            //If the currently selected tab is not equipment 24/7, do nothing
            if (currentlySelectedTab != 2) {
                return
            }

            // Only reached while page 2 is selected; counters on the header have no effect from
            // other tabs.
            loadEquipmentListFragment(counterType)
        }

        override fun onFilterClick(filterType: EquipmentScreen) {
            //If the currently selected tab is not equipment 24/7, do nothing
            if (currentlySelectedTab != 2) {
                return
            }

            // The list is swapped first and the header presenter told second; the safe cast skips
            // the notification when page 2 is not an Equipment247HeaderFragment.
            loadEquipmentListFragment(filterType)
            (pagerAdapter.getFragmentInstanceByPosition(2) as? Equipment247HeaderFragment)?.presenter?.onFilterClick(
                filterType)

        }
    }

    private fun createNewEquipmentListFragment(screen: EquipmentScreen) {
        val fragment = EquipmentListFragment.newInstance(container())
        replaceContent(fragment)

        // commit only schedules the transaction, so when this runs on the main thread the
        // presenter is set before the new fragment's own lifecycle callbacks run.
        fragment.presenter = EquipmentFilterPresenter(
            ServiceLocator.instance.getEquipmentListLoader(),
            screen,
            ServiceLocator.instance.getProfileRepository(),
            ServiceLocator.instance.getPortfoliosRepository(),
            ServiceLocator.getContentRepository(),
            mediator = this,
            view = fragment,
            listener = on247CounterClickListener)
    }

    /**
     * Any other child, or an empty container, yields null, so callers quietly do nothing.
     */
    private fun findEquipmentListFragment(): EquipmentListFragment? {
        val currentChild = childFragmentManager.findFragmentById(R.id.fragmentContainer)
        return if (currentChild != null && currentChild is EquipmentListFragment) {
            currentChild
        } else {
            null
        }
    }

    /**
     * Reselecting page 1 while an OVERVIEW_EQUIPMENT list is shown reuses that list. Moving from 1
     * to 2, or any request for OVERVIEW_EQUIPMENT_247, builds a new list even when the same screen
     * is already showing.
     */
    private fun loadEquipmentListFragment(screen: EquipmentScreen) {
        val currentChild = childFragmentManager.findFragmentById(R.id.fragmentContainer)
        // Only create a new one if needed, otherwise reuse
        if (currentChild == null || currentChild !is EquipmentListFragment ||
            currentChild.presenter.screen != screen || screen == EquipmentScreen.OVERVIEW_EQUIPMENT_247) {
            createNewEquipmentListFragment(screen)
        }
    }

    private fun loadWorkOrderListFragment() {
        val currentChild = childFragmentManager.findFragmentById(R.id.fragmentContainer)
        // Any WorkOrderListFragment already in the container is kept as is, with its presenter and
        // state.
        if (currentChild == null || currentChild !is WorkOrderListFragment) {
            val fragment = WorkOrderListFragment.new(container())
            replaceContent(fragment)
            fragment.presenter = WorkOrderListPresenter(
                ServiceLocator.getWorkOrdersRepository(),
                ServiceLocator.instance.getProfileRepository(),
                ServiceLocator.instance.getSearchRepository(),
                fragment)
        }
    }


    private fun replaceContent(fragment: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.fragmentContainer, fragment)
        transaction.commit()
    }

    fun container(): FragmentNavigationController {
        return activity as FragmentNavigationController
    }

    /**
     * Goes through the same posted path as the initial redirect; with no view, nothing is posted
     * and the new value waits for the next setupViewPager.
     */
    fun changeTo(redirectScreen: String) {
        pushRedirect = redirectScreen
        updatePagerPosition()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_overview, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onResume() {
        // The check runs on every resume, and the dialog appears only when the callback reports
        // true.
        ForceUpdateChecker().checkForceUpdate {
            AppLogger.instance.logValue("KMForceUpdate","OverviewFragment.onResume().forceUpdate= $it")
            if (it) showForceUpdateDialog()
        }
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        presenter.start()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments exist only when created through new with a non-null redirect; a missing key
        // reads as "".
        arguments?.let {
            pushRedirect = arguments!!.getString("redirect", "")
        }
        // The second argument lets the tab dots follow adapter changes.
        view.findViewById<TabLayout>(ViewIds.tabDots).setupWithViewPager(view.findViewById(ViewIds.pager), true)
        view.findViewById<ConstraintLayout>(ViewIds.pagerContainer).visibility = View.VISIBLE
        view.findViewById<FrameLayout>(ViewIds.fragmentContainer).visibility = View.VISIBLE
        presenter.fetchProfile()
    }

    override fun setupViewPager(show247EquipmentPage: Boolean) {
        pagerAdapter =
            OverviewPagerAdapter(show247EquipmentPage,
                this,
                childFragmentManager,
                on247CounterClickListener)

        // The transformer and listener are attached before the adapter, so the listener is already
        // in place when pages first appear.
        view?.findViewById<ViewPager>(ViewIds.pager)?.setPageTransformer(true, ZoomOutPageTransformer())
        view?.findViewById<ViewPager>(ViewIds.pager)?.addOnPageChangeListener(pageChangeListener)
        view?.findViewById<ViewPager>(ViewIds.pager)?.adapter = pagerAdapter

        updatePagerPosition()
    }

    override fun hideLoadingState() {
    }

    override fun showLoadingState() {
    }

    /**
     * Has no effect unless an equipment list with a presenter is the current child.
     */
    override fun showAllEquipment() {
        val tmpChild = findEquipmentListFragment()
        if (tmpChild != null && tmpChild.presenter != null) {
            tmpChild.presenter.showAllEquipmentDefaultState()
        }
    }

    override fun showPopupError() {
        val errorDialog = ErrorDialogFragment.factory.createForUpdate(
            getString(R.string.dialog_error_title),
            getString(R.string.dialog_error_body),
            getString(R.string.dialog_error_action),
            false,
            true)

        // The dialog's only action logs the user out.
        errorDialog.setActionCallback {
            logout()
        }
        errorDialog.show(childFragmentManager, "dialog_error")
    }

    private fun updatePagerPosition() {
        // post delays the work until the pager has run its queued work after the adapter change,
        // so currentItem reflects the new pages.
        view?.findViewById<ViewPager>(ViewIds.pager)?.post {
            // The overview's view may be gone by now (a screen pushed over it): nothing to update.
            if (view == null) return@post
            if (this::pushRedirect.isInitialized && pushRedirect.length > 0) {
                try {
                    // valueOf throws for any name outside PushTarget, and the catch below then
                    // just refreshes the current page. For example, "overview" becomes OVERVIEW
                    // and jumps to page 2.
                    val pushTarget = PushTarget.valueOf(pushRedirect!!.toUpperCase())
                    val currentPage = (view?.findViewById<ViewPager>(ViewIds.pager)?.currentItem!!)
                    when (pushTarget) {
                        // Work-order targets leave the pager where it is and only re-run selection
                        // for the current page.
                        PushTarget.WORKORDEROVERVIEWUPCOMING -> pageChangeListener.onPageSelected(currentPage)
                        PushTarget.OVERVIEW -> {
                            // Setting currentItem fires the listener itself when the page changes;
                            // the direct call also covers the case where the pager was already on
                            // page 2.
                            view!!.findViewById<ViewPager>(ViewIds.pager).currentItem = 2
                            pageChangeListener.onPageSelected(2)
                        }
                        PushTarget.EQUIPMENTOVERVIEW -> {
                            // The dot is selected as well as the pager item, so both show page 1.
                            view!!.findViewById<TabLayout>(ViewIds.tabDots).getTabAt(1)?.select()
                            view!!.findViewById<ViewPager>(ViewIds.pager).currentItem = 1
                            pageChangeListener.onPageSelected(1)
                        }
                        PushTarget.WORKORDEROVERVIEW -> pageChangeListener.onPageSelected(currentPage)
                        else -> {
                        }
                    }
                } catch (e: Exception) {
                    pageChangeListener.onPageSelected(view!!.findViewById<ViewPager>(ViewIds.pager).currentItem)
                }
            } else {
                // With no redirect, the current page is re-selected so the toolbar and list match
                // it.
                pageChangeListener.onPageSelected(view!!.findViewById<ViewPager>(ViewIds.pager).currentItem)
            }
        }
    }

    private fun updateToolbar(position: Int) {
        // Each toolbar gets the same profile icon, which opens SettingsActivity while the fragment
        // is attached.
        val profileAction = ToolbarAction(
            R.drawable.ic_tab_bar_account_active) {
            activity?.let {
                startActivity(Intent(it, SettingsActivity::class.java))
            }
        }

        // Positions outside 0 to 2 leave the toolbar unchanged.
        when (position) {
            0 -> container().setToolbar(
                ToolbarConfiguration(
                    titleTranslationKey = "km3OverviewOngoingWork",
                    profileAction = profileAction))
            1 -> container().setToolbar(
                ToolbarConfiguration(
                    titleTranslationKey = "km3OverviewAllEquipment",
                    profileAction = profileAction))
            2 -> container().setToolbar(
                ToolbarConfiguration(
                    titleTranslationKey = "km3Overview247Equipment",
                    profileAction = profileAction))
        }
    }

    /**
     * The ids reach the list presenter only when an equipment list is the current child.
     */
    override fun filterAllEquipment(equipmentIds: List<String>) {
        (findEquipmentListFragment()
            ?.presenter)?.setEquipmentNumbersFilter(equipmentIds)
    }

    private fun selectPage(position: Int) {
        // Stored before the background update, which reads it to choose the 24/7 image.
        currentlySelectedTab = position
        setTheCountrySpecificBackgroundImage()

        when (position) {
            0 -> loadWorkOrderListFragment()
            1 -> {
                view?.findViewById<ImageView>(ViewIds.overview_247_background)?.run {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                }
                view?.findViewById<ImageView>(ViewIds.overview_247_background)?.setImageResource(R.drawable.ic_background_overview)
                loadEquipmentListFragment(EquipmentScreen.OVERVIEW_EQUIPMENT)
            }
            2 -> loadEquipmentListFragment(EquipmentScreen.OVERVIEW_EQUIPMENT_247)
            else -> { /*nothing to do here*/
            }
        }
    }

    /**
     * Only the page-1 header is touched, and only when it is an EquipmentHeaderFragment.
     */
    override fun connectFilterToOverview() {
        (pagerAdapter.getFragmentInstanceByPosition(1) as? EquipmentHeaderFragment)?.presenter?.hideFiltering()
    }

    private fun resetAllEquipmentScreen() {
        connectFilterToOverview()
        showAllEquipment()
    }

    /**
     * On page 2 the drawable name is built from the profile country, for example "DE" becomes
     * "de_247view_white". getIdentifier returns 0 when that drawable does not exist, which falls
     * back to default_247view_white. With no profile or country, the general overview image stays.
     */
    private fun setTheCountrySpecificBackgroundImage(repo: ProfileRepository  = ServiceLocator.instance.getProfileRepository()){
        view?.findViewById<ImageView>(ViewIds.overview_247_background)?.run {
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        // Every tab other than 2 keeps this image with FIT_CENTER.
        var resId = R.drawable.ic_background_overview

        if(currentlySelectedTab == 2) {
            view?.findViewById<ImageView>(ViewIds.overview_247_background)?.run {
                scaleType = ImageView.ScaleType.FIT_END
            }
            // Skipped when detached, since the lookup needs the package name and resources.
            context?.let {
                val profile = repo.getProfile()
                val resString = profile?.profileData?.country?.let {
                    val countryAbrr = it.toLowerCase(Locale.ROOT)
                    ("%s_%s").format(countryAbrr, "247view_white")
                }
                val countryResID = resString?.let {
                    resources.getIdentifier(it, "drawable", context?.packageName)
                }
                countryResID?.let {
                    resId = if (it > 0) countryResID else R.drawable.default_247view_white
                }
            }
        }
        view?.findViewById<ImageView>(ViewIds.overview_247_background)
            ?.setImageResource(resId)
    }
}
