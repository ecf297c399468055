/*
 * Connects the 24/7 page's view and presenter through small integer codes. The view reports
 * counter taps as numbers, which the presenter turns into EquipmentScreen values. A filter picked
 * in the list comes back as an EquipmentScreen, which the presenter turns into a code for the view
 * to underline.
 */
package com.jalveria.kcolapp.scene.overview.equipment247

import com.jalveria.kcolapp.models.view.equipment.Equipment247HeaderViewModel
import com.jalveria.kcolapp.scene.LoadingView
import com.jalveria.kcolapp.scene.MvpView
import com.jalveria.kcolapp.scene.equipmentlist.EquipmentScreen

/**
 * The 24/7 page of the overview: counters of the 24/7 equipment (connected, with ongoing or pending
 * work, needing attention); tapping one shows that equipment in the list.
 */
interface Equipment247HeaderContract {

    interface View : MvpView<Presenter>, LoadingView {
        /** Underlines the counter of a filter: 1 ongoing work, 2 action needed, else none. */
        fun onFilterClick(filterItemId: Int)

        fun setClickable(isClickable: Boolean)

        fun showEmptyState()

        fun showError(message: String)

        /**
         * The view model carries the four counts, and getViewToBeDisplayed picks the layout from
         * it.
         */
        fun showHeader(viewModel: Equipment247HeaderViewModel)
    }

    interface Presenter : com.jalveria.kcolapp.scene.Presenter {
        /**
         * 1 and 3 are the ongoing/pending counter, 2 and 4 the action-needed counter, any other the
         * connected 24/7 equipment.
         */
        fun onCounterClick(counter: Int)

        /**
         * The layout for the counters: 1 both ongoing and action-needed counters, 3 ongoing only,
         * 4 action needed only, 0 the connected 24/7 equipment.
         */
        fun getViewToBeDisplayed(viewModel: Equipment247HeaderViewModel): Int

        /**
         * The mirror of onCounterClick: maps a list filter back to the view's underline code.
         */
        fun onFilterClick(filterType: EquipmentScreen)
    }
}
