package com.jalveria.kcolapp.scene.equipmentdetails;

import com.jalveria.kcolapp.AdobeAnalytics;
import com.jalveria.kcolapp.PreferencesCache;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.content.ContentRepository;
import com.jalveria.kcolapp.profile.ProfileRepository;
import com.jalveria.kcolapp.workorders.WorkOrderRepositoryImpl;
import com.jalveria.kcolapp.equipment.CommonUtilsKt;
import com.jalveria.kcolapp.equipment.EquipmentDetailsLoader;
import com.jalveria.kcolapp.models.view.EquipmentDetailsViewModel;
import com.jalveria.kcolapp.models.view.EquipmentNeedType;
import com.jalveria.kcolapp.models.view.ServiceNeedCodesViewModel;
import com.jalveria.kcolapp.models.view.WorkOrderDetailsViewModel;
import com.jalveria.kcolapp.models.view.WorkOrderEnumType;
import com.jalveria.kcolapp.models.view.WorkOrderViewModel;

import kotlin.Pair;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Default implementation of the presenter.
 */
public final class EquipmentDetailsPresenterImpl implements EquipmentDetailsPresenter {

    private final EquipmentDetailsLoader equipmentUtils;
    private final ContentRepository contentRepository;
    private final WorkOrderRepositoryImpl workOrdersRepository;
    private final ProfileRepository profileRepository;

    private final EquipmentDetailsView view;
    private final PreferencesCache sharedPreferencesManager;
    /**
     * Last equipment from a successful load. It is set even when the view is inactive or the
     * equipment fails validation. It stays null until the first success.
     */
    private EquipmentDetailsViewModel selectedEquipment;


    public EquipmentDetailsPresenterImpl(EquipmentDetailsLoader equipmentUtils,
                                         ContentRepository contentRepository,
                                         WorkOrderRepositoryImpl workOrdersRepository,
                                         ProfileRepository profileRepository,
                                         PreferencesCache sharedPreferencesManager,
                                         EquipmentDetailsView view) {
        this.equipmentUtils = equipmentUtils;
        this.contentRepository = contentRepository;
        this.workOrdersRepository = workOrdersRepository;
        this.profileRepository = profileRepository;
        this.sharedPreferencesManager = sharedPreferencesManager;
        this.view = view;
    }

    @Override
    public void start() {
        AdobeAnalytics.Companion.trackAction("Page Name",
                Collections.singletonMap("e.pageName",
                        "Equipment details page"));
    }

    @Override
    public void stop() {

    }

    @Override
    public void loadEquipment(String equipmentNumber) {
        // Only a null number skips loading; an empty string is still passed to the loader.
        if (equipmentNumber != null) {
            if (view.isActive()) {
                view.showLoadingState();
            }

            // Start loading the equipment; mask 2 leaves the second argument at its default
            equipmentUtils.loadAll(equipmentNumber, (Resource<EquipmentDetailsViewModel> result) -> {
                if (result instanceof Resource.Success) {
                    EquipmentDetailsViewModel equipment =
                            ((Resource.Success<EquipmentDetailsViewModel>) result).getData();
                    // Stored before the active check, so a later click can still navigate after
                    // the view comes back.
                    selectedEquipment = equipment;

                    if (!view.isActive()) {
                        return Unit.INSTANCE;
                    }
                    // Invalid equipment ends at showErrorState below, not at the empty state.
                    if (isEquipmentValid(equipment)) {
                        // Update UI with the returned data
                        if (equipment.is247equipment()) {
                            // 24/7 equipment keeps the loading state until work order details and
                            // alerts are done.
                            presentEquipment(equipment);
                        } else {
                            // Other equipment is shown at once, with no work order details or
                            // alerts.
                            hideLoadingIfActive();

                            // Update the UI
                            view.showWorkOrders(equipment.getWorkOrders());
                            view.showEquipment(equipment);
                        }
                        return Unit.INSTANCE;
                    } else {
                        // The view was confirmed active above, so this falls through to
                        // showErrorState without another check.
                        view.hideLoadingState();

                    }
                } else if (result instanceof Resource.Loading) {
                    // A Loading result is handled as a finished load with nothing to show.
                    hideLoadingIfActive();

                    if (view.isActive()) {
                        view.showEmptyState();
                    }

                    return Unit.INSTANCE;
                } else if (!(result instanceof Resource.Error)) {
                    // Results that are not Success, Loading or Error leave the view untouched.
                    return Unit.INSTANCE;
                } else {
                    // An Error falls through to showErrorState so the screen leaves the loading
                    // state.
                    hideLoadingIfActive();
                    if (!view.isActive()) {
                        return Unit.INSTANCE;
                    }
                }
                view.showErrorState();
                return Unit.INSTANCE;
            });
        } else if (view.isActive()) {
            // No number provided, notify the UI
            view.showEmptyState();
        }
    }


