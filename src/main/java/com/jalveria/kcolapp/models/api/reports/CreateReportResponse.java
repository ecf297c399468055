/*
 * Holds the result of creating a report, built either by a plain constructor or by a Kotlin-style
 * default-argument one whose bit mask clears chosen arguments; both end in the two final fields,
 * read only through getters.
 */
package com.jalveria.kcolapp.models.api.reports;

import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Outcome of POST content/reports, never read from JSON: the stored PDF's uri when the server sent the
 * file, or the report metadata when it sent JSON. Either may be null.
 */
public final class CreateReportResponse {
    private final Uri uri;
    private final ReportsResponse reportsResponse;

    public CreateReportResponse(Uri uri, ReportsResponse reportsResponse) {
        this.uri = uri;
        this.reportsResponse = reportsResponse;
    }

    /**
     * Default-argument form (as Kotlin would generate it, called by ReportsApiClient): bit 1 of defaults
     * sets uri to null, bit 2 sets reportsResponse to null.
     */
    public CreateReportResponse(Uri uri, ReportsResponse reportsResponse, int defaults, DefaultConstructorMarker marker) {
        // With defaults 3 both arguments are dropped and both fields are null; with 2 the uri is
        // kept and reportsResponse is null.
        this((defaults & 1) != 0 ? null : uri, (defaults & 2) != 0 ? null : reportsResponse);
    }

    public final Uri getUri() {
        return this.uri;
    }

    public final ReportsResponse getReportsResponse() {
        return this.reportsResponse;
    }
}
