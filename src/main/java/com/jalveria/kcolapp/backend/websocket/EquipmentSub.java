/*
 * Moshi model for an equipment subscription message with a type and an equipment number. The
 * fields are read and written under the JSON names "type" and "kens".
 */
package com.jalveria.kcolapp.backend.websocket;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@JsonClass(generateAdapter = true)
public final class EquipmentSub {
    private final String type;
    private final String equipmentNumber;

    /**
     * Both values are checked for null here, so a null number throws even when it arrives through
     * the defaulting constructor.
     */
    public EquipmentSub(@Json(name = "type") String type, @Json(name = "kens") String equipmentNumber) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(equipmentNumber, "equipmentNumber");
        this.type = type;
        this.equipmentNumber = equipmentNumber;
    }

    // Default-argument constructor: bit 0 of the mask selects the default type "mvt"
    public EquipmentSub(String type, String equipmentNumber, int mask, DefaultConstructorMarker marker) {
        // With mask 1 or 3 the type becomes "mvt" whatever was passed; with mask 0 the given type
        // is used. The number is always passed through unchanged.
        this((mask & 1) != 0 ? "mvt" : type, equipmentNumber);
    }

    public final String getEquipmentNumber() {
        return this.equipmentNumber;
    }

    public final String getType() {
        return this.type;
    }
}
