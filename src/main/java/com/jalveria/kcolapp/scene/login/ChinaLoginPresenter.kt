/*
 * Extends the base login flow with a terms-of-service gate and a phone verification gate that run
 * before data loading. start() uses the view's launch mode to choose between the base flow and
 * opening a webview directly. proceedToHome() and onRetry() both lead into
 * checkMobileNumVerified(), which either opens the verification webview or calls
 * logEquipmentAmount() and refreshProfileSilently(). onVerifyPhoneResult() is the way back in
 * after that webview. The view is cast to ChinaLoginView wherever a webview is opened, so the
 * LoginViewContract passed in must be of that type for those paths.
 */
package com.jalveria.kcolapp.scene.login

import com.jalveria.kcolapp.PreferencesCache
import com.jalveria.kcolapp.api.Resource
import com.jalveria.kcolapp.api.auth.AuthRepository
import com.jalveria.kcolapp.contacts.ContactsRepository
import com.jalveria.kcolapp.content.ContentRepository
import com.jalveria.kcolapp.equipment.cache.EquipmentRepository
import com.jalveria.kcolapp.location.LocationRepository
import com.jalveria.kcolapp.notifications.NotificationSettingsRepository
import com.jalveria.kcolapp.portfolios.PortfoliosRepositoryImpl
import com.jalveria.kcolapp.profile.ProfileViewModelSource
import com.jalveria.kcolapp.reports.ReportsRepository
import com.jalveria.kcolapp.request.RequestRepairService
import com.jalveria.kcolapp.search.SearchRepositoryImpl
import com.jalveria.kcolapp.session.SessionController
import com.jalveria.kcolapp.workorders.WorkOrderRepository
import com.jalveria.kcolapp.equipment.ApiCacheUtils
import com.jalveria.kcolapp.equipment.AppLogger

