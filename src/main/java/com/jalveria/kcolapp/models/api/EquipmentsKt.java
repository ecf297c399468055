/*
 * Turns an Equipments response into EquipmentViewModel entries, one per equipment item in the same
 * order, and fills absent text fields with display defaults.
 */
package com.jalveria.kcolapp.models.api;

import com.jalveria.kcolapp.models.view.EquipmentViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class EquipmentsKt {
    public static final List<EquipmentViewModel> toEquipmentViewModels(Equipments equipments) {
        Intrinsics.checkNotNullParameter(equipments, "$this$toEquipmentViewModels");
        // Both getList() and its equipment list are used without checks, so both must be non-null.
        List<Equipments.EquipmentsContainer.Equipment> equipment = equipments.getList().getEquipment();
        List<EquipmentViewModel> arrayList = new ArrayList<>();
        for (Equipments.EquipmentsContainer.Equipment item : equipment) {
            String addressName = item.getAddressName();
            if (addressName == null) {
                // A missing address becomes "", while locality and location id become "-" and the
                // time zone "+0000". Id and simplified type pass through unchanged, even when
                // null.
                addressName = "";
            }
            String equipmentTypeSimplified = item.getEquipmentTypeSimplified();
            String locality = item.getLocality();
            if (locality == null) {
                locality = "-";
            }
            String locationId = item.getLocationId();
            if (locationId == null) {
                locationId = "-";
            }
            String timeZone = item.getTimeZone();
            if (timeZone == null) {
                timeZone = "+0000";
            }
            EquipmentViewModel model = new EquipmentViewModel(item.getId(), addressName, equipmentTypeSimplified, locality, locationId, timeZone);
            arrayList.add(model);
        }
        return arrayList;
    }
}
