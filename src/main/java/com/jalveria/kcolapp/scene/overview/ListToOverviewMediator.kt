/*
 * A single call with no arguments, so the host receives no details of the filter.
 */
package com.jalveria.kcolapp.scene.overview

/**
 * From the equipment list to its host: the list took another filter, so the header drops its
 * selection.
 */
interface ListToOverviewMediator {
    fun connectFilterToOverview()
}
