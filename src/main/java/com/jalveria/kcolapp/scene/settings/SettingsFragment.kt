/*
 * Runs the settings screen as the view half of a presenter pair. Taps on buttons and links call
 * presenter methods, and the presenter answers through the SettingsView overrides, which fill in
 * the name and build version, toggle the progress bar, show dialogs or start other screens.
 * onViewCreated sets the country background, attaches listeners and then calls presenter.start(),
 * so presenter must already be assigned. The profile screen is opened with request code 0, and a
 * RESULT_OK return refreshes the settings.
 */
package com.jalveria.kcolapp.scene.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.R.id as ViewIds
import com.jalveria.kcolapp.equipment.AppLogger
import com.jalveria.kcolapp.equipment.ForceUpdateChecker
import com.jalveria.kcolapp.locator.ServiceLocator
import com.jalveria.kcolapp.models.view.SettingsViewModel
import com.jalveria.kcolapp.scene.BaseFragment
import com.jalveria.kcolapp.scene.login.TermsDialogFragment
import com.jalveria.kcolapp.scene.onboarding.welcome.onboarding.WelcomeOnboardingActivity
import com.jalveria.kcolapp.scene.settings.notifications.NotificationsActivity
import com.jalveria.kcolapp.scene.settings.profile.ProfileActivity
import com.jalveria.kcolapp.widgets.Button
import com.jalveria.kcolapp.widgets.ConfirmationDialogFragment
import com.jalveria.kcolapp.widgets.ErrorDialogFragment
import com.jalveria.kcolapp.widgets.TextView

class SettingsFragment : BaseFragment<SettingsPresenter>(), SettingsView {
    companion object Factory {
        fun newInstance() = SettingsFragment()
    }

    /**
     * Read by every click listener and by onViewCreated; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: SettingsPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onResume() {
        // The check reruns on every resume, before super.onResume(), and the dialog appears only
        // when the callback reports true.
        ForceUpdateChecker().checkForceUpdate { forceUpdate ->
            AppLogger.instance.logValue("KMForceUpdate", "SettingsFragment.onResume().forceUpdate= $forceUpdate")
            if (forceUpdate)
                showForceUpdateDialog()
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses requireView(), which works here because onCreateView has already returned the
        // layout.
        updateBackgroundForCountry()
        view.findViewById<AppCompatImageButton>(ViewIds.close).setOnClickListener {
            presenter.close()
        }

        view.findViewById<Button>(ViewIds.button_logout).setOnClickListener {
            presenter.askLogout(
                "km3SettingsLogoutQuestion",
                "km3Cancel",
                "km3Logout"
            )
        }
        view.findViewById<TextView>(ViewIds.text_privacy_policy).setOnClickListener {
            presenter.openPrivacyPolicy()
        }
        view.findViewById<TextView>(ViewIds.text_terms_conditions).setOnClickListener {
            presenter.openTermsAndConditions()
        }

        view.findViewById<Button>(ViewIds.button_edit_personal_information).setOnClickListener {
            presenter.editPersonalInformation()
        }

        view.findViewById<Button>(ViewIds.button_notification_settings).setOnClickListener {
            presenter.openNotificationSettings()
        }

        // When the set contains the string, the onboarding entry becomes visible and opens
        // WelcomeOnboardingActivity on tap; otherwise it is GONE and gets no listener.
        if ("prod" in setOf("mock", "staging")) {
            // Entry point to the onboarding flow
            view.findViewById<TextView>(ViewIds.onboardingFlow)
                .apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        startActivity(
                            Intent(
                                activity,
                                WelcomeOnboardingActivity::class.java
                            )
                        )
                    }
                }
        } else {
            view.findViewById<TextView>(ViewIds.onboardingFlow)
                .apply {
                    visibility = View.GONE
                }
        }



        // Called last, once every listener is attached, so the presenter's calls back into the
        // view find the layout ready.
        presenter.start()
    }

    /**
     * Builds a drawable name from the lowercased country, so "SE" gives "se_settings_white".
     * Without a context, profile, profile data or country, the image keeps its layout default.
     */
    private fun updateBackgroundForCountry() {
        val cacheInstance = ServiceLocator.instance.getProfileRepository()
        context?.let { ctx ->
            cacheInstance.getProfile()?.
            profileData?.country?.
            let { country ->
                val imageFileName = String.format("%s_%s", country.toLowerCase(), "settings_white")
                val resourceId = resources.getIdentifier(imageFileName, "drawable", ctx.packageName)
                // getIdentifier returns 0 when no drawable has that name, so unknown countries
                // fall back to default_settings_white.
                if (resourceId > 0) {
                    (requireView().findViewById<ImageView>(ViewIds.background_profile_info) as ImageView).setImageResource(resourceId)
                } else {
                    (requireView().findViewById<ImageView>(ViewIds.background_profile_info) as ImageView).setImageResource(R.drawable.default_settings_white)
                }
            }
        }
    }

