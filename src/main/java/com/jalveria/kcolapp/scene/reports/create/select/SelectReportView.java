/*
 * View side of the report-type screen: the presenter toggles the two report sections, opens
 * creation for a type, or shows an error text.
 */
package com.jalveria.kcolapp.scene.reports.create.select;

import com.jalveria.kcolapp.models.view.reports.ReportType;
import com.jalveria.kcolapp.scene.MvpView;

public interface SelectReportView extends MvpView<SelectReportPresenter> {

    void showListOfWork();

    void showCreateReport(ReportType type);

    void showMaintenanceReport();

    void hideMaintenanceReport();

    void hideAllLayouts();

    void hideListOfWork();

    void showError(String error);
}