    @Override
    public void onServiceRequestSent() {
        if (view.isActive()) {
            // Display the service request sent dialog
            view.showRequestSentDialog(
                    contentRepository.translate("km3ServiceRequestServiceRequestSent"),
                    contentRepository.translate("km3ServiceRequestWouIsTheAn"));
        }
    }

    @Override
    public void onRequestServiceClicked() {
        // Clicks before the first successful load do nothing.
        if (view.isActive() && selectedEquipment != null) {
            // If equipment details are cached and available then
            // the view is notified to open the repair request
            // for that equipment
            view.navigateToRepair(selectedEquipment);
        }
    }

    /**
     * Verifies the provided equipment is a valid object and holds
     * enough data for the app to continue processing it
     *
     * @param equipment Equipment object to check and verify if it can be processed
     * @return <code>true</code> if the equipment can be processed, <code>false</code> otherwise
     */
    private boolean isEquipmentValid(EquipmentDetailsViewModel equipment) {
        boolean equipmentValid = false;

        // Permitted profiles need only a non-empty equipment number. Others also need a non-null,
        // non-empty location id.
        if (profileRepository.isContractBased()) {
            // permitted profiles only need the equipment number
            if (equipment.getEquipmentNumber().length() > 0) {
                equipmentValid = true;
            }
        } else if (equipment.getEquipmentNumber().length() > 0 &&
                (equipment.getLocationId() != null && !(equipment.getLocationId().length() == 0))) {
            equipmentValid = true;
        }
        return equipmentValid;
    }

