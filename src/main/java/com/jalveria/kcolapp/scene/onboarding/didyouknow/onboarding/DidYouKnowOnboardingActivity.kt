/*
 * Ends the onboarding when the continue button is tapped: a stored flag records it, MainActivity
 * starts, and result 1 goes back to the starter before this screen closes.
 */
package com.jalveria.kcolapp.scene.onboarding.didyouknow.onboarding

import android.content.Intent
import android.os.Bundle
import com.jalveria.kcolapp.PreferencesCache
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.scene.BaseActivity
import com.jalveria.kcolapp.scene.MainActivity
import com.jalveria.kcolapp.widgets.Button

/**
 * The last onboarding screen, shown to 24/7 customers only (OnboardingActivity starts it for
 * result, request code 0). Continue marks the onboarding as shown, opens the main screen and
 * returns result 1, which closes the onboarding and the welcome screen behind it.
 */
class DidYouKnowOnboardingActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_did_you_know_onboarding)
    // The button is looked up after setContentView, because that call creates it.
    findViewById<Button>(R.id.didYouKnowContinueButton).setOnClickListener { finishOnboarding() }
  }

  private fun finishOnboarding() {
    // The next start goes straight to the main screen.
    PreferencesCache().putBoolean("onboarding_showed", true)
    startActivity(Intent(this, MainActivity::class.java))
    // setResult comes before finish so that the starting activity receives 1.
    setResult(1)
    finish()
  }
}
