/*
 * Implements the profile editing screen as the view for a ProfileContract presenter, and also as
 * an OnboardingView. Text watchers on the first name, last name and phone fields check each
 * keystroke, pass valid values to the presenter, and mark invalid fields with an error and a red
 * underline. The save button is switched on and off through setLoading, which is routed to the
 * host activity when that activity is an OnboardingView. The presenter must be assigned before
 * onViewCreated runs, because that method attaches the watchers and then calls presenter.start().
 * An "onboarding" argument hides the save button and shows a welcome hint instead.
 */
package com.jalveria.kcolapp.scene.settings.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputLayout
import com.jalveria.kcolapp.AdobeAnalytics
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.R.id as ViewIds
import com.jalveria.kcolapp.equipment.ApiCacheUtils
import com.jalveria.kcolapp.locator.ServiceLocator
import com.jalveria.kcolapp.models.view.ProfileViewModel
import com.jalveria.kcolapp.models.view.SelectionViewModel
import com.jalveria.kcolapp.scene.BaseActivity
import com.jalveria.kcolapp.scene.BaseFragment
import com.jalveria.kcolapp.scene.ProfileFragmentListener
import com.jalveria.kcolapp.scene.Refreshable
import com.jalveria.kcolapp.scene.SplashActivity
import com.jalveria.kcolapp.scene.onboarding.OnboardingActivity
import com.jalveria.kcolapp.scene.onboarding.OnboardingView
import com.jalveria.kcolapp.widgets.ErrorDialogFragment
import com.jalveria.kcolapp.widgets.Button
import com.jalveria.kcolapp.widgets.TextView
import com.jalveria.kcolapp.widgets.picker.SingleSelectionDialogFragment
import java.util.regex.Pattern

/**
 * Both the presenter and mListener are lateinit, so using this fragment without a Refreshable host
 * or an assigned presenter fails at attach or view creation.
 */
class ProfileEditFragment : BaseFragment<ProfileContract>(), ProfileView, OnboardingView {
    /**
     * Supplies localized strings by key, used for every error message and label this fragment sets
     * itself.
     */
    private val translator = ServiceLocator.getContentRepository()

    /**
     * Returns the host activity when it implements OnboardingView, otherwise this fragment. All
     * save-button toggling goes through it, so during onboarding the activity decides what
     * "loading" means.
     */
    private fun resolveOnboardingListener(): OnboardingView {
        return (activity as? OnboardingView) ?: this
    }

    // Enables saving only when none of the input fields shows an error
    private fun updateSaveButton() {
        // This only ever enables the button. Each watcher disables it on its own error paths
        // before calling here, so one invalid field keeps saving off.
        if (view!!.findViewById<TextInputLayout>(ViewIds.first_name_input_layout).error.isNullOrEmpty() &&
            view!!.findViewById<TextInputLayout>(ViewIds.last_name_input_layout).error.isNullOrEmpty() &&
            view!!.findViewById<TextInputLayout>(ViewIds.phone_number_input_layout).error.isNullOrEmpty()
        ) {
            // setLoading(true) means "enabled" here: in this fragment the flag is written straight
            // into button_save.isEnabled.
            resolveOnboardingListener().setLoading(true)
        }
    }