    override fun showError(message: String) {
        // Uses the child fragment manager, unlike the terms and logout dialogs, which go through
        // the parent fragmentManager.
        ErrorDialogFragment.factory.createWithBody(message).show(childFragmentManager, "dialog-error")
    }

    override fun close() {
       activity?.finish()
    }

    override fun openProfile() {
        val intent = Intent(activity, ProfileActivity::class.java)
        // Request code 0 is the value onActivityResult matches before refreshing.
        startActivityForResult(intent, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed return leaves the shown settings unchanged.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            presenter.refreshSettings()
        }
    }

    override fun openNotificationSettings() {
        startActivity(Intent(activity, NotificationsActivity::class.java))
    }

    override fun showTermsAndConditions(body: String) {
        val fragmentManager = fragmentManager
        if (fragmentManager != null) {
            // A dialog already registered under this tag is reused instead of a new one being
            // created; with a null fragment manager nothing is shown.
            val tAndCFragment = fragmentManager.findFragmentByTag("terms-and-conditions-dialog")
            if (tAndCFragment != null) {
                (tAndCFragment as TermsDialogFragment).show(fragmentManager, "terms-and-conditions-dialog")
            } else {
                TermsDialogFragment.Companion2.newInstanceWithAcceptButton(
                    body, false, "km3WelcomePersonalSettings"
                ).show(fragmentManager, "terms-and-conditions-dialog")
            }
        }
    }

    override fun showBuildVersion(version: String) {
        requireView().findViewById<AppCompatTextView>(ViewIds.text_build_version).apply {
            // A version of "1.2.0" displays as "Build version 1.2.0".
            text = "Build version $version"
        }
    }

    override fun showSettings(model: SettingsViewModel) {
        requireView().findViewById<AppCompatTextView>(ViewIds.text_profile_name).apply {
            text = model.name
        }
    }

    override fun showLogoutConfirmation(title: String, cancel: String, confirm: String) {
        // Arguments go to newInstance as title, confirm, cancel, not in this method's order; the
        // dialog shows with an empty tag only when a fragment manager exists.
        ConfirmationDialogFragment.newInstance(title, confirm, cancel, true).apply {
            setConfirmAction { presenter.confirmLogout() }
        }.also { dialog -> fragmentManager?.let { dialog.show(it,"") } }
    }

    override fun showLoadingState() {
        // requireView() throws once the view is destroyed, so this and hideLoadingState must only
        // run while the view exists.
        requireView().findViewById<ProgressBar>(ViewIds.progress).visibility = View.VISIBLE
    }

    override fun hideLoadingState() {
        requireView().findViewById<ProgressBar>(ViewIds.progress).visibility = View.GONE
    }

    override fun openPrivacyPolicy(privacyLink: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(privacyLink))
// Verify that the intent will resolve to an activity
        activity?.let {
            // If no installed activity can handle the link, the tap does nothing and no error is
            // shown.
            if (intent.resolveActivity(it.packageManager) != null) {
                startActivity(intent)
            }
        }
    }
}
