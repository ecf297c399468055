package com.jalveria.kcolapp.models.view.reports

import android.net.Uri

/**
 * The outcome of creating a report: the stored PDF, or else the id of the report being made.
 */
data class ReportCreatedViewModel(
    val reportUri: Uri? = null,
    val reportId: String? = null
)
