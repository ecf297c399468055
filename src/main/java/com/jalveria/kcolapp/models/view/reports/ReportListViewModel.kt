package com.jalveria.kcolapp.models.view.reports

import org.threeten.bp.LocalDateTime

/**
 * One report of the reports list. size is in bytes, 0 when unknown.
 */
data class ReportListViewModel(
    val id: String,
    val isNew: Boolean,
    val nameLabel: String,
    val dateLabel: String?,
    val sizeLabel: String?,
    val createdDate: LocalDateTime,
    val size: Long
)
