/*
 * start chains three asynchronous loads: the order details, the equipment (from the cached list or
 * one fetch), then permissions. Only after all three does it call show, which pushes every field
 * to the view and ends with showContent. The service need codes load separately afterwards and can
 * fill in the issue description later. The matched equipment supplies the time-zone offset used
 * for every date, the equipment and building names, and the order's 24/7 status, which is checked
 * against the preferences list first.
 */
package com.jalveria.kcolapp.scene.workorder;

import com.jalveria.kcolapp.PreferencesCache;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.content.ContentRepositoryImpl;
import com.jalveria.kcolapp.equipment.DateFormatter;
import com.jalveria.kcolapp.equipment.cache.EquipmentRepository;
import com.jalveria.kcolapp.location.LocationRepository;
import com.jalveria.kcolapp.models.api.Equipments;
import com.jalveria.kcolapp.models.api.Locations;
import com.jalveria.kcolapp.models.view.LocationViewModel;
import com.jalveria.kcolapp.models.view.PermissionsViewModel;
import com.jalveria.kcolapp.models.view.ServiceNeedCodesViewModel;
import com.jalveria.kcolapp.models.view.WorkOrderDetailsViewModel;
import com.jalveria.kcolapp.models.view.WorkOrderEnumType;
import com.jalveria.kcolapp.profile.ProfileRepository;
import com.jalveria.kcolapp.workorders.WorkOrderMapper;
import com.jalveria.kcolapp.workorders.WorkOrderRepositoryImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;

/**
 * Presenter of the work order details screen (WorkOrderDetailsFragment): loads the order whose id
 * the view holds (requireOrderUrl, the "com.jalveria.kcolapp.ORDER_URL" argument) from GET
 * serviceorders/{id} and shows it: number, equipment and building, activity type, simplified
 * status (icon, label, date in the equipment's time zone), past status, the information block, the
 * 24/7 badge and the comments. The caller name and the estimated arrival follow the user's
 * permissions. While loading, the view shows its loading state; a failed load shows the content
 * with the "could not load" status.
 */
public final class WorkOrderDetailsPresenter implements WorkOrderPresenter {

    private final WorkOrderRepositoryImpl workOrderRepository;
    private final ProfileRepository profileRepository;
    private final EquipmentRepository equipmentRepository;
    private final LocationRepository locationRepository;
    private final ContentRepositoryImpl contentRepository;
    private final PreferencesCache preferencesCache;
    private final WorkOrderView view;
    /**
     * One formatter serves every date on the screen.
     */
    private final DateFormatter dateFormatter = new DateFormatter();

    public WorkOrderDetailsPresenter(WorkOrderRepositoryImpl workOrderRepository, ProfileRepository profileRepository,
                                     EquipmentRepository equipmentRepository, LocationRepository locationRepository,
                                     ContentRepositoryImpl contentRepository, PreferencesCache preferencesCache,
                                     WorkOrderView view) {
        this.workOrderRepository = workOrderRepository;
        this.profileRepository = profileRepository;
        this.equipmentRepository = equipmentRepository;
        this.locationRepository = locationRepository;
        this.contentRepository = contentRepository;
        this.preferencesCache = preferencesCache;
        this.view = view;
    }

    @Override
    public void start() {
        // The loading state stays until showContent runs, either in show or in the failure branch.
        view.showLoading();
        workOrderRepository.loadWorkOrderDetails(view.requireOrderUrl(), result -> {
            // This is checked first so that a late answer for a closed screen does nothing. The
            // permissions callback checks again because it can arrive later still.
            if (!view.isActive()) {
                return Unit.INSTANCE;
            }
            if (result instanceof Resource.Success) {
                WorkOrderDetailsViewModel details = ((Resource.Success<WorkOrderDetailsViewModel>) result).getData();
                // The equipment is null when no list is held or nothing matches; show handles null
                // in every field.
                withEquipment(details.getEquipmentNumber(), equipment -> {
                    profileRepository.loadPermissions(permissions -> {
                        PermissionsViewModel granted = permissions instanceof Resource.Success
                                ? ((Resource.Success<PermissionsViewModel>) permissions).getData() : new PermissionsViewModel();
                        if (view.isActive()) {
                            show(details, equipment, granted);
                        }
                        return Unit.INSTANCE;
                    });
                    return Unit.INSTANCE;
                });
            } else {
                // Error, Failure, or an empty answer (Loading): nothing to show but the failure.
                view.showContent();
                view.hideSimplifiedStatus();
                view.showStatusDescription("km3ErrorOnFetch");
            }
            return Unit.INSTANCE;
        });
    }

