/*
 * Shows the web sign-in page in a WebView and reports its outcome to a presenter through the view
 * contract methods (loadPage, showTermsConsent, openMainScreen, onLoginSuccess and the rest).
 * onStart runs its setup once per fragment instance: it wipes the web session in logout launch
 * mode, hides both views, shows the loading overlay and starts the presenter. loadPage installs a
 * WebViewClient that reveals the page after a finished load, switches to the error view when the
 * main frame fails, and hands links with the "sfdc" scheme to the presenter. Navigation callbacks
 * also drive a timer that measures sign-in time and reports it to ApiCacheUtils,
 * AppCenterAnalytics and AppLogger. errorShown is shared state: once it is set, finished page
 * loads no longer change which view is visible.
 */
package com.jalveria.kcolapp.scene.login

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.webkit.WebViewDatabase
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalveria.kcolapp.AppCenterAnalytics.Companion as AppCenterAnalytics
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.AppContextKt.getAppContext as appContext
import com.jalveria.kcolapp.equipment.ApiCacheUtils
import com.jalveria.kcolapp.equipment.AppLogger
import com.jalveria.kcolapp.equipment.ElapsedTimer
import com.jalveria.kcolapp.equipment.ForceUpdateChecker
import com.jalveria.kcolapp.equipment.PermissionRequester
import com.jalveria.kcolapp.error.NetworkStateChecker
import com.jalveria.kcolapp.error.RetryErrorHandler
import com.jalveria.kcolapp.locator.ServiceLocator
import com.jalveria.kcolapp.scene.BaseFragment
import com.jalveria.kcolapp.scene.MainActivity
import com.jalveria.kcolapp.scene.onboarding.welcome.onboarding.WelcomeOnboardingActivity
import com.jalveria.kcolapp.widgets.ErrorDialogFragment
import com.jalveria.kcolapp.widgets.TermsConsentDialogFragment

/**
 * The constructor parameters default to a new NetworkStateChecker and the ServiceLocator's error
 * handler, and newInstance relies on those defaults.
 */