    /**
     * Validates the first name on every change and stores it in the presenter only when it passes.
     */
    private val firstNameWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (!s.isNullOrEmpty()) {
                // The whole text must be one or more characters with none from the listed
                // punctuation and symbol set, so "Anne-Marie" passes (the hyphen is not listed)
                // while "Ann." fails on the dot.
                if (!Pattern.matches("[^±!@£$%^&_+*§'\"¡€#¢§¶{}`•~ªº«\\/<>?:;|=.,]+", s)) {
                    view!!.findViewById<TextInputLayout>(ViewIds.first_name_input_layout).error =
                        translator.translate("km3ValidationOnlyLetters")
                    view!!.findViewById<AppCompatEditText>(ViewIds.edit_text_first_name).background.setColorFilter(
                        ContextCompat.getColor(requireActivity(), R.color.red),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    // Returns before updateSaveButton, so an invalid first name can never
                    // re-enable saving.
                    resolveOnboardingListener().setLoading(false)
                    return
                } else {
                    // Only text that passed the check reaches the presenter. An invalid value
                    // leaves the last valid one stored there.
                    presenter.setFirstName(s.toString())
                    view!!.findViewById<TextInputLayout>(ViewIds.first_name_input_layout).error = null
                    view!!.findViewById<AppCompatEditText>(ViewIds.edit_text_first_name).background.setColorFilter(
                        ContextCompat.getColor(requireActivity(), R.color.darkGray),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
            } else {
                // An empty first name is shown as an error but keeps the gray underline, and it
                // clears the stored value. The error text stays set, so the updateSaveButton call
                // below cannot enable saving.
                view!!.findViewById<TextInputLayout>(ViewIds.first_name_input_layout).error = translator.translate("km3ValidationOnlyLetters")
                presenter.setFirstName("")
                view!!.findViewById<AppCompatEditText>(ViewIds.edit_text_first_name).background.setColorFilter(
                    ContextCompat.getColor(requireActivity(), R.color.darkGray),
                    PorterDuff.Mode.SRC_ATOP
                )
                resolveOnboardingListener().setLoading(false)
            }

            updateSaveButton()
        }

        override fun afterTextChanged(editable: Editable) {}
    }

    /**
     * Same check as the first name, folded into one condition. An invalid value is not sent to the
     * presenter.
     */
    private val lastNameWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Like the first name, an empty last name fails this test and shows the letters-only
            // error, so saving stays disabled until it is filled in.
            if (!s.isNullOrEmpty() && Pattern.matches("[^±!@£$%^&_+*§'\"¡€#¢§¶{}`•~ªº«\\/<>?:;|=.,]+", s)) {
                presenter.setLastName(s.toString())
                view!!.findViewById<TextInputLayout>(ViewIds.last_name_input_layout).error = null
                view!!.findViewById<AppCompatEditText>(ViewIds.edit_text_last_name).background.setColorFilter(
                    ContextCompat.getColor(requireActivity(), R.color.darkGray),
                    PorterDuff.Mode.SRC_ATOP
                )
                updateSaveButton()
            } else {
                view!!.findViewById<TextInputLayout>(ViewIds.last_name_input_layout).error =
                    translator.translate("km3ValidationOnlyLetters")
                view!!.findViewById<AppCompatEditText>(ViewIds.edit_text_last_name).background.setColorFilter(
                    ContextCompat.getColor(requireActivity(), R.color.red),
                    PorterDuff.Mode.SRC_ATOP
                )
                resolveOnboardingListener().setLoading(false)
            }
        }

