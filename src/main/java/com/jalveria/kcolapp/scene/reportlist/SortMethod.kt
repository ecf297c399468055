/*
 * Each entry pairs a translation key with the comparator ReportListPresenter sorts with. The entry
 * order is also the spinner's order.
 */
package com.jalveria.kcolapp.scene.reportlist

import com.jalveria.kcolapp.models.view.reports.ReportListViewModel

/**
 * The orders the reports list can be shown in, first one is the default. translationKey names the
 * choice in the sort spinner.
 */
enum class SortMethod(val translationKey: String, val comparator: Comparator<ReportListViewModel>) {
    /**
     * Descending by createdDate, so the latest report comes first.
     */
    NEWEST_FIRST("km3ReportsSortNewestFirst", compareByDescending { it.createdDate }),
    OLDEST_FIRST("km3ReportsSortOldestFirst", compareBy { it.createdDate }),
    /**
     * Case is ignored, so, for example, "alpha" sorts before "Beta".
     */
    NAME("km3ReportsSortByName", compareBy(String.CASE_INSENSITIVE_ORDER) { it.nameLabel })
}