// Login presenter that checks mobile number verification before loading data
class ChinaLoginPresenter(
    authRepository: AuthRepository,
    contactsRepository: ContactsRepository,
    contentRepository: ContentRepository,
    equipmentRepository: EquipmentRepository,
    locationRepository: LocationRepository,
    notificationSettingsRepository: NotificationSettingsRepository,
    profileRepository: ProfileViewModelSource,
    pushNotificationsRepository: SessionController,
    reportsRepository: ReportsRepository,
    searchRepository: SearchRepositoryImpl,
    workOrdersRepository: WorkOrderRepository,
    serviceRequestRepository: RequestRepairService,
    portfoliosRepository: PortfoliosRepositoryImpl,
    loginView: LoginViewContract,
    sharedPreferences: PreferencesCache = PreferencesCache(),
    apiUtil: ApiCacheUtils = ApiCacheUtils()
) : LoginPresenter(
    authRepository,
    contactsRepository,
    contentRepository,
    equipmentRepository,
    locationRepository,
    notificationSettingsRepository,
    profileRepository,
    pushNotificationsRepository,
    reportsRepository,
    searchRepository,
    workOrdersRepository,
    serviceRequestRepository,
    portfoliosRepository,
    loginView,
    sharedPreferences,
    apiUtil
) {
    /**
     * Holds the webview mode taken from the view in start(), or the verify-phone mode set by
     * checkMobileNumVerified().
     */
    private var redirectMode: String? = null

    /**
     * These copies of constructor parameters refer to the same objects passed to LoginPresenter,
     * and this class's overrides use them.
     */
    private val view = loginView

    private val authRepository2 = authRepository

    private val contentRepository2 = contentRepository

    private val profileRepository2 = profileRepository

    private val sharedPreferences2 = sharedPreferences

    /**
     * Loading stops only when auth is in progress, caching is supported and the profile reports
     * hasVerifiedMobile as false. A missing profile or a null flag counts as verified, and data
     * loading continues.
     */
    private fun checkMobileNumVerified() {
        if (isAuthInProgress) {
            if (ApiCacheUtils().isCacheSupported) {
                // Example: only a false flag stops loading; true, null, or a null profile or
                // profileData falls through to loading.
                val isMobileNumVerified = profileRepository2.profile?.profileData?.hasVerifiedMobile
                if (isMobileNumVerified == false) {
                    AppLogger.logValue("KMChinaLogin", "LoginPresenter.checkMobileNumVerified(): MobileNumber Not Verified.Redirecting to NumberVerificationPage")
                    // The mode is stored before the webview opens, so redirectMode holds the
                    // verify-phone mode afterwards.
                    redirectMode = "webview_mode_verify_phone_automatic"
                    (view as ChinaLoginView).loadWebview(redirectMode, authRepository2.loadToken()?.accessToken)
                    // The data loading below is skipped here. onVerifyPhoneResult() resumes it
                    // once the verification page returns to the app.
                    return
                }
            }
        }

        AppLogger.logValue("KMChinaLogin", "LoginPresenter.checkMobileNumVerified(): MobileNumber Verified.continue fetching data")
        logEquipmentAmount()
        refreshProfileSilently()
    }

    /**
     * Reloads the profile. A successful load records terms acceptance before the phone check runs.
     */
    override fun onRetry() {
        view.showLoadingState()
        // On success the loading state stays up, because checkMobileNumVerified() never hides it;
        // on error it is hidden only while the view is active; other states are ignored.
        profileRepository2.acceptTermsAndConditions { result ->
            when (result) {
                is Resource.Error -> if (view.isActive()) {
                    view.hideLoadingState()
                    view.showPopupError()
                }

                is Resource.Success -> {
                    sharedPreferences2.putBoolean("accepted_terms_and_conditions", true) // mark TOS accepted
                    checkMobileNumVerified()
                }

                else -> {}
            }
        }
    }

    override fun proceedToHome() {

        AppLogger.logValue("KMChinaLogin", "KMLoginPresenter.checkToC(): is called")
        view.showLoadingState()
        // The phone check runs only if the profile repository and the stored flag both report the terms
        // accepted before. Otherwise the terms of service are fetched.
        if (profileRepository2.isTermsAccepted() && sharedPreferences2.getBoolean("accepted_terms_and_conditions", false)) {
            checkMobileNumVerified()
        } else {
            view.hideLoadingState()
            fetchTermsOfService()
        }
    }

    override fun fetchTermsOfService() {
        // On success the terms content is handed to the view through showTermsConsent(). Only hiding the
        // loading state depends on isActive().
        contentRepository2.loadTermsOfService { result ->
            when (result) {
                is Resource.Error -> if (view.isActive()) {
                    view.hideLoadingState()
                    view.showPopupError()
                }

                is Resource.Success -> {
                    if (view.isActive()) {
                        view.hideLoadingState()
                    }
                    view.showTermsConsent(result.data)
                }

                else -> {}
            }
        }
    }

    /**
     * Only "webview_mode_login" runs the base start flow. Any other mode, including null, opens
     * the webview directly with the stored access token, or null when no token is stored.
     */
    override fun start() {
        // Overwritten on every start, replacing any verify-phone mode set earlier.
        redirectMode = (view as ChinaLoginView).getLaunchMode()
        if (redirectMode == "webview_mode_login")
            super.start()
        else
            (view as ChinaLoginView).loadWebview(redirectMode, authRepository2.loadToken()?.accessToken)
    }

    /**
     * Resumes the loading skipped for an unverified number, without checking the verification flag
     * again.
     */
    fun onVerifyPhoneResult() {
        // Unlike checkMobileNumVerified(), this path also tells the view that login started and
        // shows loading before the same two loading calls.
        AppLogger.logValue("KMChinaLogin", "KMLoginPresenter.handleVerifyPhoneResult(): redirected to App from VerifyMobileNumber Page")
        view.onLoginStarted()
        view.showLoadingState()
        logEquipmentAmount()
        refreshProfileSilently()
    }

}
