/*
 * Pairs the overview screen with its presenter: the presenter fetches the profile and answers with
 * either setupViewPager or showPopupError, and the loading state comes from LoadingView.
 */
package com.jalveria.kcolapp.scene.overview

import com.jalveria.kcolapp.scene.LoadingView
import com.jalveria.kcolapp.scene.MvpView

/**
 * The home screen: a header pager (ongoing work, equipment, and 24/7 equipment for a 24/7 customer)
 * over a list that follows the selected page.
 */
interface OverviewContract {

    interface View : MvpView<Presenter>, LoadingView {
        /** Builds the header pager; the 24/7 page is added only when [show247EquipmentPage]. */
        fun setupViewPager(show247EquipmentPage: Boolean)

        /** The profile could not be loaded; the dialog's action logs out. */
        fun showPopupError()
    }

    interface Presenter : com.jalveria.kcolapp.scene.Presenter {
        /**
         * A reply reaches the view only while it reports isActive.
         */
        fun fetchProfile()
    }
}
