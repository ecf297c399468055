package com.jalveria.kcolapp.equipment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.api.Resource
import com.jalveria.kcolapp.content.ContentRepositoryImpl
import com.jalveria.kcolapp.profile.ProfileRepository
import com.jalveria.kcolapp.scene.BaseActivity
import com.jalveria.kcolapp.scene.login.LoginActivity
import com.jalveria.kcolapp.scene.onboarding.OnboardingActivity
import com.jalveria.kcolapp.scene.settings.profile.ProfileActivity
import com.jalveria.kcolapp.scene.settings.profile.ProfileFragment

/**
 * Provides helper methods for change of phone number.
 */
class ChinaPhoneChangeUtils(private val activity: Activity?, private val contentRepository: ContentRepositoryImpl, private val profileRepository: ProfileRepository) {

    /**
     * This flag is shared by all instances. onActivityResult sets it, and checkPhoneChanged clears
     * it.
     */
    companion object {
        /**
         * When true, the profile is refreshed from the server to check whether the phone number is changed.
         * A successful refresh sets this flag back to false.
         */
        private var phoneChanged = false

        fun isPhoneChanged(): Boolean = phoneChanged

        fun setPhoneChanged(phoneChanged: Boolean) {
            ChinaPhoneChangeUtils.phoneChanged = phoneChanged
        }
    }

    //## Creates a short SnackBar on the given layout
    private fun makeSnackbar(coordLayout: CoordinatorLayout): Snackbar {
        // text will be passed to the snackbar based on the success or failure type
        return Snackbar.make(coordLayout, "none", Snackbar.LENGTH_SHORT)
    }

    //## Shows the given 'message' in snackbar
    private fun showSnackbar(text: String, textColor: Int, bgColor: Int) {
        // gets the view to insert snackbar into
        var projectsContainer: CoordinatorLayout? = null
        // With no activity, or no coordinatorLayout view in it, no snackbar is shown and nothing
        // is reported.
        if (activity != null) {
            projectsContainer = activity.findViewById(R.id.coordinatorLayout)
        }
        if (projectsContainer != null) {
            // making snackbar to be shown on the given view
            val snackBar: Snackbar = makeSnackbar(projectsContainer)
            // get snackbar view
            val snackbarView: View = snackBar.view
            // Set a background color for toast
            snackbarView.setBackgroundResource(bgColor)
            snackbarView.setPadding(0, 0, 0, 0)
            // change the text within the snackbar
            val textView: TextView = snackBar.view.findViewById<View>(R.id.snackbar_text) as TextView
            textView.textSize = 16f
            textView.setTextColor(textColor)
            textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
            textView.text = text
            // display the snackbar
            snackBar.show()
        }
    }

    //## Get the updated profile from the server to check whether the phone number changed and override the local variable
    fun checkPhoneChanged(callback: (Boolean) -> Unit) {
        // When the flag is off, the callback gets false at once and no profile request is made.
        if (!isPhoneChanged()) {
            callback(false)
        } else {
            // The flag is cleared only on Success. After a failed refresh it stays true, so the
            // next check tries again.
            profileRepository.refreshProfile { response ->
                if (response is Resource.Success) {
                    setPhoneChanged(false)
                    callback(true)
                } else {
                    callback(false)
                }
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, responseCode: Int?) {
        // These codes must match the ones startPhoneChange passes to startActivityForResult (454
        // and 457).
        val requestPhoneChange = 454
        val requestMobileVerification = 457
        val responseDataKMActionPerformedSuccessfully = 455
        val responseDataKMActionVerifySuccess = 456
        val phoneChangedKey = "km3SettingsPhoneChanged"
        val phoneNotChangedKey = "km3SettingsPhoneNotChanged"
        //This will be true, if the activity finished with RESULT_OK
        if (resultCode == Activity.RESULT_OK) {
            // This is set on any RESULT_OK, including other request codes. It is set before
            // refreshProfile so that checkPhoneChanged really fetches the profile.
            ChinaPhoneChangeUtils.setPhoneChanged(true)

            //## Handle scenario data from result code SUCCESS
            if (requestCode == requestPhoneChange) {
                // A null responseCode counts as failure and shows the red message.
                if (responseCode != null && responseCode == responseDataKMActionPerformedSuccessfully) {
                    showSnackbar(contentRepository.translate(phoneChangedKey), Color.WHITE, R.color.green)
                } else {
                    showSnackbar(contentRepository.translate(phoneNotChangedKey), Color.WHITE, R.color.red)
                }
            } else if (requestCode == requestMobileVerification) {
                if (responseCode != null && responseCode == responseDataKMActionVerifySuccess) {
                    showSnackbar(contentRepository.translate("km3SettingsVerifiedMobileMsg"), Color.WHITE, R.color.green)
                } else {
                    showSnackbar(contentRepository.translate("km3SettingsNotVerifiedMobileMsg"), Color.WHITE, R.color.red)
                }
            }
            refreshProfile()
        } else {
            //user probably pressed back
            if (requestCode == requestPhoneChange || requestCode == requestMobileVerification) {
                AppLogger.logValue("KMChinaLogin", "ChinaPhoneNumChangeUtils.handleChinaPhoneModificationResult(): Back pressed?")
                // need to display message saying phone number/ verification not done
                if (requestCode == requestPhoneChange) {
                    showSnackbar(contentRepository.translate(phoneNotChangedKey), Color.WHITE, R.color.red)
                } else {
                    showSnackbar(contentRepository.translate("km3SettingsNotVerifiedMobileMsg"), Color.WHITE, R.color.red)
                }
            }
        }
    }

    fun startPhoneChange(activity: Activity, launchMode: String?) {
        val requestPhoneChange = 454
        val requestMobileVerification = 457

        // Any launchMode other than "webview_mode_change_phone", including null, starts mobile
        // verification.
        val requestCode = when (launchMode) {
            "webview_mode_change_phone" -> requestPhoneChange
            else -> requestMobileVerification
        }
        activity.startActivityForResult(
            Intent(activity, LoginActivity::class.java)
                .putExtra(LoginActivity.launchModeKey, launchMode), requestCode
        )
    }

    fun refreshProfile() {
        if (activity is ProfileActivity || activity is OnboardingActivity) {
            // The fragment in content_frame is assumed to be a ProfileFragment. Any other fragment
            // there makes the cast throw.
            val currentFragment = (activity as BaseActivity).supportFragmentManager.findFragmentById(R.id.content_frame)
            val editProfileFragment = currentFragment as ProfileFragment
            if (editProfileFragment.isActive) {
                editProfileFragment.showLoading()
            }

            // The fragment is reloaded only when the refresh succeeded and it is still active;
            // after a failed refresh its loading is just hidden.
            checkPhoneChanged { changed ->
                if (changed && editProfileFragment.isActive) {
                    editProfileFragment.hideLoading()
                    //reloads the profile
                    val ft = (activity as BaseActivity).supportFragmentManager.beginTransaction()
                    ft.detach(editProfileFragment)
                    ft.attach(editProfileFragment)
                    ft.commit()
                } else if (editProfileFragment.isActive) {
                    editProfileFragment.hideLoading()
                }
            }
        }
    }
}