    private void show(WorkOrderDetailsViewModel details, Equipments.EquipmentsContainer.Equipment equipment, PermissionsViewModel permissions) {
        // When the equipment or its time zone is missing, "+0000" is used. This one offset formats
        // every date below.
        String timeZone = equipment != null && equipment.getTimeZone() != null ? equipment.getTimeZone() : "+0000";
        int offset = WorkOrderMapper.getOffsetFromTimeZone(timeZone);

        view.showOrderNumber(details.getServiceOrderNumber());
        view.showEquipmentNumber(details.getEquipmentNumber());
        view.showEquipmentName(equipmentName(equipment));
        view.showBuildingName(buildingName(equipment));
        view.showActivityType(activityTypeKey(details));

        // Simplified status: progress icon, label and the date that belongs to the status.
        String status = details.getSimplifiedStatus();
        if (status != null) {
            view.showSimplifiedStatusIcon(details.getProgressBar());
        } else {
            view.hideSimplifiedStatus();
        }
        // A translation key takes priority over the raw status text, and only one of the two is
        // shown.
        if (details.getStatusDescriptionTranslationKey() != null) {
            view.showStatusDescription(details.getStatusDescriptionTranslationKey());
        } else {
            view.showSimplifiedStatus(orEmpty(details.getStatusText()));
        }
        String statusDate = statusDate(details, permissions, offset);
        // The shown date string is also stored on the details model.
        details.setShownDateString(statusDate);
        // An empty string, for example status "F" or "C" without ETA permission, leaves the date
        // view untouched.
        if (!statusDate.isEmpty()) {
            view.showSimplifiedStatusDate(statusDate);
        }

        // Once the order has moved on from being reported, the reported date and the first
        // arrival are shown as its past.
        if (status != null && !status.equals("A") && !status.equals("B")) {
            // For example, status "D" shows the reported and first-arrival dates as the past,
            // while "A", "B" or null skip this. A missing date shows as "".
            view.showPastStatus("km3WorkOrderStatusNewWorkOrder", format(offset, details.getReportedDateTime()),
                    format(offset, details.getFirstArrivalDate()));
        }

        // Information block: only the fields the order has.
        if (notEmpty(details.getOrderType())) {
            view.showSource(details.getOrderType());
        }
        // The caller name needs both the permission and a non-empty value.
        if (permissions.getShowCallerName() && notEmpty(details.getCallerName())) {
            view.showCallerName(details.getCallerName());
        }
        if (notEmpty(details.getDescription())) {
            view.showDescription(details.getDescription());
        }
        if (notEmpty(details.getReasonCode())) {
            view.showReason(details.getReasonCode());
        }
        if (notEmpty(details.getResponseTime())) {
            view.showResponse(details.getResponseTime());
        }
        if (notEmpty(details.getConditionOnArrival())) {
            view.showConditionOnArrival(details.getConditionOnArrival());
        }
        if (details.getEntrapment()) {
            view.showEntrapment("km3Yes");
        }
        // This loads asynchronously, so the description may appear after showContent.
        showIssueDescription(details.getServiceNeedCode());

        // The badge is on when the order is flagged 24/7 or its equipment number is in a 24/7
        // list.
        view.showTwentyForSevenBadge(details.isTwentyForSeven() || is247(details.getEquipmentNumber()));

        if (notEmpty(details.getFeedbackToCustomer())) {
            view.showCustomerComments(details.getFeedbackToCustomer());
        }
        if (notEmpty(details.getTechnicianComments())) {
            view.showTechnicianComments(details.getTechnicianComments());
        }
        view.showContent();
    }

    /**
     * The date of the current status: reported (A, B and unknown), estimated arrival with the
     * "km3ETA" label when the user may see it (C), arrival (D, E), none (F, G), finished (H).
     */
    private String statusDate(WorkOrderDetailsViewModel details, PermissionsViewModel permissions, int offset) {
        // A null status becomes "", because a switch on a null String throws NullPointerException.
        // It then falls to the default and shows the reported date.
        String status = details.getSimplifiedStatus() != null ? details.getSimplifiedStatus() : "";
        switch (status) {
            case "C":
                // For example, with showEta and an ETA date this gives the translated "km3ETA", a
                // space, then the formatted date; otherwise "".
                if (permissions.getShowEta() && details.getEstimatedArrivalDateTime() != null) {
                    return contentRepository.translate("km3ETA") + " " + format(offset, details.getEstimatedArrivalDateTime());
                }
                return "";
            case "D":
            case "E":
                return format(offset, details.getActualArrivalDate());
            case "F":
            case "G":
                return "";
            case "H":
                return format(offset, details.getFinishedDateTime());
            default:
                return format(offset, details.getReportedDateTime());
        }
    }