open class WebLoginFragment(
    private val connectivityManager: NetworkStateChecker = NetworkStateChecker(),
    private val errorService: RetryErrorHandler = ServiceLocator.getErrorHandler()
) : BaseFragment<LoginPresenterContract>(), LoginViewContract {
    /**
     * Returning true marks every long press on the WebView as handled, so no default long-press
     * action runs.
     */
    private object ConsumingLongClickListener : View.OnLongClickListener {
        override fun onLongClick(v: View?): Boolean = true
    }

    /**
     * Completion callback for removeAllCookies that discards the result.
     */
    private object IgnoreBooleanCallback : ValueCallback<Boolean> {
        override fun onReceiveValue(value: Boolean?) {
        }
    }

    companion object {
        /**
         * Uses the given bundle, or an empty one when it is null, and stores launchMode under
         * LoginActivity.launchModeKey; onStart compares that value with "webview_mode_logout".
         */
        fun newInstance(bundle: Bundle?, launchMode: String) = WebLoginFragment().also {
            it.arguments = bundle ?: Bundle()
            it.arguments?.putString(LoginActivity.launchModeKey, launchMode)
        }
    }

    /**
     * Must be assigned before onStart, which calls presenter.start(); reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: LoginPresenterContract

    // Views of fragment_web_login, looked up by id on each use. The loading overlay is null while
    // the fragment has no view.
    private val web_view_login get() = requireView().findViewById<WebView>(R.id.web_view_login)
    private val constraint_layout_error get() = requireView().findViewById<ConstraintLayout>(R.id.constraint_layout_error)
    private val relative_layout_loading_overlay get() = view?.findViewById<RelativeLayout>(R.id.relative_layout_loading_overlay)

    /**
     * Makes the onStart setup run once, not again each time the fragment returns to the
     * foreground.
     */
    private var started = false

    /**
     * Set when the page is first revealed, when the error view is shown, or by onLoginStarted.
     * Only resetLoginViews clears it, and while it is set onPageFinished leaves visibility alone.
     */
    var errorShown = false

    var loginInProgress = false
    /**
     * Created anew by each onPageFinished and cleared after a report, so recordLoginTime does
     * nothing until a page has finished loading.
     */
    var loginTimer: ElapsedTimer? = null

    // Starts the timer when the login navigation begins and reports the elapsed time when it ends
    fun recordLoginTime(isLogin: Boolean, apiUtil: ApiCacheUtils = ApiCacheUtils()) {
        if (loginTimer == null) {
            return
        }
        // Only the first navigation starts the timer; later ones leave it running while a login is
        // in progress.
        if (isLogin && !loginInProgress) {
            loginTimer?.start()
            loginInProgress = true

        }
        // Trace: page A finishes and a fresh timer exists; a navigation calls this with true and
        // starts it; an "sfdc" link then calls with true (no change) and with false, which reports
        // the elapsed time. If another page finishes in between, onPageFinished replaces the
        // timer, and timing starts again at the next navigation.
        if (loginInProgress && !isLogin) {
            val timeTakenToLoginInMillis = loginTimer?.getElapsedMillis()
            loginInProgress = false
            loginTimer = null
            val properties = HashMap<String, String>()
            properties["TimeTakenToLoginInMillis"] = timeTakenToLoginInMillis.toString()

            // Logged as a POST to "/login" with status 200, the elapsed time (0 if none was read)
            // and a freshly generated request id.
            apiUtil.logRequest(
                "/login",
                "POST",
                timeTakenToLoginInMillis ?: 0,
                apiUtil.generateRequestId(),
                200,
            )
            AppCenterAnalytics.trackEvent("UserLoggedInEvent", properties)

            AppLogger.logValue(
                "SwitchOnOffFeatures",
                "UserLoggedInEvent:TimeTakenToLoginInMillis:$timeTakenToLoginInMillis"
            )
        }
    }

    /**
     * Clearing errorShown lets the next finished page load reveal the web view.
     */
    private fun resetLoginViews() {
        web_view_login.visibility = View.GONE
        constraint_layout_error.visibility = View.GONE
        errorShown = false
    }

    /**
     * Clears the WebView's cache, form data, history and all cookies, then logs out through the
     * presenter and clears ApiCacheUtils' cache. The presenter must already be set.
     */
    private fun clearWebSession() {
        with(web_view_login) {
            clearCache(true)
            clearFormData()
            clearHistory()

            CookieManager.getInstance()
                .removeAllCookies(IgnoreBooleanCallback)
        }
        presenter.logout()
        ApiCacheUtils().clearCache()
    }

    // region View Contract Functions
    override fun onLoginSuccess() {
        // Finishing the host activity takes the login screen off the back stack.
        with(WelcomeOnboardingActivity::class.java) {
            startActivity(Intent(activity, this))
        }
        activity?.finish()
    }

    /**
     * accepted runs only when the details dialog's accept listener fires. Without a
     * fragmentManager the dialog is never shown and accepted never runs.
     */
    fun showTermsDetailsDialog(body: String, accepted: () -> Unit) {
        val dialog =
            TermsDialogFragment.Companion2.newInstance(body, "km3TCTermsConditions")
                .apply {
                    setOnAcceptListener { accepted() }
                }
        fragmentManager?.let {
            dialog.show(it, "dialog_terms_and_conditions_details")
        }
    }

    override fun requestPhoneStatePermission(callback: (Int) -> Unit) {
        // The host activity must be a LoginActivity, or the cast throws.
        val loginActivity = activity as LoginActivity
        val permissionRequester = PermissionRequester(loginActivity)
        permissionRequester.requestPermission(Manifest.permission.READ_PHONE_STATE, callback)
    }

    /**
     * Setting errorShown stops later finished page loads from showing the web view again.
     */
    override fun onLoginStarted() {
        web_view_login.visibility = View.GONE
        errorShown = true
    }

    override fun openMainScreen() {
        // The launch mode is removed so it never reaches MainActivity; the other arguments are
        // copied only when EXTRA_FROM_PUSH is true.
        arguments?.remove(LoginActivity.launchModeKey)

        val intent = Intent(activity, MainActivity::class.java)
        arguments?.let {
            val isFromPush =
                it.getBoolean("com.jalveria.kcolapp.EXTRA_FROM_PUSH", false)
            if (isFromPush) {
                intent.putExtras(it)
            }
        }
        startActivity(intent)
        activity?.finish()
    }

    /**
     * Both the dialog's action and acceptance of the details dialog call presenter.onRetry();
     * acceptance dismisses this consent dialog first.
     */
    override fun showTermsConsent(detailsBody: String) {
        val dialog = TermsConsentDialogFragment.factory
            .create(false).apply {
                setActionCallback { presenter.onRetry() }
                setLinkCallback {
                    showTermsDetailsDialog(detailsBody) {
                        dismiss()
                        presenter.onRetry()
                    }
                }
            }
        fragmentManager?.let { dialog.show(it, "dialog_terms_and_conditions") }
    }

    /**
     * The overlay lookup is null-safe, so this does nothing once the view is gone.
     */
    override fun hideLoadingState() {
        relative_layout_loading_overlay?.visibility = View.GONE
    }

    /**
     * Unlike clearWebSession, this clears form data through WebViewDatabase (only while a context
     * exists) and flushes the cookie removal to storage. It neither logs out nor clears
     * ApiCacheUtils' cache.
     */
    override fun clearWebData() {
        with(web_view_login) {
            clearCache(true)
            clearHistory()
            this@WebLoginFragment.context?.let {
                WebViewDatabase.getInstance(it).clearFormData()
            }
            CookieManager.getInstance()
                .removeAllCookies(null)
            CookieManager.getInstance().flush()
        }

    }

    override fun loadPage(url: String) {
        // When offline, no page is loaded and no WebViewClient is installed: the no-network screen
        // is shown and the host activity is finished.
        if (!connectivityManager.isOnline(appContext().context)) {
            AppLogger.logValue(
                "SimplifyError",
                "WebLoginFragment: No network found. returning error response"
            )
            errorService.showNoNetworkScreen()
            activity?.finish()
            return
        }
        web_view_login.loadUrl(url)

        with(web_view_login) {
            // Each loadPage call replaces the previous client with a new one.
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    // Every finished page, redirect targets included, gets a fresh timer and
                    // clears loginInProgress.
                    loginTimer = ElapsedTimer("LoginTimeTaken")
                    loginInProgress = false
                    if (!errorShown) {
                        web_view_login.visibility = View.VISIBLE
                        hideLoadingState()
                        errorShown = true
                    }

                    super.onPageFinished(view, url)
                }

                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    // The description is passed in logWebError's requestId slot.
                    logWebError(null, errorCode, "GenericWebRequestError=$description")
                    hideLoadingState()
                    // The codes are WebViewClient's ERROR_ constants, all below zero: this form
                    // reports only the page itself, so any of them switches to the error view.
                    if (errorCode < 0) {
                        onRetryRequested()
                    }
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    // A null error becomes -1. The codes are WebViewClient's ERROR_ constants, all
                    // below zero; only a failed page (not an icon or script in it) switches to the
                    // error view.
                    val errorCode = error?.errorCode ?: -1
                    // For example, a failed image in the page is logged, but only a main-frame
                    // failure switches to the error view.
                    logWebError(request, errorCode, "GenericWebRequestError=$error")
                    hideLoadingState()
                    if (request?.isForMainFrame == true) {
                        onRetryRequested()
                    }
                }

                override fun onReceivedHttpError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    errorResponse: WebResourceResponse?
                ) {
                    // A null response becomes -1, which is logged but never reaches the error
                    // view; nor does an error of an icon or script in the page.
                    val errorCode = errorResponse?.statusCode ?: -1
                    logWebError(request, errorCode, "HttpWebRequestError=$errorResponse")
                    hideLoadingState()
                    // Example: a 404 for the page itself shows the error view; a 404 for an image
                    // is only logged; any status below 400 is only logged.
                    if (errorCode >= 400 && request?.isForMainFrame == true) {
                        onRetryRequested()
                    }
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    // Every navigation is logged as "GlobalLogin" with code -1.
                    logWebError(request, -1, "GlobalLogin")
                    recordLoginTime(true)
                    val url = request?.url
                    url?.let {
                        // Returning true keeps the WebView from loading the "sfdc" link. Other
                        // URLs go to super, which by default returns false, so the WebView loads
                        // them.
                        if (it.scheme == "sfdc") {
                            presenter.handleDeepLink(url)
                            recordLoginTime(false)
                            return true
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, request)
                }

                // The same handling for a navigation handed over as a bare URL (the String form
                // of this callback, used by WebViews before API 24).
                @Deprecated("Deprecated in Java")
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    // Unlike the request form, this one does not log "GlobalLogin". A null url
                    // gives a null uri and falls through to super.
                    recordLoginTime(true)
                    val uri = url?.let { Uri.parse(it) }
                    if (uri?.scheme == "sfdc") {
                        presenter.handleDeepLink(uri)
                        recordLoginTime(false)
                        return true
                    }
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_web_login, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        // The force-update check runs on every resume; the dialog appears only when the callback
        // reports true.
        ForceUpdateChecker().checkForceUpdate { forceUpdate ->
            AppLogger.logValue(
                "KMForceUpdate",
                "WebLoginFragment.onResume().forceUpdate= $forceUpdate"
            )
            if (forceUpdate) {
                showForceUpdateDialog()
            }
        }
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Order matters: the session is wiped before the views are reset and the presenter starts
        // loading.
        if (!started) {
            if (arguments?.getString(LoginActivity.launchModeKey) ==
                "webview_mode_logout"
            ) {
                clearWebSession()
            }
            resetLoginViews()
            showLoadingState()
            presenter.start()
            started = true
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(web_view_login) {
            // JavaScript is on; the app cache is off and LOAD_NO_CACHE makes every page come from
            // the network.
            settings.javaScriptEnabled = true
            settings.setAppCacheEnabled(false)
            settings.cacheMode = WebSettings.LOAD_NO_CACHE

            // Prevent long click events
            setOnLongClickListener(ConsumingLongClickListener)
            // Paired with the consuming listener, so no long press on the page reaches the
            // WebView's own handling.
            isLongClickable = false
        }
    }

    /**
     * Setting errorShown keeps later finished page loads from showing the web view again, so the
     * error view stays until resetLoginViews.
     */
    override fun onRetryRequested() {
        errorShown = true
        web_view_login.visibility = View.GONE
        constraint_layout_error.visibility = View.VISIBLE

    }

    override fun showLoadingState() {
        relative_layout_loading_overlay?.visibility = View.VISIBLE
    }

    override fun showPopupError() {
        val dialog = with(ErrorDialogFragment.factory) {
            createForUpdate(
                getString(R.string.dialog_error_title),
                getString(R.string.dialog_error_body),
                getString(R.string.dialog_error_action), false,
                true
            )
        }.apply {
            // The dialog's action button runs logout.
            setActionCallback { logout() }
        }

        fragmentManager?.let {
            dialog.show(it, "dialog_error")
        }
    }
    // endregion
    fun logWebError(request: WebResourceRequest?, code: Int, requestId: String) {
        // With no request, the endpoint becomes the text "null" and the method "NA"; the duration
        // is always logged as -1.
        val endpoint = request?.url?.encodedPath.toString()
        val apiCacheUtils = ApiCacheUtils()
        apiCacheUtils.logRequest(
            endpoint, request?.method ?: "NA",
            -1,
            requestId,
            code,
        )
    }
}
