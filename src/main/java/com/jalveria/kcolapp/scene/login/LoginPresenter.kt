/*
 * Drives login from the stored token to the first screen. start either opens the web authorize
 * page or loads the profile. A deep link that carries tokens saves them and loads the profile.
 * After the profile loads, a permission callback may register for push, then continues through
 * translations and terms, equipment, and locations, and finally shows onboarding or the main
 * screen. Each step reports through a callback that starts the next step, and most failures fall
 * back to a cached source before giving up. Giving up ends with hideLoadingState, onLoginStarted
 * and onRetryRequested. The authInProgress flag decides whether translations are loaded for the
 * profile language.
 */
package com.jalveria.kcolapp.scene.login

import android.net.Uri
import android.webkit.CookieManager
import com.jalveria.kcolapp.AdobeAnalytics.Companion as AdobeAnalytics
import com.jalveria.kcolapp.BuildConfig
import com.jalveria.kcolapp.PreferencesCache
import com.jalveria.kcolapp.models.api.AuthToken
import com.jalveria.kcolapp.models.view.LocationViewModel
import com.jalveria.kcolapp.models.view.PermissionsViewModel
import com.jalveria.kcolapp.models.view.ProfileViewModel
import com.jalveria.kcolapp.models.view.SearchResultsViewModel
import com.jalveria.kcolapp.models.view.SearchResultsViewModelKt
import com.jalveria.kcolapp.push.PushScreenActivity
import com.jalveria.kcolapp.api.Resource
import com.jalveria.kcolapp.api.auth.AuthRepository
import com.jalveria.kcolapp.contacts.ContactsRepository
import com.jalveria.kcolapp.content.ContentRepository
import com.jalveria.kcolapp.equipment.cache.EquipmentRepository
import com.jalveria.kcolapp.location.LocationRepository
import com.jalveria.kcolapp.notifications.NotificationSettingsRepository
import com.jalveria.kcolapp.portfolios.PortfoliosRepositoryImpl
import com.jalveria.kcolapp.profile.ProfileViewModelSource
import com.jalveria.kcolapp.session.SessionController
import com.jalveria.kcolapp.reports.ReportsRepository
import com.jalveria.kcolapp.search.SearchRepositoryImpl
import com.jalveria.kcolapp.request.RequestRepairService
import com.jalveria.kcolapp.workorders.WorkOrderRepository
import com.jalveria.kcolapp.equipment.ApiCacheUtils
import com.jalveria.kcolapp.equipment.AppLogger
import com.jalveria.kcolapp.equipment.PermissionRequester.Companion as PermissionRequester
import com.pushwoosh.Pushwoosh
import com.pushwoosh.exception.RegisterForPushNotificationsException
import com.pushwoosh.function.Callback
import com.pushwoosh.function.Result
import com.pushwoosh.notification.PushwooshNotificationSettings
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * Presenter for login screen
 */
