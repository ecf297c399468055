/*
 * Contract for equipment data. It has four fetch methods and two methods that load cached lists.
 * Each method reports its outcome through a callback that receives a Resource, rather than
 * returning a value.
 */
package com.jalveria.kcolapp.equipment.cache;

import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.models.api.EquipmentDetails;
import com.jalveria.kcolapp.models.api.Equipments;
import com.jalveria.kcolapp.models.api.equipment.ConnectionStatusResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

public interface EquipmentDataSource {
    void fetchEquipment(Function1<? super Resource<Equipments>, Unit> callback);

    /**
     * Every id in equipmentNumbers is covered by a single status request, and one response comes
     * back for the whole list.
     */
    void fetchConnectionStatuses(List<String> equipmentNumbers, Function1<? super Resource<ConnectionStatusResponse>, Unit> callback);

    void fetch24x7Equipment(Function1<? super Resource<Equipments>, Unit> callback);

    void fetchEquipmentDetails(String equipmentId, Function1<? super Resource<EquipmentDetails>, Unit> callback);

    void loadCached24x7Equipment(Function1<? super Resource<Equipments>, Unit> callback);

    void loadCachedEquipment(Function1<? super Resource<Equipments>, Unit> callback);
}
