package com.jalveria.kcolapp.restart;

import com.jalveria.kcolapp.PreferencesCache;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.equipment.EquipmentListLoader;
import com.jalveria.kcolapp.equipment.cache.EquipmentRepositoryImpl;
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel;
import com.jalveria.kcolapp.scene.equipmentlist.EquipmentScreen;
import com.jalveria.kcolapp.workorders.WorkOrderRepositoryImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import kotlin.Unit;

/**
 * Presenter of the restart events (GET restartevents) for a RestartEventListView: the restart
 * notifications screen, or the completed work-order list that merges the events into its rows.
 * start() loads the events and the buildings of their equipment, then shows
 * showBuildings(buildings, events), showEmptyState() when there are none, or showTitle(message)
 * when the load failed. Taps go back to the view: a building to showBuildingDetail, an equipment
 * to showMessage(equipment number). onRefresh() marks the shown events as seen, which clears the
 * badge.
 */
public final class EquipmentRestartPresenter implements RestartEventListPresenter {

    private final EquipmentListLoader equipmentListLoader;
    private final RestartRepositoryImpl restartRepository;
    private final RestartEventListView view;
    private final PreferencesCache preferencesCache;
    private final WorkOrderRepositoryImpl workOrderRepository;
    private final EquipmentRepositoryImpl equipmentRepository;

    public EquipmentRestartPresenter(EquipmentListLoader equipmentListLoader, RestartRepositoryImpl restartRepository,
                                     RestartEventListView view, PreferencesCache preferencesCache,
                                     WorkOrderRepositoryImpl workOrderRepository, EquipmentRepositoryImpl equipmentRepository) {
        this.equipmentListLoader = equipmentListLoader;
        this.restartRepository = restartRepository;
        this.view = view;
        this.preferencesCache = preferencesCache;
        this.workOrderRepository = workOrderRepository;
        this.equipmentRepository = equipmentRepository;
    }

    @Override
    public void start() {
        view.showLoadingState();
        restartRepository.loadRestartEvents(result -> {
            if (!view.isActive()) {
                return Unit.INSTANCE;
            }
            if (result instanceof Resource.Success) {
                RestartEventListViewModel events = ((Resource.Success<RestartEventListViewModel>) result).getData();
                if (events == null || events.getEvents().isEmpty()) {
                    view.hideLoadingState();
                    view.showEmptyState();
                } else {
                    showWithBuildings(events);
                }
            } else if (result instanceof Resource.Error) {
                view.hideLoadingState();
                view.showTitle(((Resource.Error<RestartEventListViewModel>) result).getMessage());
            } else if (result instanceof Resource.Failure) {
                view.hideLoadingState();
                view.showTitle(((Resource.Failure<RestartEventListViewModel>) result).getMessage());
            } else {
                // An empty answer: no events.
                view.hideLoadingState();
                view.showEmptyState();
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * The buildings are those holding equipment with events; without the equipment list the events
     * are still shown, with no buildings.
     */
    private void showWithBuildings(RestartEventListViewModel events) {
        Set<String> numbers = new HashSet<>();
        for (RestartEventListViewModel.RestartEvent event : events.getEvents()) {
            numbers.add(event.getEquipmentNumber());
            if (event.getEquipmentName().isEmpty()) {
                event.setEquipmentName(event.getCustomerAssetName());
            }
            event.setEquipmentIcon(EquipmentListViewModel.EquipmentType.Companion
                    .fromEquipmentTypeSimplified(event.getEquipmentTypeSimplified()).getIconInOperation().getFirst());
        }
        equipmentListLoader.loadEquipmentsFor(EquipmentScreen.OVERVIEW_EQUIPMENT, equipment -> {
            if (!view.isActive()) {
                return Unit.INSTANCE;
            }
            ArrayList<EquipmentListViewModel.Item.Building> buildings = new ArrayList<>();
            if (equipment instanceof Resource.Success) {
                for (EquipmentListViewModel.Item item : ((Resource.Success<EquipmentListViewModel>) equipment).getData().getItems()) {
                    if (item instanceof EquipmentListViewModel.Item.Building) {
                        EquipmentListViewModel.Item.Building building = (EquipmentListViewModel.Item.Building) item;
                        for (String number : building.getEquipmentNumbers()) {
                            if (numbers.contains(number)) {
                                buildings.add(building);
                                break;
                            }
                        }
                    }
                }
            }
            view.hideLoadingState();
            view.showBuildings(buildings, events);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onBuildingSelected(EquipmentListViewModel.Item.Building building) {
        view.showBuildingDetail(building);
    }

    @Override
    public void onEquipmentNameSelected(String equipmentNumber) {
        view.showMessage(equipmentNumber);
    }

    /** Marks the held events as seen; the stored seen states and the badge count follow. */
    @Override
    public void onRefresh() {
        RestartEventListViewModel events = restartRepository.getRestartEvents();
        if (events == null) {
            return;
        }
        Set<RestartEventBadgeViewModel.SeenStatus> statuses = new HashSet<>();
        for (RestartEventListViewModel.RestartEvent event : events.getEvents()) {
            event.setSeen(true);
            statuses.add(new RestartEventBadgeViewModel.SeenStatus(event.getEventUuid(), true));
        }
        preferencesCache.saveRestartEvents(new RestartEventBadgeViewModel(statuses));
    }
}
