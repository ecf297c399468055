package com.jalveria.kcolapp.scene.reports.create;

import android.net.Uri;

/**
 * Export screen contract covering loading, empty, retry and message states, plus opening the
 * result by Uri.
 */
public interface ReportExportView {
    boolean isActive();

    void close();

    void showMessage(String message);

    void showLoadingState();

    /** Shows that a short load (the portfolios) is running; hideLoadingState ends it. */
    void showProgress();

    void hideLoadingState();

    void showEmptyState();

    void showRetry();

    void openFile(Uri uri);
}
