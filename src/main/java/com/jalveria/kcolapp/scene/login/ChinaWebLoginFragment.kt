/*
 * Shows the China web login and phone pages in a WebView and turns their redirects into app
 * actions. onStart resolves the launch mode from the arguments, and loadWebview sets it again from
 * its caller before it builds a frontdoor URL from the portal base, the region path and the
 * session id. loadPage checks connectivity, loads the URL and installs a client whose callbacks
 * share launchMode, errorShown and the login timer with the base class. shouldOverrideUrlLoading
 * chooses its handling by mode: login hands the sfdc redirect to the presenter, and the phone
 * modes match the result URLs and end through finishWithResult.
 */
package com.jalveria.kcolapp.scene.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jalveria.kcolapp.R.id as ViewIds
import com.jalveria.kcolapp.equipment.ApiCacheUtils
import com.jalveria.kcolapp.equipment.AppLogger
import com.jalveria.kcolapp.equipment.ChinaPhoneChangeUtils
import com.jalveria.kcolapp.equipment.ElapsedTimer
import com.jalveria.kcolapp.error.NetworkStateChecker
import com.jalveria.kcolapp.error.RetryErrorHandler
import com.jalveria.kcolapp.locator.ServiceLocator

/**
 * Every parameter has a default, so Kotlin also generates the no-argument constructor that
 * newInstance uses and that Android needs to recreate a fragment. apiUtil is read only to pick
 * regionPath. The connectivity checker and the error handler are passed to the base class and also
 * kept here for loadPage.
 */
