/*
 * Loads a work order's details from the work order repository, picks one date to show based on the
 * details' simplified status, and passes an updated model to the view. loadWorkOrder receives the
 * details in a callback. It looks up the matching equipment in the cached equipment list to get
 * its time zone, then calls computeDisplayDate, which writes the shown date string into that same
 * details object. For status "C" the string is set inside a permissions callback rather than by
 * the switch itself. Error and failure results go to view.setError instead of updateWorkOrder.
 */
package com.jalveria.kcolapp.scene.workorder.detail;

import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.content.ContentRepositoryImpl;
import com.jalveria.kcolapp.equipment.cache.EquipmentRepository;
import com.jalveria.kcolapp.profile.ProfileRepository;
import com.jalveria.kcolapp.workorders.WorkOrderMapper;
import com.jalveria.kcolapp.workorders.WorkOrderRepositoryImpl;
import com.jalveria.kcolapp.models.api.Equipments;
import com.jalveria.kcolapp.models.api.Equipments.EquipmentsContainer;
import com.jalveria.kcolapp.models.api.Equipments.EquipmentsContainer.Equipment;
import com.jalveria.kcolapp.models.view.PermissionsViewModel;
import com.jalveria.kcolapp.models.view.WorkOrderDetailsViewModel;
import com.jalveria.kcolapp.models.view.WorkOrderViewModel;
import com.jalveria.kcolapp.models.view.WorkOrderViewModelKt;
import com.jalveria.kcolapp.scene.Presenter;
import com.jalveria.kcolapp.equipment.DateFormatter;

import kotlin.Unit;

import java.util.Date;
import java.util.Objects;

public final class WorkOrderDetailsPresenterImpl implements WorkOrderDetailsPresenter {

    private final WorkOrderRepositoryImpl serviceOrdersRepository;
    private final ProfileRepository profileRepository;
    private final ContentRepositoryImpl contentRepository;
    private final EquipmentRepository equipmentRepository;
    private final WorkOrderDetailsView view;
    /**
     * Formats a Date using an offset derived from the equipment's time zone; only the six-argument
     * constructor lets a caller supply it.
     */
    private final DateFormatter dateUtil;

    /**
     * Same as the full constructor, with a freshly created DateFormatter.
     */
    public WorkOrderDetailsPresenterImpl(WorkOrderRepositoryImpl provideServiceOrdersRepository, ProfileRepository provideProfileRepository,
                                         ContentRepositoryImpl contentRepository, EquipmentRepository equipmentRepository,
                                         WorkOrderDetailsView view) {
        this(provideServiceOrdersRepository, provideProfileRepository, contentRepository, equipmentRepository, view, new DateFormatter());
    }

    public WorkOrderDetailsPresenterImpl(WorkOrderRepositoryImpl provideServiceOrdersRepository, ProfileRepository provideProfileRepository,
                                         ContentRepositoryImpl contentRepository, EquipmentRepository equipmentRepository,
                                         WorkOrderDetailsView view, DateFormatter dateUtil) {
        serviceOrdersRepository = provideServiceOrdersRepository;
        profileRepository = provideProfileRepository;
        this.contentRepository = contentRepository;
        this.equipmentRepository = equipmentRepository;
        this.view = view;
        this.dateUtil = dateUtil;
    }

    /**
     * Kotlin's default-argument form: bit 32 of mask leaves dateUtil at its default, a new
     * DateFormatter.
     */
    public WorkOrderDetailsPresenterImpl(WorkOrderRepositoryImpl provideServiceOrdersRepository, ProfileRepository provideProfileRepository,
                                         ContentRepositoryImpl contentRepository, EquipmentRepository equipmentRepository,
                                         WorkOrderDetailsView view, DateFormatter dateUtil, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // When bit 32 of mask is set, the passed dateUtil is ignored: mask 32 with a null dateUtil
        // still yields a new DateFormatter, while mask 0 keeps the argument, even if it is null.
        this(provideServiceOrdersRepository, provideProfileRepository, contentRepository, equipmentRepository, view,
                (mask & 32) != 0 ? new DateFormatter() : dateUtil);
    }