open class LoginPresenter(
        private val authRepository: AuthRepository,
        private val contactsRepository: ContactsRepository,
        private val contentRepository: ContentRepository,
        private val equipmentRepository: EquipmentRepository,
        private val locationRepository: LocationRepository,
        private val notificationSettingsRepository: NotificationSettingsRepository,
        private val profileRepository: ProfileViewModelSource,
        private val pushNotificationsRepository: SessionController,
        private val reportsRepository: ReportsRepository,
        private val searchRepository: SearchRepositoryImpl,
        private val workOrdersRepository: WorkOrderRepository,
        private val serviceRequestRepository: RequestRepairService,
        private val portfoliosRepository: PortfoliosRepositoryImpl,
        private val loginView: LoginViewContract,
        private val sharedPreferences: PreferencesCache = PreferencesCache(),
        private val apiUtil: ApiCacheUtils = ApiCacheUtils()
) : LoginPresenterContract {

    /**
     * Set to true only when a web login starts (no token, or a deep link arrives). Nothing shown
     * here sets it back to false. A stored token therefore leaves it false and skips
     * updateProfileLanguage.
     */
    private var authInProgress: Boolean = false

    /**
     * Clears every repository and the preferences cache. Web data is cleared only while the view
     * is active.
     */
    override fun logout() {
        authRepository.logout()
        contactsRepository.logout()
        contentRepository.logout()
        equipmentRepository.logout()
        locationRepository.logout()
        notificationSettingsRepository.logout()
        profileRepository.logout()
        pushNotificationsRepository.logout()
        reportsRepository.logout()
        searchRepository.logout()
        workOrdersRepository.logout()
        serviceRequestRepository.logout()
        portfoliosRepository.logout()
        sharedPreferences.logout()

        if (loginView.isActive) {
            loginView.clearWebData()
        }
    }

    /**
     * On success the consent screen is shown even if the view is inactive; only hiding the loading
     * state checks isActive. Loading results are ignored.
     */
    open fun fetchTermsOfService() {
        contentRepository.loadTermsOfService { resource ->
            when (resource) {
                is Resource.Success -> {
                    if (loginView.isActive) {
                        loginView.hideLoadingState()
                    }
                    loginView.showTermsConsent(resource.data)
                }
                is Resource.Error -> {
                    if (loginView.isActive) {
                        loginView.hideLoadingState()
                        loginView.showPopupError()
                    }
                }
                else -> {
                }
            }
        }
    }
    override fun start() {
        checkAuthToken()
    }


    /**
     * A null token or an empty access token both count as logged out.
     */
    private fun checkAuthToken() {
        val authToken = authRepository.loadToken()
        if (authToken?.accessToken.isNullOrEmpty()) {

            // Set before the page loads, so the deep link that follows the web login finds the
            // flag already true.
            authInProgress = true

            loginView.loadPage(BuildConfig.PORTAL_URL + "/services/oauth2/authorize?response_type=token&client_id=YOUR_CLIENT_ID&redirect_uri=sfdc://success&display=popup")
        } else {
            loadProfile()
        }
    }

    /**
     * Expects the redirect URL from the web login. Both tokens are saved before the profile is
     * requested, so that request can use them.
     */
    override fun handleDeepLink(url: Uri) {

        authInProgress = true
        // Lazy groups, and both parameters must be followed by "&". For example,
        // "...#access_token=abc&refresh_token=xyz&instance_url=..." gives "abc" and "xyz". If
        // refresh_token is the last parameter, nothing matches and a retry is requested.
        val regex = "access_token=(.*?)&refresh_token=(.*?)&".toRegex()
        // Decoded first so that percent-encoded characters inside the tokens are stored in their
        // plain form.
        val formattedUri = URLDecoder.decode(url.toString(), StandardCharsets.UTF_8.toString())
        val matchResult = regex.find(formattedUri)
        if (matchResult != null) {
            val (token, refresh) = matchResult.destructured
            authRepository.saveToken(AuthToken(token, refresh))

            // Clears all WebView cookies once the tokens are stored.
            CookieManager.getInstance().removeAllCookies { }

            loginView.onLoginStarted()
            loadProfile()
        } else {
            loginView.onRetryRequested()
        }

    }

    /**
     * Only a Success result moves on. An Error or a Loading result both end in the retry path.
     */
    private fun loadProfile() {
        loginView.showLoadingState()
        profileRepository.refreshProfile(object : (Resource<ProfileViewModel>) -> Unit {
            override fun invoke(resource: Resource<ProfileViewModel>) {
                if (resource is Resource.Success) {
                    // Falls back to "en_US" when the profile or its languageKey is null.
                    val language = profileRepository.profile?.profileData?.languageKey
                            ?: "en_US"
                    PermissionRequester.setLanguageCode(language)

                    loginView.hideLoadingState()

                    askUserPermissions()

                } else {
                    loginView.hideLoadingState()
                    loginView.onLoginStarted()
                    loginView.onRetryRequested()
                }
            }
        })
    }

    /**
     * Records terms acceptance on the server, then stores it locally. proceedToHome checks both
     * before it skips the terms screen. The equipment chain and the permission refresh both start
     * without waiting for each other.
     */
    override fun onRetry() {

        loginView?.showLoadingState()
        profileRepository.acceptTermsAndConditions { resource ->
            when (resource) {
                is Resource.Success -> {
                    sharedPreferences.putBoolean("accepted_terms_and_conditions", true)
                    logEquipmentAmount()
                    refreshProfileSilently()
                }
                is Resource.Error -> {
                    if (loginView?.isActive == true) {
                        loginView?.let {
                            it.hideLoadingState()
                            it.showPopupError()
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Continues the login route whether or not the live equipment fetch succeeds. Success routes
     * immediately, and anything else tries the cached equipment through checkEquipmentsAccess.
     */
    open fun logEquipmentAmount() {
        equipmentRepository.fetchEquipment { result ->

            when (result) {
                is Resource.Success -> {
                    // 247 users also need their 24x7 equipment, live or cached, before routing.
                    if (profileRepository.is247User) {
                        checkEquipments()
                    } else {
                        routeByCustomerType()
                    }

                    // Tracked only when the whole chain down to the list size is non-null. A
                    // missing list sends no event.
                    equipmentRepository.cachedEquipment?.list?.equipment?.size?.let { size ->
                        AdobeAnalytics.trackAction(
                                "Equipment Amount",
                                mapOf("p.equipmentAmount" to "$size")
                        )
                    }
                }

                else ->
                    checkEquipmentsAccess()
            }
        }
    }

    val isAuthInProgress: Boolean
        get() = authInProgress

    /**
     * Terms count as accepted only when the profile says so and the local flag is set. Either one
     * missing leads to the terms screen.
     */
    open fun proceedToHome() {
        loginView?.showLoadingState()
        if (profileRepository.isTermsAccepted && sharedPreferences.getBoolean("accepted_terms_and_conditions", false)) {

            logEquipmentAmount()
            refreshProfileSilently()
        } else {
            loginView?.hideLoadingState()
            fetchTermsOfService()
        }
    }

    /**
     * Refreshes permissions in the background. The result is discarded through the shared no-op
     * callback below.
     */
    open fun refreshProfileSilently() {
        profileRepository.loadPermissions(PermissionsIgnoreCallback)
    }

    private object PermissionsIgnoreCallback : (Resource<PermissionsViewModel>) -> Unit {
        override fun invoke(p1: Resource<PermissionsViewModel>) {}
    }

    /**
     * The rest of the flow runs inside the permission callback, so nothing continues until the
     * view reports a result.
     */
    private fun askUserPermissions() {
        loginView.hideLoadingState()

        loginView.requestPhoneStatePermission(object : (Int) -> Unit {
            override fun invoke(result: Int) {
                // 1 means the push notification permission was granted
                if (result == 1) {
                    startPushRegistration()
                } else {
                    AppLogger.logValue(
                            "KMPushNotification",
                            "LoginPresenter.askUserPermissions().PushNotification Permission Not granted. so, not going to register for push"
                    )
                }
                // Runs whether or not permission was granted, so declining push does not block
                // login.
                loginView?.showLoadingState()
                if (isAuthInProgress) {
                    updateProfileLanguage()
                } else {
                    checkTermsAndConditions()
                }
                // Sent right after the next step starts, before that step completes.
                trackLoginAnalytics()
            }
        })
    }


    /**
     * Only reached during a web login. languageKey may be null and is passed on unchanged.
     */
    private fun updateProfileLanguage() {
        loginView.showLoadingState()
        val languageCode = profileRepository.profile?.profileData?.languageKey
        // Success marks bundled static content as true and goes home. Error or Loading marks it
        // false and falls back to the default translations path.
        contentRepository.loadAssetTranslations(
                { resource ->

                    when (resource) {
                        is Resource.Success -> {

                            sharedPreferences.setBundledStaticContent(true)

                            proceedToHome()
                        }
                        is Resource.Error, is Resource.Loading -> {
                            sharedPreferences.setBundledStaticContent(false)
                            checkTermsAndConditions()
                        }
                    }
                },
                languageCode
        )
    }

    /**
     * Error falls back to the cached translations. A Loading result matches no branch, so nothing
     * happens for it.
     */
    private fun checkTermsAndConditions() {
        loginView.showLoadingState()
        contentRepository.fetchTranslations { resource ->
            when (resource) {
                is Resource.Success -> {
                        proceedToHome()
                }
                is Resource.Error -> fetchTermsStatus()
            }
        }
    }

    /**
     * Last fallback for translations. Any non-Success result ends in the retry path.
     */
    private fun fetchTermsStatus() {
        loginView.showLoadingState()
        contentRepository.loadCachedTranslations { resource ->
            when (resource) {
                is Resource.Success -> {
                    proceedToHome()
                }
                else -> {
                    loginView.hideLoadingState()
                    loginView.onLoginStarted()
                    loginView.onRetryRequested()
                }
            }
        }
    }
    /**
     * Registration depends on the build flag. When the flag is off, the device is actively
     * unregistered.
     */
    private fun startPushRegistration() {
        val pushNotificationEnabled = BuildConfig.isPushEnabled
        if (pushNotificationEnabled) {
            AppLogger.logValue(
                    "SwitchOnOffFeatures",
                    "LoginPresenter.registerForPushNotifications().PushNotification Enabled..so continuing"
            )

            // Only a Success result registers. Other results skip push registration silently.
            profileRepository.loadUserInfoViewModel { resource ->
                when (resource) {
                    is Resource.Success -> {
                        val userId = resource.data.userId

                        PushwooshNotificationSettings.setMultiNotificationMode(true)

                        // The user id is set before registering, so the registration is tied to
                        // this user.
                        Pushwoosh.getInstance().userId = userId
                        Pushwoosh.getInstance().registerForPushNotifications(object :
                                Callback<String, RegisterForPushNotificationsException> {
                            override fun process(result: Result<String, RegisterForPushNotificationsException>) {

                                if (result.isSuccess) {
                                    // The outcome is logged as a request with status 200 or 500,
                                    // and the push-handled flag is set to match it.
                                    apiUtil.logRequest("/register-pushwoosh", "login():Pushwoosh Enabled", 0, apiUtil.generateRequestId(), 200)
                                    PushScreenActivity.setPushHandled(true)

                                    val pushToken = result.getData()

                                    AppLogger.logValue(
                                            "KMPushNotification",
                                            "LoginPresenter.registerForPushNotifications().Registration successful:UserId=" + userId + ", deviceToken=" + pushToken
                                    )
                                } else {
                                    apiUtil.logRequest("/register-pushwoosh", "login():pushwoosh registering failed", 0, apiUtil.generateRequestId(), 500)
                                    PushScreenActivity.setPushHandled(false)
                                    AppLogger.logValue(
                                            "KMPushNotification",
                                            "LoginPresenter.registerForPushNotifications().Registration FAILED"
                                    )
                                }
                            }
                        })
                    }
                }
            }
        } else {
            // Logged with status 200 because skipping registration counts as the expected outcome
            // here.
            apiUtil.logRequest("/register-pushwoosh", "login():Pushwoosh Disabled", 0, apiUtil.generateRequestId(), 200)
            Pushwoosh.getInstance().unregisterForPushNotifications()
            PushScreenActivity.setPushHandled(false)
            AppLogger.logValue(
                    "SwitchOnOffFeatures",
                    "LoginPresenter.registerForPushNotifications().PushNotification Disabled..so skipped registering"
            )
        }
    }

    /**
     * Failure passes null, so locations are still loaded, just without addresses from the search.
     */
    private fun searchLocations() {
        searchRepository.search("%", "locations") { result ->
            if (result is Resource.Success) {
                applyLocationSearchResults(result.data.locations)
            } else {
                applyLocationSearchResults(null)
            }
        }
    }

    /**
     * Fallback to cached equipment. Loading counts as usable here, and only Error ends in the
     * retry path.
     */
    private fun checkEquipmentsAccess() {
        equipmentRepository.loadCachedEquipment { result ->
            when (result) {
                is Resource.Success, is Resource.Loading -> {
                    if (profileRepository.is247User) {
                        checkEquipments()
                    } else {
                        routeByCustomerType()
                    }
                }
                else -> {
                    loginView.hideLoadingState()
                    loginView.onLoginStarted()
                    loginView.onRetryRequested()
                }
            }
        }
    }

    /**
     * Last fallback for 24x7 equipment. Only a Success result reaches routing.
     */
    private fun verifyEquipments() {
        equipmentRepository.loadCached24x7Equipment { result ->
            if (result is Resource.Success) {
                routeByCustomerType()
            } else {
                loginView.hideLoadingState()
                loginView.onLoginStarted()
                loginView.onRetryRequested()
            }
        }
    }

    /**
     * The live 24x7 fetch comes first. Any non-Success result tries the cached copy through
     * verifyEquipments.
     */
    private fun checkEquipments() {
        equipmentRepository.fetch24x7Equipment { result ->
            if (result is Resource.Success) {
                routeByCustomerType()
            } else {
                verifyEquipments()
            }
        }
    }

    /**
     * Contract-based users skip the location search and location loading entirely.
     */
    private fun routeByCustomerType() {
        if (profileRepository.isContractBased) {
            showOnboardingOrLanding()
        } else {
            searchLocations()
        }
    }

    private fun applyLocationSearchResults(
            locations: List<SearchResultsViewModel.SearchLocationViewModel>?
    ) {
        // Without search results, the fetched map is stored as-is. A failure retries through
        // loadLocations.
        locationRepository.fetchLocations { result ->
            if (result is Resource.Success) {
                if (locations != null) {
                    applyLocationAddresses(locations, result.data)
                } else {
                    locationRepository.setLocations(result.data)
                }
                showOnboardingOrLanding()
            } else {
                fetchLocations(locations)
            }
        }
    }

    /**
     * With null search results, nothing is stored on this path before the screen is shown.
     */
    private fun fetchLocations(locations: List<SearchResultsViewModel.SearchLocationViewModel>?) {
        locationRepository.loadLocations { result ->
            when (result) {
                is Resource.Success -> {
                    if (locations != null) {
                        applyLocationAddresses(locations, result.data)
                    }
                    showOnboardingOrLanding()
                }
                else -> {
                    loginView.hideLoadingState()
                    loginView.onLoginStarted()
                    loginView.onRetryRequested()
                }
            }
        }
    }

    /**
     * Copies the addresses of the searched locations onto the matching locations and stores them.
     */
    private fun applyLocationAddresses(
            locations: List<SearchResultsViewModel.SearchLocationViewModel>,
            data: Map<String, LocationViewModel>
    ) {
        // Search results with no matching id in the map are skipped. For example, ids A and B
        // against a map holding only A update A's address alone.
        locations.forEach { searchLocationViewModel ->
            val location = data[searchLocationViewModel.id]
            if (location != null) {
                // Mutates the map's LocationViewModel in place, so setLocations below stores the
                // updated entry.
                location.address = searchLocationViewModel.address()
            }
        }

        locationRepository.setLocations(data)
    }


    /**
     * A missing onboarding_showed flag counts as false, so a first login goes to onLoginSuccess.
     */
    private fun showOnboardingOrLanding() {
        loginView.hideLoadingState()

        if (!sharedPreferences.getBoolean("onboarding_showed", false)) {
            loginView.onLoginSuccess()
        } else {
            loginView.openMainScreen()
        }
    }

    /**
     * Tracks the logged-in user's attributes in analytics.
     */

    private fun trackLoginAnalytics() {
        AdobeAnalytics.trackState(
                "User logged in successfully.", null
        )

        // Interpolating the Boolean gives "true" or "false", sent as "TRUE" or "FALSE".
        val is247User = "${profileRepository.is247User}".uppercase()
        AdobeAnalytics.trackAction(
                "Is 247 user",
                mapOf("p.is247User" to is247User)
        )

        val country = profileRepository.country
        AdobeAnalytics.trackAction(
                "Country",
                mapOf("p.userCountry" to country)
        )

        // Every user who is not contract based is reported as building based.
        val customerType =
                if (profileRepository.isContractBased) "Contract Based" else "Building Based"
        AdobeAnalytics.trackAction(
                "Customer Type",
                mapOf("p.customerType" to customerType)
        )
    }
}

/** The address line of a searched location (SearchResultsViewModelKt.address as an extension). */
private fun SearchResultsViewModel.SearchLocationViewModel.address(): String = SearchResultsViewModelKt.address(this)
