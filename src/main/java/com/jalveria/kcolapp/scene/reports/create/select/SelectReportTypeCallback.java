/*
 * Permission check run after a report type is chosen. A LIST_OF_WORK request goes ahead only when
 * getCompleteUnitHistory is true, and a MAINTENANCE_PLAN request only when getMaintenanceReport is
 * true. In those cases the active view opens report creation for the type. Every other outcome
 * shows the generic error.
 */
package com.jalveria.kcolapp.scene.reports.create.select;

import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.models.view.PermissionsViewModel;
import com.jalveria.kcolapp.models.view.reports.ReportType;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class SelectReportTypeCallback implements Function1<Resource<? extends PermissionsViewModel>, Unit> {

    private final ReportType type;
    private final SelectReportView view;

    SelectReportTypeCallback(ReportType type, SelectReportView view) {
        this.type = type;
        this.view = view;
    }

    @Override
    public Unit invoke(Resource<? extends PermissionsViewModel> result) {
        if (result instanceof Resource.Success) {
            PermissionsViewModel permissions = (PermissionsViewModel) ((Resource.Success) result).getData();
            if (type == ReportType.LIST_OF_WORK && permissions.getCompleteUnitHistory()) {
                if (view.isActive()) view.showCreateReport(type);
            } else if (type == ReportType.MAINTENANCE_PLAN && permissions.getMaintenanceReport()) {
                if (view.isActive()) view.showCreateReport(type);
            } else {
                if (view.isActive()) view.showError("km3ErrorSomethingWentWrong");
            }
        } else {
            if (view.isActive()) {
                view.showError("km3ErrorSomethingWentWrong");
            }
        }
        return Unit.INSTANCE;
    }
}