class ChinaWebLoginFragment(
    apiUtil: ApiCacheUtils = ApiCacheUtils(),
    private val connectivityManager: NetworkStateChecker = NetworkStateChecker(),
    private val errorService: RetryErrorHandler = ServiceLocator.getErrorHandler()
) : WebLoginFragment(connectivityManager, errorService), ChinaLoginView {

    /**
     * Both result URLs below derive from this path, so redirects match only under the same region,
     * e.g. "intchina/ccauthregisterphoneresult?status=success".
     */
    private val regionPath: String = if (apiUtil.isProdEnv("chinaInt")) "intchina" else "portalchina"
    private val backToAppUrl = "$regionPath/ccauthregisterphoneresult?status=backToApp"
    private val successUrl = "$regionPath/ccauthregisterphoneresult?status=success"
    /**
     * Null until onStart fills it. The WebView client reads this field at each event, so a later
     * loadWebview changes how an already installed client handles redirects.
     */
    private var launchMode: String? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        // The argument mode is read again on every start, so a restart replaces a mode that
        // loadWebview set with the one from newInstance.
        arguments?.let {
            launchMode = it.getString(LoginActivity.launchModeKey)
        }
        // A missing mode falls back to login, and logout reuses login.
        if (launchMode == null) {
            launchMode = "webview_mode_login"
        }
        // Logout is handled by showing the login page again
        if (launchMode == "webview_mode_logout") {
            launchMode = "webview_mode_login"
        }
        // The mode is resolved before super.onStart(), so getLaunchMode() already returns the final mode.
        super.onStart()
    }

    override fun getLaunchMode(): String? =
        launchMode

    override fun loadWebview(mode: String?, sid: String?) {
        // requireView() throws while the fragment has no view, so loadWebview must be called after
        // the view is created.
        val webView = requireView().findViewById<WebView>(ViewIds.web_view_login)
        webView.visibility = View.VISIBLE
        // Cleared before loadPage so that the first finished page of this load reveals the view
        // again.
        errorShown = false
        AppLogger.logValue("KMChinaLogin", "KMChinaWebLoginFragment.loadWebview():")
        // This overrides the argument mode, and all later redirect handling follows it.
        launchMode = mode
        // Only the three phone modes give a non-empty retURL; login and any other mode give an
        // empty one.
        val retUrl = when (mode) {
            "webview_mode_verify_phone_manual",
            "webview_mode_verify_phone_automatic",
            "webview_mode_change_phone" -> " "
            else -> ""
        }
        // For example, region intchina, sid abc and login mode give PORTAL_URL +
        // "/intchina/secur/frontdoor.jsp?sid=abc&retURL=". A null sid becomes the text "null".
        val url = com.jalveria.kcolapp.BuildConfig.PORTAL_URL + "/" + regionPath + "/secur/frontdoor.jsp?sid=" + sid + "&retURL=" + retUrl
        // Calls this class's loadPage, which checks connectivity first.
        loadPage(url)
    }

    /**
     * Each call loads url and installs a new client object that replaces the one from any earlier
     * call.
     */
    override fun loadPage(url: String) {
        // When offline, nothing is loaded. The no-network screen is shown and the activity
        // finishes.
        if (!(connectivityManager.isOnline(activity?.applicationContext))) {
            AppLogger.logValue("SimplifyError", "KMChinaWebLoginFragment: No network found. returning error response")
            errorService.showNoNetworkScreen()
            activity?.finish()
            return
        }
        // Local to this call and captured by the client below. Only shouldOverrideUrlLoading
        // writes it, and the phone branches match against it.
        var currentUrl = ""
        var webView = requireView().findViewById<WebView>(ViewIds.web_view_login)
        webView.loadUrl(url)
        webView = requireView().findViewById<WebView>(ViewIds.web_view_login)
        webView.webViewClient = object : WebViewClient() {
            private fun finishWithResult(code: Int) {
                // In automatic verification the presenter takes the result and the activity stays
                // open. Otherwise the code goes back as the "phone_change_result_key" extra,
                // always with RESULT_OK, even for negative codes.
                if (launchMode == "webview_mode_verify_phone_automatic") {
                    (presenter as ChinaLoginPresenter).onVerifyPhoneResult()
                } else {
                    activity?.setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra("phone_change_result_key", code)
                    )
                    activity?.finish()
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // In login mode every finished page restarts the login timer and clears
                // loginInProgress.
                if (launchMode == "webview_mode_login") {
                    loginTimer = ElapsedTimer("LoginTimeTaken")
                    loginInProgress = false
                }
                // errorShown works as a one-shot here. The first finished page after loadWebview
                // reveals the view and hides loading, and loadWebview resets it.
                if (!errorShown) {
                    val webView = requireView().findViewById<WebView>(ViewIds.web_view_login)
                    webView.visibility = View.VISIBLE
                    hideLoadingState()
                    errorShown = true
                }
                super.onPageFinished(view, url)
            }

            // This older overload carries no request, so logWebError gets null for it.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                logWebError(null, errorCode, "GenericWebRequestError=" + description)
                // Loading is hidden on every error, including the ones that cause no retry.
                hideLoadingState()
                // The codes are WebViewClient's ERROR_ constants, all below zero; this form
                // reports only the page itself.
                if (errorCode < 0) {
                    onRetryRequested()
                }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // A null error maps to -1. The codes are WebViewClient's ERROR_ constants, all
                // below zero; only a failed page (not an icon or script in it) triggers a retry.
                val errorCode = if (error != null) error.errorCode else -1
                logWebError(request, errorCode, "GenericWebRequestError=" + error)
                hideLoadingState()
                if (request?.isForMainFrame == true) {
                    onRetryRequested()
                }
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                // A null response maps to -1, so it is logged but never retried; nor is an error of
                // an icon or script in the page.
                val statusCode = if (errorResponse != null) errorResponse.statusCode else -1
                logWebError(request, statusCode, "HttpWebRequestError=" + errorResponse)
                hideLoadingState()
                // For example, a 500 on the page itself retries, while a 500 on an image in the
                // page, or a 302 on the page, is only logged.
                if (statusCode >= 400 && request?.isForMainFrame == true) {
                    onRetryRequested()
                }
            }

            // Returning true stops the WebView from loading the URL; falling through to super lets
            // it load as usual.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A null request gives the string "null", which matches neither result URL.
                currentUrl = request?.url.toString()
                // Every navigation is logged with -1 and the text Login, whatever the mode.
                logWebError(request, -1, "Login")
                // A mode that matches no branch, such as a null mode set by loadWebview, lets
                // every URL load as usual.
                when (launchMode) {
                    "webview_mode_login" -> {
                        // recordLoginTime gets true on every login navigation and false only after
                        // the sfdc redirect is taken.
                        recordLoginTime(true)
                        val scheme = request?.url?.scheme
                        // The "sfdc" redirect goes to the presenter. Returning true keeps the
                        // WebView from loading it. Other URLs fall through to default handling.
                        if ("sfdc" == scheme) {
                            AppLogger.logValue("KMChinaLogin", "KMChinaWebLoginFragment.shouldOverrideUrlLoading(): Returned from Login page..")
                            // scheme was read from this request, so request is non-null here.
                            presenter.handleDeepLink(request!!.url)
                            recordLoginTime(false)
                            return true
                        }
                    }
                    "webview_mode_change_phone" -> {
                        // contains() matches anywhere in the full URL, so host and trailing query
                        // parameters do not affect the match.
                        if (currentUrl.contains(successUrl)) {
                            AppLogger.logValue("KMChinaLogin", "KMChinaWebLoginFragment.shouldOverrideUrlLoading(): Returned from ChangePhonePage..SUCCESS")
                            // Phone change reports 455 on success and -455 when the page sends the
                            // user back.
                            finishWithResult(455)
                            return true
                        } else if (currentUrl.contains(backToAppUrl)) {
                            AppLogger.logValue("KMChinaLogin", "KMChinaWebLoginFragment.shouldOverrideUrlLoading(): Returned from ChangePhonePage..FAILED.Back pressed")
                            finishWithResult(-455)
                            return true
                        }
                    }
                    "webview_mode_verify_phone_manual" -> {
                        if (currentUrl.contains(successUrl)) {
                            AppLogger.logValue("KMChinaLogin", "KMChinaWebLoginFragment.shouldOverrideUrlLoading(): Returned from ManualVerifyPhoneManuallyPage.success")
                            // Manual verification reports 456 on success and, like phone change,
                            // -455 on back.
                            finishWithResult(456)
                            return true
                        } else if (currentUrl.contains(backToAppUrl)) {
                            AppLogger.logValue("KMChinaLogin", "KMChinaWebLoginFragment.shouldOverrideUrlLoading(): Returned from ManualVerifyPhoneManuallyPage..FAILED.Back pressed")
                            finishWithResult(-455)
                            return true
                        }
                    }
                    "webview_mode_verify_phone_automatic" -> {
                        if (currentUrl.contains(successUrl)) {
                            AppLogger.logValue("KMChinaLogin", "KMChinaWebLoginFragment.shouldOverrideUrlLoading(): Returned from AutomaticVerifyPhoneManuallyPage.success")
                            finishWithResult(456)
                            // This runs after finishWithResult, so onVerifyPhoneResult runs before
                            // the verified flag is set.
                            ChinaPhoneChangeUtils.setPhoneChanged(true)
                            return true
                        } else if (currentUrl.contains(backToAppUrl)) {
                            AppLogger.logValue("KMChinaLogin", "KMChinaWebLoginFragment.shouldOverrideUrlLoading(): Returned from AutomaticVerifyPhoneManuallyPage..FAILED.Back pressed")
                            finishWithResult(-457)
                            return true
                        }
                    }
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    companion object {
        fun newInstance(bundle: Bundle?, webviewLaunchMode: String): ChinaWebLoginFragment {
            // The arguments are set on the new instance before it is attached, and onStart reads
            // the launch mode key back from them.
            return ChinaWebLoginFragment().apply {
                // A non-null bundle is used as is, so the caller's bundle also gets the launch
                // mode key.
                arguments = bundle ?: Bundle()
                arguments?.putString(LoginActivity.launchModeKey, webviewLaunchMode)
            }
        }
    }
}
