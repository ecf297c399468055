package com.jalveria.kcolapp.models.api;

import com.jalveria.kcolapp.models.view.EquipmentViewModel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

import java.util.ArrayList;
import java.util.List;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000\u0010\n\u0002\u0018\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0003\u001a\u0017\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00020\u0001*\u00020\u0000¢\u0006\u0004\b\u0003\u0010\u0004¨\u0006\u0005"}, d2 = {"Lcom/jalveria/kcolapp/models/api/Equipments;", "", "Lcom/jalveria/kcolapp/models/view/EquipmentViewModel;", "toEquipmentViewModels", "(Lcom/jalveria/kcolapp/models/api/Equipments;)Ljava/util/List;", "app_prodRelease"}, k = 2, mv = {1, 1, 15})
public final class EquipmentsKt {
    public static final List<EquipmentViewModel> toEquipmentViewModels(Equipments equipments) {
        Intrinsics.checkNotNullParameter(equipments, "$this$toEquipmentViewModels");
        List<Equipments.EquipmentsContainer.Equipment> equipment = equipments.getList().getEquipment();
        List<EquipmentViewModel> arrayList = new ArrayList<>();
        for (Equipments.EquipmentsContainer.Equipment item : equipment) {
            String addressName = item.getAddressName();
            if (addressName == null) {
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
