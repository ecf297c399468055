/*
 * Shows the welcome screen of onboarding, with a background chosen from the stored profile's
 * country. Tapping continue starts OnboardingActivity for result with request code 0. When that
 * activity returns result code 1, the host activity is finished. Each time the view is created, a
 * page-name analytics action is recorded.
 */
package com.jalveria.kcolapp.scene.onboarding.welcome.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.jalveria.kcolapp.AdobeAnalytics
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.R.id as ViewIds
import com.jalveria.kcolapp.locator.ServiceLocator
import com.jalveria.kcolapp.scene.BaseFragment
import com.jalveria.kcolapp.scene.MvpView
import com.jalveria.kcolapp.scene.Presenter
import com.jalveria.kcolapp.scene.onboarding.OnboardingActivity
import com.jalveria.kcolapp.widgets.Button

class WelcomeFragment : BaseFragment<Presenter>(), MvpView<Presenter> {

  companion object {
    fun newInstance() = WelcomeFragment()
  }

  /**
   * Builds a drawable name from the lowercased country code, so "DE" looks up
   * "de_onboarding_white". getIdentifier returns 0 when no such drawable exists, and then the
   * default image is used. Nothing changes when there is no context, profile or country.
   */
  private fun setupBackground() {
    val profile = ServiceLocator.instance.getProfileRepository()
    context?.let { context ->
      profile.getProfile()?.profileData?.country?.let { countryCode ->
        val imageId = resources.getIdentifier(String.format("%s_%s", countryCode.toLowerCase(), "onboarding_white"), "drawable", context.packageName)
        if (imageId > 0) {
          requireView().findViewById<ImageView>(ViewIds.background_profile_info).setImageResource(imageId)
        } else {
          requireView().findViewById<ImageView>(ViewIds.background_profile_info).setImageResource(R.drawable.default_onboarding_white)
        }
      }
    }
  }

  /**
   * Request code 0 matches the one used when the continue button starts OnboardingActivity.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Close this screen when the onboarding activity returns result code 1
    if (requestCode == 0
        && resultCode == 1) {
      activity?.finish()
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_welcome, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // This runs only after the view exists, because setupBackground calls requireView.
    setupBackground()

    requireView().findViewById<Button>(ViewIds.welcomeContinueButton).setOnClickListener {
      val intent = Intent(activity, OnboardingActivity::class.java)
      // The 0 here must stay equal to the request code checked in onActivityResult.
      startActivityForResult(intent, 0)
    }
    AdobeAnalytics.trackAction(
            "Page Name",
            mapOf("e.pageName" to "Onboarding start page")
    )
  }
}