    /** The description of the order's service need code, when the codes load and one matches. */
    private void showIssueDescription(String serviceNeedCode) {
        if (!notEmpty(serviceNeedCode)) {
            return;
        }
        workOrderRepository.loadServiceNeedCodes(result -> {
            // A failed load shows no issue description at all.
            if (result instanceof Resource.Success && view.isActive()) {
                // The code is normalised, so " door fault " becomes "DOOR_FAULT" and is compared
                // with the enum name of each code's value. The untrimmed original is compared with
                // the master label.
                String wanted = serviceNeedCode.trim().toUpperCase(Locale.ENGLISH).replace(' ', '_');
                for (ServiceNeedCodesViewModel code : ((Resource.Success<ArrayList<ServiceNeedCodesViewModel>>) result).getData()) {
                    if (code.getValue().name().equals(wanted) || serviceNeedCode.equals(code.getMasterLabel())) {
                        // The code's description is preferred, falling back to the code itself.
                        view.showIssueDescription(notEmpty(code.getDescription()) ? code.getDescription() : serviceNeedCode);
                        return Unit.INSTANCE;
                    }
                }
                // When no code matches, the raw code is shown.
                view.showIssueDescription(serviceNeedCode);
            }
            return Unit.INSTANCE;
        });
    }

    /** Hands on the held equipment with this number (without leading zeros), loading the list once if none is held. */
    private void withEquipment(String equipmentNumber, kotlin.jvm.functions.Function1<Equipments.EquipmentsContainer.Equipment, Unit> next) {
        // A cached list is used first, and next then runs synchronously.
        if (equipmentRepository.getCachedEquipment() != null) {
            next.invoke(find(equipmentRepository.getCachedEquipment(), equipmentNumber));
            return;
        }
        equipmentRepository.fetchEquipment(result -> {
            // The fetch result itself is ignored and the cache is read again. If it is still
            // empty, find returns null and next still runs, so the screen is shown anyway.
            next.invoke(find(equipmentRepository.getCachedEquipment(), equipmentNumber));
            return Unit.INSTANCE;
        });
    }

    private static Equipments.EquipmentsContainer.Equipment find(Equipments equipments, String equipmentNumber) {
        if (equipments == null || equipments.getList() == null || equipmentNumber == null) {
            return null;
        }
        // Leading zeros are dropped, so "000012345" matches an equipment id of exactly "12345".
        String number = kotlin.text.StringsKt.trimStart(equipmentNumber, '0');
        for (Equipments.EquipmentsContainer.Equipment equipment : equipments.getList().getEquipment()) {
            if (number.equals(equipment.getId())) {
                return equipment;
            }
        }
        return null;
    }

    private boolean is247(String equipmentNumber) {
        Equipments equipments247 = preferencesCache.getAll247Equipment();
        // The preferences list comes first, with the repository's cached 24x7 list as fallback;
        // when both are null the result is false.
        if (equipments247 == null) {
            equipments247 = equipmentRepository.getCached24x7Equipment();
        }
        return find(equipments247, equipmentNumber) != null;
    }

    private static String equipmentName(Equipments.EquipmentsContainer.Equipment equipment) {
        // The equipment's locality serves as its name.
        return equipment != null ? orEmpty(equipment.getLocality()) : "";
    }

    private String buildingName(Equipments.EquipmentsContainer.Equipment equipment) {
        if (equipment == null) {
            return "";
        }
        // Fallback order: the location's name, then the location header's address name, then the
        // equipment's own address name, then "".
        String locationId = equipment.getLocationId();
        if (locationId != null) {
            LocationViewModel location = locationRepository.getLocations().get(locationId);
            if (location != null && notEmpty(location.getName())) {
                return location.getName();
            }
            Locations.LocationsHeaders.Location header = locationRepository.getLocationMap().get(locationId);
            if (header != null && notEmpty(header.getAddressName())) {
                return header.getAddressName();
            }
        }
        return orEmpty(equipment.getAddressName());
    }

    /** "km3Entrapment" for an entrapment, else the key of the activity type (or its text). */
    private static String activityTypeKey(WorkOrderDetailsViewModel details) {
        if (details.getEntrapment()) {
            return WorkOrderEnumType.ENTRAPMENT.getKey();
        }
        // fromActivityType gives null for an unmapped activity type, and the raw text, or "", is
        // shown instead.
        WorkOrderEnumType type = WorkOrderEnumType.Companion.fromActivityType(details.getActivityType());
        return type != null ? type.getKey() : orEmpty(details.getActivityType());
    }

    private String format(int offset, Date date) {
        // Null dates become "", so optional dates can be passed without checks.
        return date != null ? dateFormatter.formatDate(offset, date) : "";
    }

    private static boolean notEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    private static String orEmpty(String text) {
        return text != null ? text : "";
    }
}
