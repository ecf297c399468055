/*
 * Shows a single fragment inside the content_frame of activity_single_fragment and leaves the
 * onboarding flow to WelcomeFragment.
 */
package com.jalveria.kcolapp.scene.onboarding.welcome.onboarding

import android.os.Bundle
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.scene.BaseActivity

/**
 * The first screen of a first-run user: hosts WelcomeFragment (the per-country background, the
 * default one when the country has none) whose button opens the onboarding steps; it closes
 * itself once the onboarding returns result 1.
 */
class WelcomeOnboardingActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_single_fragment)
    // A restored activity gets its fragment back from the fragment manager.
    if (savedInstanceState == null) {
      // The fragment is added rather than replaced, since the frame is empty on a first create.
      supportFragmentManager.beginTransaction()
          .add(R.id.content_frame, WelcomeFragment.newInstance())
          .commit()
    }
  }
}
