package com.jalveria.kcolapp.models.view.equipment

/**
 * The counters of the 24/7 overview page. The presenter picks the layout from them.
 */
data class Equipment247HeaderViewModel(
    val amountOfPendingAndOngoingWorkOrders: Int,
    val amountOfNeedActionEvents: Int,
    val amountOf247Equipment: Int,
    val amountOfConnected247Equipment: Int
)
