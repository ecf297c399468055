/*
 * Decides from the user's permissions which report types the select screen offers and whether a
 * chosen type may be created. start loads permissions and toggles the list-of-work section by
 * getCompleteUnitHistory and the maintenance-report section by getMaintenanceReport. It hides both
 * while loading and shows an error on Error. selectReportType parses the name and loads
 * permissions again. SelectReportTypeCallback then decides between opening creation and showing an
 * error.
 */
package com.jalveria.kcolapp.scene.reports.create.select;

import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.profile.ProfileViewModelSource;
import com.jalveria.kcolapp.equipment.AppLogger;
import com.jalveria.kcolapp.models.view.PermissionsViewModel;
import com.jalveria.kcolapp.models.view.reports.ReportType;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SelectReportPresenterImpl implements SelectReportPresenter {

    private final ProfileViewModelSource profileRepository;
    private final SelectReportView view;

    public SelectReportPresenterImpl(ProfileViewModelSource profileRepository, SelectReportView view) {
        this.profileRepository = profileRepository;
        this.view = view;
    }

    @Override
    public void start() {
        // The callback may run once per emitted state, so a Loading result can hide the sections
        // before a Success result shows them again.
        profileRepository.loadPermissions(new Function1<Resource<? extends PermissionsViewModel>, Unit>() {
            @Override
            public Unit invoke(Resource<? extends PermissionsViewModel> result) {
                if (result instanceof Resource.Success) {
                    PermissionsViewModel permissions = (PermissionsViewModel) ((Resource.Success) result).getData();
                    if (permissions.getCompleteUnitHistory()) {
                        if (view.isActive()) {
                            view.showListOfWork();
                        }
                    } else {
                        if (view.isActive()) {
                            view.hideListOfWork();
                        }
                    }

                    if (permissions.getMaintenanceReport()) {
                        if (view.isActive()) {
                            view.showMaintenanceReport();
                        }
                    } else {
                        if (view.isActive()) {
                            view.hideMaintenanceReport();
                        }
                    }
                } else if (result instanceof Resource.Loading) {
                    if (view.isActive()) {
                        view.hideAllLayouts();
                    }
                } else if (result instanceof Resource.Error) {
                    if (view.isActive()) {
                        view.showError("km3ErrorSomethingWentWrong");
                    }
                }

                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void stop() {
        SelectReportPresenter.DefaultImpls.stop(this);
    }

    /**
     * valueOf needs the exact constant name, so "LIST_OF_WORK" parses, while "list_of_work" or a
     * null name throws. The exception is logged with the given name and shown to the user as the
     * generic error.
     */
    @Override
    public void selectReportType(String typeName) {
        ReportType type;
        try {
            type = ReportType.valueOf(typeName);
        } catch (Exception e) {
            AppLogger.instance.logError("Unexpected report type name: " + typeName, e);
            if (view.isActive()) {
                view.showError("km3ErrorSomethingWentWrong");
            }
            return;
        }

        if (type != null) {
            // Permissions are fetched again on each selection, rather than reusing those loaded in
            // start, and the type is checked against the fresh result.
            profileRepository.loadPermissions(new SelectReportTypeCallback(type, view));
        } else {
            if (view.isActive()) {
                view.showError("km3ErrorSomethingWentWrong");
            }
        }
    }
}
