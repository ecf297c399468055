/*
 * Presenter contract for the report-type screen. It adds selectReportType, which takes a
 * ReportType constant name as a string.
 */
package com.jalveria.kcolapp.scene.reports.create.select;

import com.jalveria.kcolapp.scene.Presenter;

public interface SelectReportPresenter extends Presenter {

    void selectReportType(String typeName);

    final class DefaultImpls {
        public static void stop(SelectReportPresenter presenter) {
            Presenter.BasePresenterDefaults.stop(presenter);
        }
    }
}