    /**
     * Loads the details for the provided list of work orders
     *
     * @param workOrders The list of work orders belonging to the {@param equipment}
     * @param equipment  The equipment being displayed currently
     */
    private void loadWorkOrderDetails(List<? extends WorkOrderViewModel> workOrders,
                                      EquipmentDetailsViewModel equipment) {
        // Number of work orders whose details request has finished
        final int[] counter = new int[1];
        // A one-element array lets the callbacks below increment a shared count. Completion fires
        // on the callback that brings it to workOrders.size(), whatever each result was. For
        // example, with 3 work orders the third callback to arrive runs the mapping. An empty list
        // never fires, so callers must not pass one.
        counter[0] = 0;
        // The repository never answers for a work order without an id, so those count as done
        // from the start; with none to load, the mapping runs at once.
        for (WorkOrderViewModel workOrder : workOrders) {
            if (workOrder.getId() == null || workOrder.getId().isEmpty()) {
                counter[0]++;
            }
        }
        if (counter[0] == workOrders.size()) {
            mapServiceNeedsToAlerts(workOrders, equipment);
            return;
        }

        for (WorkOrderViewModel workOrder : workOrders) {
            // Load details for each work order individually
            workOrdersRepository.loadDetailsForItem(workOrder, (Resource<WorkOrderViewModel> result) -> {
                counter[0]++;

                if (result instanceof Resource.Success) {
                    WorkOrderDetailsViewModel details =
                            ((WorkOrderViewModel)
                                    ((Resource.Success<WorkOrderViewModel>) result).getData())
                                    .getWorkOrderDetailsViewModel();
                    // Work orders whose details come back null keep their loading flag and are
                    // left out of the alerts.
                    if (details != null) {
                        // Add the details to the workorder itself
                        workOrder.setWorkOrderDetailsViewModel(details);
                        workOrder.setLoading(false);
                    }
                } else if (result instanceof Resource.Error) {
                    // Hide the loader
                    if (view.isActive()) {
                        // The count still advances after an error, so the mapping runs once the
                        // last callback arrives.
                        view.hideLoadingState();
                        view.showErrorState();
                    }
                }

                // Check if this is the last loaded item to trigger the completion of this method after
                // downloading all the details for the work orders, mapping them to alerts and updating the UI
                if (counter[0] == workOrders.size()) {
                    // Check if service code info updated already
                    Collection<ServiceNeedCodesViewModel> serviceCodes = sharedPreferencesManager.getServiceCodes();
                    // Service codes are fetched only when the cached collection is null or empty.
                    boolean needUpdateServiceCodes = serviceCodes == null || serviceCodes.isEmpty();

                    if (needUpdateServiceCodes) {
                        // update service codes
                        workOrdersRepository.loadServiceNeedCodes(result1 -> {
                            // After an Error the mapping still runs with whatever codes are
                            // cached. Only other result types stop here.
                            if (result1 instanceof Resource.Success) {
                                sharedPreferencesManager.saveServiceCodes(
                                        ((Resource.Success<ArrayList<ServiceNeedCodesViewModel>>) result1).getData());
                            } else if (!(result1 instanceof Resource.Error)) {
                                return Unit.INSTANCE;
                            }

                            mapServiceNeedsToAlerts(workOrders, equipment);
                            return Unit.INSTANCE;
                        });
                    } else {
                        mapServiceNeedsToAlerts(workOrders, equipment);
                    }
                }
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Hides the content loading state if the {@link #view} is still
     * active.
     */
    private void hideLoadingIfActive() {
        if (view.isActive()) {
            view.hideLoadingState();
        }
    }

    /**
     * Presents the provided {@param equipment} on screen
     *
     * @param equipment The equipment to present to the user
     */
    private void presentEquipment(EquipmentDetailsViewModel equipment) {
        // loadWorkOrderDetails only finishes from its callbacks. An empty list must skip it, or
        // the loading state would never end.
        if (!equipment.getWorkOrders().isEmpty()) {
            // If there is at least one work order system
            // needs to download details to receive the service codes
            loadWorkOrderDetails(equipment.getWorkOrders(), equipment);
            return;
        }
        if (view.isActive()) {
            view.hideLoadingState();
            view.showEquipment(equipment);
            view.showWorkOrders(equipment.getWorkOrders());
        }
    }

    /**
     * Maps the provided list of work order objects to alerts that are
     * presented in the equipment view
     *
     * @param workOrders The list of work orders to map
     * @param equipment  The equipment view model for which
     *                   to display the calculated alerts
     */
    private void mapServiceNeedsToAlerts(final List<? extends WorkOrderViewModel> workOrders,
                                         final EquipmentDetailsViewModel equipment) {
        // Get all the service need codes and map them to the details obtained
        // this is used to populate alerts below
        Collection<ServiceNeedCodesViewModel> codesList =
                sharedPreferencesManager.getServiceCodes();

        // Clear any previous alert
        equipment.getEquipmentAlerts().clear();

        // Only process preventive check & troubleshooting work orders
        for (WorkOrderViewModel item : CommonUtilsKt.filterWorkOrdersByType(workOrders,
                WorkOrderEnumType.TROUBLESHOOTING,
                WorkOrderEnumType.PREVENTIVECHECK)) {
            // Work orders without details produce no alert.
            WorkOrderDetailsViewModel workOrderDetails = item.getWorkOrderDetailsViewModel();
            if (workOrderDetails == null) {
                continue;
            }
            EquipmentNeedType serviceNeedValue;
            if (workOrderDetails.getServiceNeedCode() != null) {
                List<ServiceNeedCodesViewModel> foundNeed = new ArrayList<>();
                for (ServiceNeedCodesViewModel need : codesList) {
                    if (Objects.equals(need.getMasterLabel(), workOrderDetails.getServiceNeedCode())) {
                        foundNeed.add(need);
                    }
                }

                // When several codes share a master label, the first in cache order wins. No match
                // falls back to OTHER.
                if (!foundNeed.isEmpty()) {
                    serviceNeedValue = foundNeed.get(0).getValue();
                } else {
                    serviceNeedValue = EquipmentNeedType.OTHER;
                }
            } else {
                serviceNeedValue = EquipmentNeedType.OTHER;
            }
            workOrderDetails.setServiceNeedValue(serviceNeedValue);
            EquipmentNeedType needValue = workOrderDetails.getServiceNeedValue();

            // Create an alert out of the service need & item info if not null
            if (needValue != null && item.getActivityType() != null) {
                // Work orders with no activity type add no alert.
                equipment.getEquipmentAlerts().add(new Pair<>(needValue, item.getActivityType()));
            }
        }


        // Clean up the details that are no longer needed
        for (WorkOrderViewModel wo : workOrders) {
            // Details are cleared from every work order, not only the filtered ones. A later
            // mapping needs the details loaded again.
            wo.setWorkOrderDetailsViewModel(null);
        }

        if (view.isActive()) {
            view.hideLoadingState();
            view.showEquipment(equipment);
            view.showWorkOrders(workOrders);
        }
    }
}
