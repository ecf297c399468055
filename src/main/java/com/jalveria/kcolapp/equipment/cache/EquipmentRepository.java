/*
 * Repository contract for equipment. Fetch and load methods fill lists held in memory, filter
 * methods derive subsets of those lists, and getters read the current values back. By extending
 * LogoutHandler, it also takes part in logout.
 */
package com.jalveria.kcolapp.equipment.cache;

import com.jalveria.kcolapp.api.LogoutHandler;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.models.api.EquipmentDetails;
import com.jalveria.kcolapp.models.api.Equipments;
import com.jalveria.kcolapp.models.view.EquipmentDetailsViewModel;
import com.jalveria.kcolapp.restart.RestartEventsResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

public interface EquipmentRepository extends LogoutHandler {

    /**
     * Reports only whether the fetch worked; the fetched list is then read through
     * getCachedEquipment.
     */
    void fetchEquipment(Function1<? super Resource<Unit>, Unit> callback);

    void filterEquipment(RestartEventsResponse restartEvents);

    void fetch24x7Equipment(Function1<? super Resource<Equipments>, Unit> callback);

    void fetchEquipmentDetails(String equipmentId, Function1<? super Resource<EquipmentDetailsViewModel>, Unit> callback);

    void loadCached24x7Equipment(Function1<? super Resource<Equipments>, Unit> callback);

    void loadCachedEquipment(Function1<? super Resource<Unit>, Unit> callback);

    /**
     * The ids given here select entries from the stored 24/7 list.
     */
    void filterPendingWorkOrderEquipment(List<String> pendingOngoingWorkOrderEquipmentNumberList);

    Equipments getCachedEquipment();

    EquipmentDetails getEquipmentDetails();

    Equipments getCached24x7Equipment();

    Equipments getFilteredEquipment();

    Equipments getPendingWorkOrderEquipment();

    /**
     * Resolves to how many entries in the given list the server reports as connected.
     */
    void fetchConnectedEquipmentCount(Equipments equipment, Function1<? super Resource<Integer>, Unit> callback);
}
