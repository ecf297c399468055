/*
 * Fetches the profile only when asked, since start is empty.
 */
package com.jalveria.kcolapp.scene.overview

import com.jalveria.kcolapp.api.Resource
import com.jalveria.kcolapp.profile.ProfileViewModelSource

/**
 * Loads the profile once the view exists; a customer with 24/7 equipment gets the 24/7 page.
 */
class OverviewPresenter(
    private val profileRepository: ProfileViewModelSource,
    private val view: OverviewContract.View
) : OverviewContract.Presenter {

    override fun start() {
    }

    override fun fetchProfile() {
        view.showLoadingState()
        profileRepository.refreshProfile { result ->
            if (!view.isActive()) return@refreshProfile
            view.hideLoadingState()
            // A null has247Equipment counts as 0. For example, 2 turns on the 24/7 page, 0 or null
            // does not, and any result other than Success shows the popup.
            when (result) {
                is Resource.Success -> view.setupViewPager((result.data.has247Equipment ?: 0) > 0)
                else -> view.showPopupError()
            }
        }
    }
}
