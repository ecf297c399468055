/*
 * Declares what the report-creation fragments call on their presenter: setters that take
 * radio-button tags as strings, portfolio loading through a callback, portfolio selection, and
 * setting, generating and resetting a report.
 */
package com.jalveria.kcolapp.scene.reports.create;

import com.jalveria.kcolapp.models.view.SelectionViewModel;
import com.jalveria.kcolapp.models.view.reports.ReportType;
import com.jalveria.kcolapp.scene.Presenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

public interface ReportCreatePresenter extends Presenter {
    void generateReport();

    /**
     * The callback receives the portfolios as SelectionViewModel items and returns Unit.
     */
    void loadPortfolios(Function1<? super List<SelectionViewModel>, Unit> callback);

    void reset();

    void selectPortfolio(SelectionViewModel portfolio);

    void setContentType(String contentType);

    void setDetailLevel(String detailLevel);

    void setReportType(ReportType reportType);

    void setTimeframe(String timeframe);

    /**
     * Static forms of the shared Presenter defaults, to which implementations can forward
     * onDestroy and stop.
     */
    final class DefaultImpls {
        public static void onDestroy(ReportCreatePresenter reportCreatePresenter) {
            Presenter.BasePresenterDefaults.onDestroy(reportCreatePresenter);
        }

        /** The shared Presenter stop: nothing to do. */
        public static void stop(ReportCreatePresenter reportCreatePresenter) {
            Presenter.BasePresenterDefaults.stop(reportCreatePresenter);
        }
    }
}