        override fun afterTextChanged(editable: Editable) {}
    }

    /**
     * Accepts an empty phone number or one of at least 7 characters. The length count includes the
     * leading '+' added in afterTextChanged.
     */
    private val phoneNumberWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (!s.isNullOrEmpty()) {
                // Example: "+123456" has length 7 and is accepted, while "+12345" has length 6 and
                // gets the invalid-number error.
                if (s.length >= 7) {
                    view!!.findViewById<TextInputLayout>(ViewIds.phone_number_input_layout).error = null
                    view!!.findViewById<AppCompatEditText>(ViewIds.edit_text_phone_number).background.setColorFilter(
                        ContextCompat.getColor(requireActivity(), R.color.darkGray),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    presenter.setPhoneNumber(s.toString())
                    updateSaveButton()
                    return
                } else if (s.isNotEmpty()) {
                    // Focus moves back to the phone field so the user sees the error while typing
                    // a short number.
                    view!!.findViewById<TextInputLayout>(ViewIds.phone_number_input_layout).requestFocus()
                    view!!.findViewById<TextInputLayout>(ViewIds.phone_number_input_layout).error =
                        translator.translate("km3SettingsInvalidPhoneNumber")
                    view!!.findViewById<AppCompatEditText>(ViewIds.edit_text_phone_number).background.setColorFilter(
                        ContextCompat.getColor(requireActivity(), R.color.red),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    resolveOnboardingListener().setLoading(false)
                    return
                }
            }
            // Reached only for empty text. An empty phone number is allowed: it clears the error,
            // stores "", and saving is enabled again only when no other field shows an error.
            view!!.findViewById<TextInputLayout>(ViewIds.phone_number_input_layout).error = null
            view!!.findViewById<AppCompatEditText>(ViewIds.edit_text_phone_number).background.setColorFilter(
                ContextCompat.getColor(requireActivity(), R.color.darkGray),
                PorterDuff.Mode.SRC_ATOP
            )
            // Saving is switched off first and then switched back on by updateSaveButton only if
            // no field shows an error.
            resolveOnboardingListener().setLoading(false)
            presenter.setPhoneNumber("")
            updateSaveButton()
        }

        // Keeps exactly one '+', at the start of the number
        override fun afterTextChanged(s: Editable?) {
            // Editing the Editable here fires the watchers again. Typing "1" into an empty field
            // checks "1", inserts '+', then checks "+1". The second pass finds a leading '+' and
            // no others, so the recursion stops.
            if (s?.isNotEmpty() == true) {
                if (!s.startsWith('+'))
                    s.insert(0, "+")
                // Removes every '+' after the first character, so pasted "+12+3" becomes "+123".
                if (s.subSequence(1, s.length).toString().contains('+'))
                    s.replace(1, s.length, s.subSequence(1, s.length).toString().replace("\\+".toRegex(), ""))
            }
        }
    }

    /**
     * Translation is needed only when the host is the OnboardingActivity.
     */
    override fun needsTranslations() = activity is OnboardingActivity

    /**
     * Does nothing if the fragment is no longer attached to a fragment manager. Both error dialogs
     * share the "error-dialog" tag.
     */
    override fun showLoadError(title: String, message: String) {
        fragmentManager?.let { manager ->
            ErrorDialogFragment.factory.createWithTitle(title, message).show(manager, "error-dialog")
        }
    }

    /**
     * The watchers are attached in onViewCreated, so these setText calls run through them. Loaded
     * names and phone numbers are checked like typed input, and valid values are passed back to
     * the presenter.
     */
    override fun showProfile(model: ProfileViewModel) {
        view!!.findViewById<TextView>(ViewIds.text_dropdown_value_title).text = model.title.label
        view!!.findViewById<AppCompatEditText>(ViewIds.edit_text_first_name).setText(model.firstName)
        view!!.findViewById<AppCompatEditText>(ViewIds.edit_text_last_name).setText(model.lastName)
        view!!.findViewById<TextView>(ViewIds.tv_email).text = model.email
        view!!.findViewById<AppCompatEditText>(ViewIds.edit_text_phone_number).setText(model.phoneNumber)
        view!!.findViewById<TextView>(ViewIds.text_dropdown_value_language).text = model.language.label

        // When the cache check reports support, the mobile login section is shown with its number
        // and verification state. Otherwise the whole section is hidden.
        val isChinaCacheSupported = ApiCacheUtils().isCacheSupported
        if (isChinaCacheSupported) {
            view!!.findViewById<ConstraintLayout>(ViewIds.china_phone_login_layout).visibility = View.VISIBLE
            val phoneNumber = model.mobileNumber
            view!!.findViewById<TextView>(ViewIds.china_mobile_number_value_tv).text = phoneNumber ?: ""

            // Compared with true because the flag is nullable. A null flag is treated as not
            // verified.
            if (model.hasVerifiedMobile == true) {
                view!!.findViewById<TextView>(ViewIds.china_mobile_verification_status_tv).text =
                    translator.translate("km3SettingsVerifiedMobile")
                view!!.findViewById<ImageView>(ViewIds.china_mobile_verified_status_icon)
                    .setImageResource(R.drawable.verified_mobile)
                view!!.findViewById<Button>(ViewIds.china_mobile_get_verification_button).visibility = View.GONE
            } else {
                view!!.findViewById<TextView>(ViewIds.china_mobile_verification_status_tv).text =
                    translator.translate("km3SettingsNotVerifiedMobile")
                view!!.findViewById<ImageView>(ViewIds.china_mobile_verified_status_icon)
                    .setImageResource(R.drawable.unverified_mobile)

                // The "get verification code" button is offered only for an unverified number that
                // is present. With no number there is nothing to verify.
                if (phoneNumber.isNullOrEmpty()) {
                    view!!.findViewById<Button>(ViewIds.china_mobile_get_verification_button).visibility = View.GONE
                } else {
                    view!!.findViewById<Button>(ViewIds.china_mobile_get_verification_button).text =
                        translator.translate("km3SettingsGetNewVerificationCode")
                    view!!.findViewById<Button>(ViewIds.china_mobile_get_verification_button).visibility = View.VISIBLE
                    // The host context must implement ProfileFragmentListener, or this cast throws
                    // when the button is tapped.
                    view!!.findViewById<Button>(ViewIds.china_mobile_get_verification_button).setOnClickListener {
                        (context as ProfileFragmentListener).handleMessage("webview_mode_verify_phone_manual")
                    }
                }

                view!!.findViewById<TextView>(ViewIds.china_mobile_description_tv).text =
                    translator.translate("km3SettingsVerifiedMobileDescription")
                view!!.findViewById<TextView>(ViewIds.china_mobile_number_label_tv).text =
                    translator.translate("km3SettingsMobilePhoneNumber")
            }

        } else {
            view!!.findViewById<ConstraintLayout>(ViewIds.china_phone_login_layout).visibility = View.GONE
        }
        // The host is told to refresh after every profile display, whichever branch ran.
        mListener.refresh()
    }

    /**
     * Inside apply, `this` is the dialog, so the fragment's view must be reached through the
     * qualified this@ProfileEditFragment.
     */
    override fun showTitleOptions(title: String, titles: ArrayList<SelectionViewModel>) {
        SingleSelectionDialogFragment.newInstance(title, titles).apply {
            itemSelectedListener = { option ->
                this@ProfileEditFragment.view!!.findViewById<TextView>(ViewIds.text_dropdown_value_title).text = option.label
                presenter.setTitle(option)
            }
        }.also { dialog ->
            fragmentManager?.let { manager ->
                dialog.show(manager, "title-dialog")
            }
        }
    }


    /**
     * true enables the save button, false disables it. Nothing else about loading is shown here.
     */
    override fun setLoading(boo: Boolean) {
        view!!.findViewById<Button>(ViewIds.button_save).isEnabled = boo
    }

    /**
     * Hiding the overlay re-enables saving through the onboarding listener, even if a field still
     * shows an error.
     */
    override fun hideLoading() {
        resolveOnboardingListener().setLoading(true)
        view!!.findViewById<RelativeLayout>(ViewIds.relative_layout_loading_grey_overlay).visibility =
            View.GONE
    }

    /**
     * Casts without a check, so calling this while the fragment is detached or hosted elsewhere
     * throws.
     */
    override fun activity(): BaseActivity {
        return (activity as BaseActivity)
    }

    /**
     * Reports RESULT_OK to the caller before finishing. Both steps are skipped when the fragment
     * is detached.
     */
    override fun close() {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    /**
     * Only inside ProfileActivity does a saved language change restart the app at the splash
     * screen, so the new language is applied everywhere. The current activity is not finished
     * here.
     */
    override fun onLanguageChangeSaved() {
        if (activity is ProfileActivity) {
            val intent = Intent(context, SplashActivity::class.java)
            startActivity(intent)
        }
    }

    lateinit var presenter: ProfileContract

    lateinit var mListener: Refreshable

    /**
     * The host must implement Refreshable. Otherwise attaching fails at once instead of at the
     * first refresh() in showProfile.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mListener = context as Refreshable
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnCompleteListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    /**
     * The watchers are removed before super.onDestroyView() while the view still exists. A
     * recreated view then doesn't end up with two copies of the same watcher instance.
     */
    override fun onDestroyView() {
        view!!.findViewById<AppCompatEditText>(ViewIds.edit_text_first_name).removeTextChangedListener(firstNameWatcher)
        view!!.findViewById<AppCompatEditText>(ViewIds.edit_text_last_name).removeTextChangedListener(lastNameWatcher)
        view!!.findViewById<AppCompatEditText>(ViewIds.edit_text_phone_number).removeTextChangedListener(phoneNumberWatcher)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Saving hands control to the presenter's finish(), which decides what happens next.
        view.findViewById<Button>(ViewIds.button_save).setOnClickListener { presenter.finish() }
        view.findViewById<Button>(ViewIds.china_mobile_number_change_button).setOnClickListener {
            (context as ProfileFragmentListener).handleMessage("webview_mode_change_phone")
        }
        view.findViewById<Button>(ViewIds.button_title).setOnClickListener {
            // These are translation keys, not display text. The presenter receives the keys
            // together with the dialog title key.
            val options = listOf("km3SettingsTitleNone", "km3SettingsTitleMr", "km3SettingsTitleMrs",
                    "km3SettingsTitleMs", "km3SettingsTitleDr", "km3SettingsTitleMgr", "km3SettingsTitleProf",
                    "km3SettingsTitleCaptain", "km3SettingsTitleRev")
            presenter.loadTitles("km3SettingsTitle", options)
        }
        view.findViewById<Button>(ViewIds.button_language).setOnClickListener {
            presenter.loadLanguages("km3SettingsLanguage")
        }
        view.findViewById<AppCompatEditText>(ViewIds.edit_text_first_name).addTextChangedListener(firstNameWatcher)
        view.findViewById<AppCompatEditText>(ViewIds.edit_text_last_name).addTextChangedListener(lastNameWatcher)
        // The watchers must be attached before presenter.start(), so the profile values it may
        // display are checked by them.
        view.findViewById<AppCompatEditText>(ViewIds.edit_text_phone_number).addTextChangedListener(phoneNumberWatcher)

        presenter.start()

        // In onboarding mode the save button is hidden, and a translated info title and text are
        // shown instead.
        if (arguments?.getBoolean("onboarding") == true) {
            view.findViewById<Button>(ViewIds.button_save).visibility = View.GONE
            view.findViewById<TextView>(ViewIds.text_info_title).visibility = View.VISIBLE
            view.findViewById<TextView>(ViewIds.text_info).setTranslation("km3WelcomeCheckPersonalInformation")
            val layoutParams: LinearLayout.LayoutParams? = view.findViewById<TextView>(ViewIds.text_info).layoutParams as? LinearLayout.LayoutParams
            // Converts 10 dp into pixels for the current screen, so on a 2.0-density display the
            // top margin becomes 20 px.
            layoutParams?.let { params ->
                context?.resources?.let { resources ->
                    params.topMargin =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            10f,
                            resources.displayMetrics
                        ).toInt()
                }
            }
            // Assigning the params again applies the new margin to the layout.
            view.findViewById<TextView>(ViewIds.text_info).layoutParams = layoutParams
        }
    }

    /**
     * Like the title dialog, the chosen language updates its label at once and goes to the
     * presenter. Saving the change is reported back through onLanguageChangeSaved.
     */
    override fun showLanguages(title: String, languages: ArrayList<SelectionViewModel>) {
        SingleSelectionDialogFragment.newInstance(title, languages).apply {
            itemSelectedListener = { language ->
                this@ProfileEditFragment.view!!.findViewById<TextView>(ViewIds.text_dropdown_value_language).text = language.label
                presenter.selectLanguage(language)
            }
        }.also { dialog ->
            fragmentManager?.let { manager ->
                dialog.show(manager, "language-dialog")
            }
        }
    }

    override fun showError(message: String) {
        fragmentManager?.let { manager ->
            ErrorDialogFragment.factory.createWithBody(message).show(manager, "error-dialog")
        }
    }

    /**
     * Saving is disabled while the grey overlay is visible. hideLoading reverses both steps.
     */
    override fun showLoading() {
        resolveOnboardingListener().setLoading(false)
        view!!.findViewById<RelativeLayout>(ViewIds.relative_layout_loading_grey_overlay).visibility = View.VISIBLE
    }

    companion object Factory {
        /**
         * The flag goes into the arguments Bundle, so the fragment still has it when Android
         * recreates it.
         */
        fun newInstance(showOnboarding: Boolean = false): ProfileEditFragment = ProfileEditFragment().apply {
            arguments = Bundle().apply {
                putBoolean("onboarding", showOnboarding)
            }

            // This page view is tracked on every call, whether or not onboarding is requested.
            AdobeAnalytics.trackPage("Page Name", mapOf("e.pageName" to "Onboarding profile page"))
        }
    }
}
