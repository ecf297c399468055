/*
 * A vertical LinearLayout that inflates its buttons into itself. Its setters let the owner decide
 * visibility and click handling without knowing the button ids.
 */
package com.jalveria.kcolapp.scene.overview.workorder

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.widgets.Button

/**
 * The buttons under the overview's ongoing work orders: upcoming and completed work orders, and
 * request service (shown only with the callout permission).
 */
class WorkOrderBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        // Inflating with this as root attaches the layout's children directly, so the lookups
        // below search this view.
        View.inflate(context, R.layout.view_work_order_bottom, this)
    }

    fun showRequestServiceButton(show: Boolean) {
        // GONE rather than INVISIBLE, so a hidden button leaves no gap.
        findViewById<Button>(R.id.overviewRequestService).visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setOnUpcomingWorkOrderClickListener(listener: (View) -> Unit) {
        // Each setter replaces any listener already set on that button.
        findViewById<Button>(R.id.overviewUpcomingWorkOrders).setOnClickListener(listener)
    }

    fun setOnCompletedWorkOrdersClick(listener: (View) -> Unit) {
        findViewById<Button>(R.id.overviewCompletedWorkOrders).setOnClickListener(listener)
    }

    fun setOnRequestServiceClick(listener: (View) -> Unit) {
        findViewById<Button>(R.id.overviewRequestService).setOnClickListener(listener)
    }
}
