/*
 * Carries the generic Building type, so Gson can decode building details from JSON.
 */
package com.jalveria.kcolapp.scene.buildingdetails;

import com.google.gson.reflect.TypeToken;
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel;

public final class BuildingTypeToken extends TypeToken<EquipmentListViewModel.Item.Building> {
    BuildingTypeToken() {}
}
