/*
 * The fragment is the view side of a ContactDetailsPresenter. onViewCreated sets the profile
 * background, wires the repair and emergency buttons and the contacts list, and only then calls
 * presenter.start(). The presenter then calls back through the ContactDetailsView methods here to
 * toggle loading, fill the contacts, show or hide cards, dial or compose an email. Navigation and
 * the loading overlay go to the hosting activity through container(). Each resume also runs a
 * force-update check.
 */
package com.jalveria.kcolapp.scene.request

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalveria.kcolapp.AdobeAnalytics
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.R.id as ViewIds
import com.jalveria.kcolapp.equipment.AppLogger
import com.jalveria.kcolapp.equipment.ForceUpdateChecker
import com.jalveria.kcolapp.locator.ServiceLocator
import com.jalveria.kcolapp.models.view.contact.KoneContactDetailsViewModel
import com.jalveria.kcolapp.scene.BaseFragment
import com.jalveria.kcolapp.scene.FragmentNavigationController
import com.jalveria.kcolapp.scene.ScreenId
import com.jalveria.kcolapp.scene.request.adapter.ContactsListAdapter
import com.jalveria.kcolapp.widgets.Button
import com.jalveria.kcolapp.widgets.ErrorDialogFragment
import java.util.Locale

class RequestFragment : BaseFragment<ContactDetailsPresenter>(), ContactDetailsView {
    companion object {
        val factory = RequestFragmentFactory()
    }

    /**
     * Each create call returns a new fragment, so no view state is shared between screens built by
     * the factory.
     */
    class RequestFragmentFactory {
        fun create(): RequestFragment {
            return RequestFragment()
        }
    }

    /**
     * Must be assigned before onViewCreated runs, because start() and the click handlers read it;
     * reading it unset throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: ContactDetailsPresenter
    /**
     * The lambdas read presenter only when a phone or email is tapped, so the adapter can be built
     * before presenter is assigned.
     */
    private val adapter = ContactsListAdapter(
            { contact ->
                presenter.onPhoneClicked(contact)
            },
            { contact ->
                presenter.onEmailClicked(contact)
            }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_request, container, false)
    }

    override fun onDestroyView() {
        // The adapter outlives the view: the old list lets go of it, as onViewCreated attaches it anew.
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_contact_cards).adapter = null
        super.onDestroyView()
    }

    override fun onResume() {
        // The check runs on every resume, and the dialog appears only when the callback reports
        // true.
        ForceUpdateChecker().checkForceUpdate { needsForceUpdate ->
            AppLogger.instance.logValue("KMForceUpdate", "RequestFragment.onResume().forceUpdate= $needsForceUpdate")
            if (needsForceUpdate)
                showForceUpdateDialog()
        }
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Restores the hidden content and the container's overlay, so coming back to this screen
        // does not leave it stuck in the loading look.
        hideLoadingState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyProfileBackground()
        requireView().findViewById<Button>(ViewIds.button_request_repair).setOnClickListener {
            AdobeAnalytics.trackAction("Request started", mapOf(Pair("e.serviceRequestStarted", "Request started")))
            container().navigateTo(ScreenId.REQUEST_REPAIR_SELECT_EQUIPMENT)
        }
        requireView().findViewById<Button>(ViewIds.button_entrapment_phone).setOnClickListener {
            presenter.onEmergencyCallClicked()
        }
        // The layout manager and adapter are set again on each new view, because a recreated view
        // has a fresh RecyclerView.
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_contact_cards).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_contact_cards).adapter = adapter

        // Called last so that any presenter callback finds the list and buttons already set up.
        presenter.start()
    }

    private fun applyProfileBackground() {
        val profileRepository = ServiceLocator.instance.profileRepository
        context?.let {
            // Without a profile country the background is left untouched
            val country = profileRepository.getProfile()?.profileData?.country ?: return@let
            // For example, country "SE" gives the drawable name "se_service_white".
            val expected = String.format("%s_%s", country.lowercase(Locale.ROOT), "service_white")
            val identifier = resources.getIdentifier(expected, "drawable", it.packageName)
            // A result of 0 means no drawable has that name, so the default white background is
            // used.
            if (identifier > 0)
                requireView().findViewById<ImageView>(ViewIds.background_profile_info).setImageResource(identifier)
            else
                requireView().findViewById<ImageView>(ViewIds.background_profile_info).setImageResource(R.drawable.default_service_white)
        }
    }

    override fun showError(errorMessage: String) {
        ErrorDialogFragment.factory.createWithBody(errorMessage).show(childFragmentManager, "dialog-error")
    }

    override fun showLoadingState() {
        // The main container is set to GONE and takes no space, while the other three are
        // INVISIBLE and keep their place in the layout.
        requireView().findViewById<LinearLayout>(ViewIds.requestFragmentContainer).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(ViewIds.constraint_layout_entrapments).visibility = View.INVISIBLE
        requireView().findViewById<com.jalveria.kcolapp.widgets.TextView>(ViewIds.text_other_issues).visibility = View.INVISIBLE
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_contact_cards).visibility = View.INVISIBLE
        container().showLoadingState()
    }

    override fun hideLoadingState() {
        // Every view that showLoadingState hid is set back to VISIBLE, whatever its state was
        // before, even if loading was never shown.
        requireView().findViewById<LinearLayout>(ViewIds.requestFragmentContainer).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(ViewIds.constraint_layout_entrapments).visibility = View.VISIBLE
        requireView().findViewById<com.jalveria.kcolapp.widgets.TextView>(ViewIds.text_other_issues).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_contact_cards).visibility = View.VISIBLE
        container().hideLoadingState()
    }

    override fun showRepairNeeded() {
        requireView().findViewById<ConstraintLayout>(ViewIds.constraint_layout_repair_needed).visibility = View.VISIBLE
    }

    override fun showEntrapmentCard(enable: Boolean?) {
        // Both null and false hide the card and remove it from the layout.
        requireView().findViewById<ConstraintLayout>(ViewIds.entrapment_card_layout).visibility = if (enable == true) View.VISIBLE else View.GONE
    }

    override fun composeEmail(email: String) {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps, and the recipient is
        // prefilled.
        var intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
        var chooser = Intent.createChooser(intent, "")
        startActivity(chooser)
    }

    override fun hideRepairNeeded() {
        requireView().findViewById<ConstraintLayout>(ViewIds.constraint_layout_repair_needed).visibility = View.GONE
    }

    override fun showContacts(contacts: List<KoneContactDetailsViewModel>) {
        adapter.setContacts(contacts)
    }

    /**
     * The button text becomes the main contact's phone number, and requestLayout asks for a new
     * layout pass so the button can resize to fit it.
     */
    override fun showMainContact(contact: KoneContactDetailsViewModel) {
        requireView().findViewById<Button>(ViewIds.button_entrapment_phone).text = contact.tel
        requireView().findViewById<Button>(ViewIds.button_entrapment_phone).requestLayout()
    }

    override fun dialNumber(selectedNumber: String) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        var intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", selectedNumber, null))
        var chooser = Intent.createChooser(intent, "")
        startActivity(chooser)
    }

    override fun container() : FragmentNavigationController {
        // The cast throws if the hosting activity does not implement FragmentNavigationController,
        // or if there is no activity because the fragment is not attached.
        return activity as FragmentNavigationController
    }
}