    /**
     * Chooses which of the details' dates to format from the simplified status, converting
     * equipmentTimeZone to an offset first. The result goes through setShownDateString and is
     * empty when the chosen date is null or when the status shows no date.
     */
    private void computeDisplayDate(WorkOrderDetailsViewModel details, String equipmentTimeZone) {
        String displayDate = "";
        String simplifiedStatus = details.getSimplifiedStatus();
        // A missing status is handled like an unknown one
        if (simplifiedStatus == null) {
            simplifiedStatus = "";
        }
        switch (simplifiedStatus) {
            // "A" and "B" show the reported date, the same rule as the default branch.
            case "A":
            case "B":
                if (details.getReportedDateTime() != null) {
                    displayDate = dateUtil.formatDate(WorkOrderMapper.getOffsetFromTimeZone(equipmentTimeZone), details.getReportedDateTime());
                }
                break;
            case "C":
                // The estimated arrival is only shown when the user's permissions allow it
                profileRepository.loadPermissions(permissionsResult -> {
                    // Any non-success result, a false showEta or a null estimated arrival clears
                    // the string. The Success data is cast to PermissionsViewModel.
                    if (permissionsResult instanceof Resource.Success
                            && ((PermissionsViewModel) ((Resource.Success) permissionsResult)
                            .getData()).getShowEta()
                            && details.getEstimatedArrivalDateTime() != null) {
                        details.setShownDateString(contentRepository.translate("km3ETA") + " " + dateUtil.formatDate(WorkOrderMapper.getOffsetFromTimeZone(equipmentTimeZone), details.getEstimatedArrivalDateTime()));
                    } else {
                        details.setShownDateString("");
                    }
                    // The callback is a Kotlin function returning Unit, so Java must return the
                    // Unit singleton.
                    return Unit.INSTANCE;
                });
                // Returning skips the final setShownDateString, which would otherwise overwrite
                // the ETA text with the empty default if the callback has already run.
                return;
            case "D":
            case "E":
                if (details.getActualArrivalDate() != null) {
                    displayDate = dateUtil.formatDate(WorkOrderMapper.getOffsetFromTimeZone(equipmentTimeZone), details.getActualArrivalDate());
                }
                break;
            // "F" and "G" show no date, leaving the empty string.
            case "F":
            case "G":
                break;
            case "H":
                Date finishedDateTime = details.getFinishedDateTime();
                if (finishedDateTime != null) {
                    displayDate = dateUtil.formatDate(WorkOrderMapper.getOffsetFromTimeZone(equipmentTimeZone), finishedDateTime);
                }
                break;
            // Unknown statuses, including the empty string substituted for null, fall back to the
            // reported date.
            default:
                if (details.getReportedDateTime() != null) {
                    displayDate = dateUtil.formatDate(WorkOrderMapper.getOffsetFromTimeZone(equipmentTimeZone), details.getReportedDateTime());
                }
        }
        details.setShownDateString(displayDate);
    }

    @Override
    public void loadWorkOrder(WorkOrderViewModel workOrderViewModel) {
        serviceOrdersRepository.loadDetailsForItem(workOrderViewModel, workOrderResult -> {
            if (workOrderResult instanceof Resource.Success) {
                WorkOrderDetailsViewModel workOrderDetailsViewModel = ((WorkOrderViewModel) ((Resource.Success) workOrderResult).getData()).getWorkOrderDetailsViewModel();
                if (workOrderDetailsViewModel != null) {
                    // Without a status the date step is skipped, and the details reach the view
                    // with whatever shown date string they already carry.
                    if (workOrderDetailsViewModel.getSimplifiedStatus() != null) {
                        // Falls back to UTC when the equipment or its time zone is unknown
                        String equipmentTimeZone = "+0000";
                        // Each level of the cached equipment data may be null; any missing level
                        // keeps the "+0000" fallback.
                        Equipments equipments = equipmentRepository.getCachedEquipment();
                        if (equipments != null) {
                            EquipmentsContainer equipmentsContainer = equipments.getList();
                            if (equipmentsContainer != null) {
                                Iterable<Equipment> equipmentList = equipmentsContainer.getEquipment();
                                if (equipmentList != null) {
                                    Equipment item = null;
                                    for (Equipment candidate : equipmentList) {
                                        // Leading zeros are stripped from the equipment number
                                        // before comparing, so "000123" matches an equipment id
                                        // "123"; the first match ends the search.
                                        if (Objects.equals(candidate.getId(), kotlin.text.StringsKt.trimStart(workOrderDetailsViewModel.getEquipmentNumber(), '0'))) {
                                            item = candidate;
                                            break;
                                        }
                                    }
                                    // A matched equipment with no time zone also keeps the
                                    // fallback.
                                    if (item != null && item.getTimeZone() != null) {
                                        equipmentTimeZone = item.getTimeZone();
                                    }
                                }
                            }
                        }
                        computeDisplayDate(workOrderDetailsViewModel, equipmentTimeZone);
                    }
                    // The view receives the result of copy, carrying the loaded details and
                    // loading set to false. Success with null details sends nothing to the view.
                    WorkOrderViewModel modelToUpdate = WorkOrderViewModelKt.copy(workOrderViewModel);
                    modelToUpdate.setWorkOrderDetailsViewModel(workOrderDetailsViewModel);
                    modelToUpdate.setLoading(false);
                    view.updateWorkOrder(modelToUpdate);
                }
            } else if (workOrderResult instanceof Resource.Error || workOrderResult instanceof Resource.Failure) {
                WorkOrderViewModel modelToUpdate = WorkOrderViewModelKt.copy(workOrderViewModel);
                modelToUpdate.setErrorLoading(true);
                view.setError(modelToUpdate);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Nothing starts here; loading begins only when loadWorkOrder is called.
     */
    @Override
    public void start() {
    }

    @Override
    public void stop() {
        // Defers to the stop behaviour shared by all presenters.
        Presenter.BasePresenterDefaults.stop(this);
    }
}
