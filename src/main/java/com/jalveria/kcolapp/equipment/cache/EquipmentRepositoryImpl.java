/*
 * Keeps equipment lists in memory, filled from a data source and passed on to callers. Fetch and
 * load methods unwrap each Resource, store the data in a field on Success, and send the caller a
 * Resource of its own type. Both filter methods read the stored 24/7 list and store the entries
 * matched by id, so they only find data after fetch24x7Equipment or loadCached24x7Equipment has
 * succeeded. The connected count is worked out by sending the ids to the data source and letting
 * ConnectedCountCallback tally the answer.
 */
package com.jalveria.kcolapp.equipment.cache;

import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.models.api.EquipmentDetails;
import com.jalveria.kcolapp.models.api.EquipmentDetailsKt;
import com.jalveria.kcolapp.models.api.Equipments;
import com.jalveria.kcolapp.models.api.Equipments.EquipmentsContainer;
import com.jalveria.kcolapp.models.view.EquipmentDetailsViewModel;
import com.jalveria.kcolapp.restart.RestartEventsResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EquipmentRepositoryImpl implements EquipmentRepository {

    private final EquipmentDataSource service;
    /**
     * Set by fetchEquipment or loadCachedEquipment on success. It is null before that and after
     * logout.
     */
    private Equipments cachedEquipment;
    /**
     * Holds the raw details from the last successful fetchEquipmentDetails; callers of that method
     * get a converted form.
     */
    private EquipmentDetails equipmentDetails;
    /**
     * Source list for both filter methods. It is set by fetch24x7Equipment and
     * loadCached24x7Equipment.
     */
    private Equipments cached24x7Equipment;
    /**
     * Result of filterEquipment: the 24/7 entries that have a restart event.
     */
    private Equipments filteredEquipment;
    /**
     * Result of filterPendingWorkOrderEquipment.
     */
    private Equipments pendingWorkOrderEquipment;

    public EquipmentRepositoryImpl(EquipmentDataSource service) {
        this.service = service;
    }

    @Override
    public Equipments getCachedEquipment() {
        return cachedEquipment;
    }

    public void setCachedEquipment(Equipments cachedEquipment) {
        this.cachedEquipment = cachedEquipment;
    }

    @Override
    public EquipmentDetails getEquipmentDetails() {
        return equipmentDetails;
    }

    public void setEquipmentDetails(EquipmentDetails equipmentDetails) {
        this.equipmentDetails = equipmentDetails;
    }

    @Override
    public Equipments getCached24x7Equipment() {
        return cached24x7Equipment;
    }

    public void setCached24x7Equipment(Equipments cached24x7Equipment) {
        this.cached24x7Equipment = cached24x7Equipment;
    }

    /**
     * The 24/7 list, as getCached24x7Equipment (the name the work-order list reads).
     */
    public Equipments getAll247Equipment() {
        return getCached24x7Equipment();
    }

    @Override
    public Equipments getFilteredEquipment() {
        return filteredEquipment;
    }

    public void setFilteredEquipment(Equipments filteredEquipment) {
        this.filteredEquipment = filteredEquipment;
    }

    @Override
    public Equipments getPendingWorkOrderEquipment() {
        return pendingWorkOrderEquipment;
    }

    public void setPendingWorkOrderEquipment(Equipments pendingWorkOrderEquipment) {
        this.pendingWorkOrderEquipment = pendingWorkOrderEquipment;
    }

    @Override
    public void logout() {
        // Clearing all five values makes every getter return null until the next successful fetch,
        // load or filter.
        setCachedEquipment(null);
        setCached24x7Equipment(null);
        setEquipmentDetails(null);
        setFilteredEquipment(null);
        setPendingWorkOrderEquipment(null);
    }

    @Override
    public void loadCached24x7Equipment(Function1<? super Resource<Equipments>, Unit> callback) {
        service.loadCached24x7Equipment(result -> {
            if (result instanceof Resource.Success) {
                Equipments data = ((Resource.Success<Equipments>) result).getData();
                setCached24x7Equipment(data);
                callback.invoke(new Resource.Success<Equipments>(data));
            } else {
                // Any result other than Success becomes this Error, including the Loading the
                // source sends for an empty cached list. The stored 24/7 list keeps its previous
                // value.
                callback.invoke(new Resource.Error<Equipments>("No cached 24/7 equipment found."));
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void loadCachedEquipment(Function1<? super Resource<Unit>, Unit> callback) {
        service.loadCachedEquipment(result -> {
            if (result instanceof Resource.Success) {
                setCachedEquipment(((Resource.Success<Equipments>) result).getData());
                // Only the field changes; the caller learns of success and reads the list through
                // getCachedEquipment.
                callback.invoke(new Resource.Success<Unit>(Unit.INSTANCE));
            } else {
                // An empty cache and a missing cache both end up as this same Error for the
                // caller.
                callback.invoke(new Resource.Error<Unit>("No cached equipment found."));
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void filterPendingWorkOrderEquipment(List<String> pendingOngoingWorkOrderEquipmentNumberList) {
        Equipments equipments = getCached24x7Equipment();
        // If the stored list, its container or its entry list is null, the stored result is an
        // empty list rather than null.
        EquipmentsContainer container = equipments != null ? equipments.getList() : null;
        List<EquipmentsContainer.Equipment> allEquipment = container != null ? container.getEquipment() : null;
        List<EquipmentsContainer.Equipment> matching;
        if (allEquipment != null) {
            matching = new ArrayList<>();
            for (EquipmentsContainer.Equipment equipment : allEquipment) {
                // Keeps entries whose id is in the given numbers, in stored order. For example,
                // ids A, B, C with numbers [C, A] give A, C. contains scans the whole list, so the
                // cost grows with both list sizes.
                if (pendingOngoingWorkOrderEquipmentNumberList.contains(equipment.getId())) {
                    matching.add(equipment);
                }
            }
        } else {
            matching = Collections.emptyList();
        }
        // A new Equipments is stored even when nothing matches, so getPendingWorkOrderEquipment is
        // non-null after this call until logout.
        setPendingWorkOrderEquipment(new Equipments(new EquipmentsContainer(matching)));
    }

    @Override
    public void fetchEquipment(Function1<? super Resource<Unit>, Unit> callback) {
        service.fetchEquipment(result -> {
            if (result instanceof Resource.Success) {
                setCachedEquipment(((Resource.Success<Equipments>) result).getData());
                callback.invoke(new Resource.Success<Unit>(Unit.INSTANCE));
            } else if (result instanceof Resource.Loading) {
                // Loading from the source, for example a 2xx response with no body, is passed on
                // without changing the stored list.
                callback.invoke(new Resource.Loading<Unit>());
            } else if (result instanceof Resource.Error) {
                callback.invoke(new Resource.Error<Unit>(((Resource.Error<Equipments>) result).getMessage()));
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void fetch24x7Equipment(Function1<? super Resource<Equipments>, Unit> callback) {
        service.fetch24x7Equipment(result -> {
            if (result instanceof Resource.Success) {
                Equipments data = ((Resource.Success<Equipments>) result).getData();
                // The data is both stored and returned to the caller, unlike fetchEquipment, which
                // returns only Unit.
                setCached24x7Equipment(data);
                callback.invoke(new Resource.Success<Equipments>(data));
            } else if (result instanceof Resource.Loading) {
                callback.invoke(new Resource.Loading<Equipments>());
            } else if (result instanceof Resource.Error) {
                callback.invoke(new Resource.Error<Equipments>(((Resource.Error<Equipments>) result).getMessage()));
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void fetchEquipmentDetails(String equipmentId, Function1<? super Resource<EquipmentDetailsViewModel>, Unit> callback) {
        service.fetchEquipmentDetails(equipmentId, result -> {
            if (result instanceof Resource.Success) {
                EquipmentDetails data = ((Resource.Success<EquipmentDetails>) result).getData();
                // The raw details are kept in the field, while the caller receives them converted
                // by toEquipmentDetailsViewModel.
                setEquipmentDetails(data);
                callback.invoke(new Resource.Success<EquipmentDetailsViewModel>(
                        EquipmentDetailsKt.toEquipmentDetailsViewModel(data)));
            } else if (result instanceof Resource.Loading) {
                callback.invoke(new Resource.Loading<EquipmentDetailsViewModel>());
            } else if (result instanceof Resource.Error) {
                callback.invoke(new Resource.Error<EquipmentDetailsViewModel>(
                        ((Resource.Error<EquipmentDetails>) result).getMessage()));
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void filterEquipment(RestartEventsResponse restartEvents) {
        // Collects the equipment number of every restart event. A null response or null event list
        // leaves this empty, which makes the filtered result empty.
        List<String> equipmentNumbers = new ArrayList<>();
        Iterable<RestartEventsResponse.RestartEvent> events = restartEvents != null ? restartEvents.getRestartEvents() : null;
        if (events != null) {
            for (RestartEventsResponse.RestartEvent event : events) {
                equipmentNumbers.add(event.getEquipmentNumber());
            }
        }
        Equipments equipments = getCached24x7Equipment();
        EquipmentsContainer container = equipments != null ? equipments.getList() : null;
        List<EquipmentsContainer.Equipment> allEquipment = container != null ? container.getEquipment() : null;
        List<EquipmentsContainer.Equipment> matching;
        if (allEquipment != null) {
            matching = new ArrayList<>();
            for (EquipmentsContainer.Equipment equipment : allEquipment) {
                // Uses the same id matching as the pending-work-order filter. Each stored entry is
                // tested once, so a number repeated in several events still yields that entry only
                // once.
                if (equipmentNumbers.contains(equipment.getId())) {
                    matching.add(equipment);
                }
            }
        } else {
            matching = Collections.emptyList();
        }
        // Stored unconditionally, as in the other filter.
        setFilteredEquipment(new Equipments(new EquipmentsContainer(matching)));
    }

    @Override
    public void fetchConnectedEquipmentCount(
            Equipments equipment,
            Function1<? super Resource<Integer>, Unit> callback
    ) {
        List<String> equipmentNumbers = new ArrayList<>();
        // Unlike the filters, this does no null checks, so the equipment argument, its container
        // and its entry list must all be non-null.
        for (EquipmentsContainer.Equipment item : equipment.getList().getEquipment()) {
            equipmentNumbers.add(item.getId());
        }
        // ConnectedCountCallback turns the status response into a count, and forwards Loading and
        // Error to the caller as they arrive.
        service.fetchConnectionStatuses(equipmentNumbers, new ConnectedCountCallback(callback));
    }
}
