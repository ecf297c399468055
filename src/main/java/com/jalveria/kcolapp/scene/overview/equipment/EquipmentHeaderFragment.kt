/*
 * Fragment for the header of an overview screen, showing either a grid of out-of-operation
 * equipment or a summary of the most urgent work order. The presenter is started in onResume and
 * stopped in onPause, and it drives the view through the contract methods. showLoadingState clears
 * the grid, hides both panels and shows the overlay. Each show method then makes its own panel
 * visible and hides the other. The grid is filled by an OutOfOrderEquipmentRunnable that receives
 * this fragment; the internal members below are reachable from code in the same module.
 */
package com.jalveria.kcolapp.scene.overview.equipment

import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexboxLayout
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.R.id as ViewIds
import com.jalveria.kcolapp.models.view.OutOfOperationEquipmentsViewModel
import com.jalveria.kcolapp.models.view.WorkOrderEnumType
import com.jalveria.kcolapp.models.view.WorkOrderViewModel
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel
import com.jalveria.kcolapp.scene.BaseFragment

class EquipmentHeaderFragment : BaseFragment<EquipmentHeaderContract.Presenter>(),
    EquipmentHeaderContract.View {

    /**
     * Must be assigned before onResume runs, otherwise presenter.start() and presenter() throw
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: EquipmentHeaderContract.Presenter

    // Header item views of the out-of-operation grid
    internal var outOfOperationViews = arrayListOf<View>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_overview_header_equipment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onPause() {
        super.onPause()
        // Paired with start() in onResume, so the presenter runs only while the fragment is in the
        // resumed state.
        presenter.stop()
    }

    override fun onResume() {
        super.onResume()
        presenter.start()
    }

    override fun presenter(): EquipmentHeaderContract.Presenter = presenter

    override fun showLoadingState() {
        // Removing the old grid items means a later showOutOfOrderEquipment starts from an empty
        // grid instead of appending to stale entries.
        requireView().findViewById<FlexboxLayout>(ViewIds.layout_grid).removeAllViews()
        requireView().findViewById<ConstraintLayout>(ViewIds.layout_equipment_out_of_operation).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(ViewIds.layout_work_order_status).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(ViewIds.relative_layout_loading_overlay).visibility = View.VISIBLE
    }

    override fun hideLoadingState() {
        requireView().findViewById<RelativeLayout>(ViewIds.relative_layout_loading_overlay).visibility = View.GONE
    }

    override fun showOutOfOrderEquipment(equipment: LinkedHashMap<EquipmentListViewModel.EquipmentType, List<OutOfOperationEquipmentsViewModel>>,
                                         allowFiltering: Boolean) {

        requireView().findViewById<ConstraintLayout>(ViewIds.layout_equipment_out_of_operation).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(ViewIds.layout_work_order_status).visibility = View.GONE

        // post queues the runnable on the grid's message queue, so the grid is built after this
        // method returns rather than inline.
        requireView().findViewById<FlexboxLayout>(ViewIds.layout_grid).post(OutOfOrderEquipmentRunnable(this, equipment, allowFiltering))
    }

    override fun showMostCriticalWorkOrder(workOrders: List<WorkOrderViewModel>) {
        requireView().findViewById<ConstraintLayout>(ViewIds.layout_work_order_status).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(ViewIds.layout_equipment_out_of_operation).visibility = View.GONE

        // Show the most urgent work order
        var listWorkOrders : List<WorkOrderViewModel>
        // Priority cascade: entrapment first, then callout, troubleshooting, repair, maintenance,
        // preventive check and inspection, and the first non-empty group wins. Example: one REPAIR
        // and two MAINTENANCE orders give [repair], so the title is km3Repair with count 1. Empty
        // input, or orders of other types only, leave the list empty and lead to the all-good
        // branch.
        listWorkOrders = workOrders.filter { it.entrapment }
        if (listWorkOrders.isEmpty()) {
            listWorkOrders = workOrders.filter { it.activityType == WorkOrderEnumType.CALLOUT }
            if (listWorkOrders.isEmpty()) {
                listWorkOrders = workOrders.filter { it.activityType == WorkOrderEnumType.TROUBLESHOOTING }
                if (listWorkOrders.isEmpty()) {
                    listWorkOrders = workOrders.filter { it.activityType == WorkOrderEnumType.REPAIR }
                    if (listWorkOrders.isEmpty()) {
                        listWorkOrders = workOrders.filter { it.activityType == WorkOrderEnumType.MAINTENANCE }
                        if (listWorkOrders.isEmpty()) {
                            listWorkOrders = workOrders.filter { it.activityType == WorkOrderEnumType.PREVENTIVECHECK }
                            if (listWorkOrders.isEmpty()) {
                                listWorkOrders = workOrders.filter { it.activityType == WorkOrderEnumType.INSPECTION }
                            }
                        }
                    }
                }
            }
        }

        val resources: Resources? = context?.getResources()
        // With no context, as when the fragment is detached, the method returns without touching
        // the views; otherwise the density is kept for the dp-to-pixel conversion below.
        val scale = resources?.displayMetrics?.density ?: return
        if (listWorkOrders.isNotEmpty()) {
            // The key and icon follow the first order's type. For the entrapment group, the
            // entrapment keys are used only when that type is CALLOUT; otherwise the branch for
            // its own type applies.
            val translationKey = when(listWorkOrders.first().activityType) {
                WorkOrderEnumType.CALLOUT -> {
                    requireView().findViewById<ImageView>(ViewIds.iconOverview).setImageResource(R.drawable.ic_status_overview_entrapment)
                    // The plural key is chosen when the winning group has more than one order.
                    if (listWorkOrders.first().entrapment)
                        if (listWorkOrders.size > 1) "km3Entrapments" else "km3Entrapment"
                    else
                        "km3Callout"
                }
                WorkOrderEnumType.TROUBLESHOOTING -> {
                    requireView().findViewById<ImageView>(ViewIds.iconOverview).setImageResource(R.drawable.ic_equipment_detail_status_247_troubleshooting)
                    if (listWorkOrders.size > 1) "km3Troubleshootings" else "km3Troubleshooting"
                }
                WorkOrderEnumType.REPAIR ->  {
                    requireView().findViewById<ImageView>(ViewIds.iconOverview).setImageResource(R.drawable.ic_status_overview_repair)
                    if (listWorkOrders.size > 1) "km3Repairs" else "km3Repair"
                }
                WorkOrderEnumType.MAINTENANCE ->  {
                    requireView().findViewById<ImageView>(ViewIds.iconOverview).setImageResource(R.drawable.ic_status_overview_maintenance)
                    if (listWorkOrders.size > 1) "km3Maintenances" else "km3Maintenance"
                }
                WorkOrderEnumType.PREVENTIVECHECK ->  {
                    requireView().findViewById<ImageView>(ViewIds.iconOverview).setImageResource(R.drawable.ic_equipment_detail_status_247_preventive_check)
                    if (listWorkOrders.size > 1) "km3PreventiveChecks" else "km3PreventiveCheck"
                }
                WorkOrderEnumType.INSPECTION ->  {
                    // Inspection reuses the maintenance icon.
                    requireView().findViewById<ImageView>(ViewIds.iconOverview).setImageResource(R.drawable.ic_status_overview_maintenance)
                    if (listWorkOrders.size > 1) "km3Inspections" else "km3Inspection"
                }
                else -> null
            }
            if (translationKey != null) {
                requireView().findViewById<com.jalveria.kcolapp.widgets.TextView>(ViewIds.viewTitle).setTranslation(translationKey)
            } else
                println("Error: Type Doesn't Exist")

            // The count is set whether or not a key was found, so the title always gets the size
            // of the winning group.
            requireView().findViewById<com.jalveria.kcolapp.widgets.TextView>(ViewIds.viewTitle).setTranslationParameter(listWorkOrders.size.toString(),true)

            val sub_title = requireView().findViewById<com.jalveria.kcolapp.widgets.TextView>(ViewIds.viewSubTitle)
            // The subtitle is used only by the all-good state, which makes it visible again.
            sub_title.visibility = View.GONE

        } else {
            // This branch also resizes the icon to a fixed size instead of keeping the layout's
            // size.
            requireView().findViewById<ImageView>(ViewIds.iconOverview).setImageResource(R.drawable.ic_status_overview_all_good)
            // 43 x 50dp
            requireView().findViewById<ImageView>(ViewIds.iconOverview).layoutParams.width = ((43 * scale) + 0.5).toInt()
            // Adding 0.5 before toInt() rounds to the nearest pixel: at density 2.0, 50 * 2.0 +
            // 0.5 = 100.5, which becomes 100 px, and the width gives 43 * 2.0 + 0.5 = 86.5, which
            // becomes 86 px.
            requireView().findViewById<ImageView>(ViewIds.iconOverview).layoutParams.height = ((50 * scale) + 0.5).toInt()

            requireView().findViewById<com.jalveria.kcolapp.widgets.TextView>(ViewIds.viewTitle).setTranslation("km3OverviewNoOngoingWork")
            requireView().findViewById<com.jalveria.kcolapp.widgets.TextView>(ViewIds.viewSubTitle).setTranslation("km3OverviewAllIsGood")
            requireView().findViewById<com.jalveria.kcolapp.widgets.TextView>(ViewIds.viewSubTitle).visibility = View.VISIBLE
        }

    }

    override fun disableHeaderFiltering() {
        // An empty grid gives the range 0..-1, so the loop body never runs; otherwise every
        // current grid child is greyed out.
        for (i in 0..(requireView().findViewById<ViewGroup>(ViewIds.layout_grid).childCount - 1)) {
            val equipmentHeaderItem : View = requireView().findViewById<FlexboxLayout>(ViewIds.layout_grid).getChildAt(i)
            outOfOrderItemViewState(equipmentHeaderItem, false)
        }
    }

    /**
     * true paints the text and icon white and shows the highlight line. false uses light grey and
     * makes the line INVISIBLE, which keeps its space so the item does not change size.
     */
    internal fun outOfOrderItemViewState(view: View, enableView: Boolean) {
        if (enableView) {
            view.findViewById<com.jalveria.kcolapp.widgets.TextView>(ViewIds.text_type).setTextColor(Color.WHITE)
            view.findViewById<com.jalveria.kcolapp.widgets.TextView>(ViewIds.text_count).setTextColor(Color.WHITE)
            view.findViewById<ImageView>(ViewIds.icon_type).setColorFilter(ContextCompat.getColor(requireContext(), R.color.white), PorterDuff.Mode.SRC_IN)
            view.findViewById<View>(ViewIds.highlight_line).visibility = View.VISIBLE
        } else {
            view.findViewById<com.jalveria.kcolapp.widgets.TextView>(ViewIds.text_type).setTextColor(Color.LTGRAY)
            view.findViewById<com.jalveria.kcolapp.widgets.TextView>(ViewIds.text_count).setTextColor(Color.LTGRAY)
            view.findViewById<ImageView>(ViewIds.icon_type).setColorFilter(ContextCompat.getColor(requireContext(), R.color.lightGray), PorterDuff.Mode.SRC_IN)
            view.findViewById<View>(ViewIds.highlight_line).visibility = View.INVISIBLE
        }
    }

    /**
     * Greys out every tracked item whose id differs from itemEnabled. The matching item is left as
     * it is rather than enabled, and if no id matches, all items are disabled.
     */
    internal fun disableHighlight(itemEnabled: Int) {
        for (equipmentHeaderItem in outOfOperationViews) {
            if (equipmentHeaderItem.id != itemEnabled)
                outOfOrderItemViewState(equipmentHeaderItem, false)
        }
    }

    companion object {
        /**
         * Creates the fragment with no arguments; the presenter still has to be set before it
         * resumes.
         */
        fun new(): EquipmentHeaderFragment {
            return EquipmentHeaderFragment()
        }
    }

}
