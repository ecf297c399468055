/*
 * Fills the header fragment's flexbox grid with one tappable cell per equipment type, showing the
 * type's translated name, icon and count of out-of-operation items, and then sizes those cells
 * once the grid has been measured. run() registers a layout listener before it adds the cells and
 * requests a layout, so the listener fires after the cells exist. Each run clears the fragment's
 * outOfOperationViews list and refills it with the new cells.
 */
package com.jalveria.kcolapp.scene.overview.equipment

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.google.android.flexbox.FlexboxLayout
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.R.id as ViewIds
import com.jalveria.kcolapp.models.view.OutOfOperationEquipmentsViewModel
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel
import com.jalveria.kcolapp.widgets.TextView

/**
 * Cells are added in the iteration order of the LinkedHashMap, which is its insertion order.
 */
internal class OutOfOrderEquipmentRunnable(
    private val fragment: EquipmentHeaderFragment,
    private val equipment: LinkedHashMap<EquipmentListViewModel.EquipmentType, List<OutOfOperationEquipmentsViewModel>>,
    private val allowFiltering: Boolean
) : Runnable {

    override fun run() {
        // The header's view may be gone by now (a screen or section shown over the overview).
        if (fragment.view == null) return
        fragment.requireView().findViewById<FlexboxLayout>(ViewIds.layout_grid).viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Wait until the grid has been measured before sizing its cells
                    if (fragment.requireView().findViewById<FlexboxLayout>(ViewIds.layout_grid).measuredHeight == 0) {
                        // Returning early keeps the listener registered, so it runs again on the
                        // next layout pass.
                        return
                    }
                    fragment.requireView().findViewById<FlexboxLayout>(ViewIds.layout_grid).viewTreeObserver
                        .removeOnGlobalLayoutListener(this)

                    val childCount = fragment.requireView().findViewById<FlexboxLayout>(ViewIds.layout_grid).childCount
                    var columnWidth = fragment.requireView().findViewById<FlexboxLayout>(ViewIds.layout_grid).width
                    var columnHeight = fragment.requireView().findViewById<FlexboxLayout>(ViewIds.layout_grid).height

                    // At most three columns; more than two cells use two rows
                    if (childCount > 1) {
                        // For example, a grid 900 wide and 400 high with 5 cells gives cells of
                        // 300 by 200, while 2 cells give 450 by 400.
                        columnWidth /= if (childCount > 3) 3 else childCount
                        if (childCount > 2) {
                            columnHeight /= 2
                        }
                    }

                    // Forcing a wrap before the second-to-last cell puts the last two cells on
                    // their own row, so 5 cells form rows of 3 and 2, and 3 cells form rows of 1
                    // and 2. A value of -1 matches no index, so 1 or 2 cells share a single row.
                    val blankCellIndex = if (childCount > 2) childCount - 2 else -1
                    for (i in 0 until childCount) {
                        val view = fragment.requireView().findViewById<FlexboxLayout>(ViewIds.layout_grid).getChildAt(i)
                        val lp = view.layoutParams as FlexboxLayout.LayoutParams
                        lp.setWidth(columnWidth)
                        lp.setHeight(columnHeight)
                        lp.setWrapBefore(i == blankCellIndex)
                        view.layoutParams = lp
                    }
                }
            })

        fragment.outOfOperationViews.clear()
        for ((key, value) in equipment.entries) {
            val view: View = fragment.layoutInflater
                    .inflate(R.layout.cell_equipment_out_of_order, fragment.requireView().findViewById<FlexboxLayout>(ViewIds.layout_grid), false)
                .apply { id = View.generateViewId() }
            fragment.outOfOperationViews.add(view)

            // Every cell starts unhighlighted.
            fragment.outOfOrderItemViewState(view = view, enableView = false)

            view.findViewById<TextView>(ViewIds.text_type).setTranslation(key.key)
            view.findViewById<ImageView>(ViewIds.icon_type).setImageResource(key.iconInOperation.second)
            view.findViewById<TextView>(ViewIds.text_count).text = value.size.toString()

            if (allowFiltering) {
                view.setOnClickListener {
                    // The visibility of highlight_line serves as the cell's selected state.
                    // Tapping a selected cell deselects it and resets the presenter, and tapping
                    // any other cell selects it and filters by that cell's list.
                    when (view.findViewById<View>(ViewIds.highlight_line).visibility == View.VISIBLE) {
                        true -> {
                            fragment.outOfOrderItemViewState(view, false)
                            fragment.presenter.showAllEquipmentDefaultState()
                        }
                        false -> {
                            fragment.outOfOrderItemViewState(view, true)
                            fragment.disableHighlight(view.id)
                            fragment.presenter.filterOutOfOrderEquipment(value)
                        }
                    }
                }
            }

            fragment.requireView().findViewById<FlexboxLayout>(ViewIds.layout_grid).addView(view)
        }
        // This layout request triggers the pass that lets the listener size the new cells.
        fragment.requireView().findViewById<FlexboxLayout>(ViewIds.layout_grid).requestLayout()
    }
}
