/*
 * Turns a restart events response into the list view model. A missing event list gives an empty
 * model. Each event is copied in response order, and each nullable string becomes an empty string.
 * Event types are reduced to two values: only an exact match of the ACTION label yields ACTION.
 */
package com.jalveria.kcolapp.restart;

import com.jalveria.kcolapp.restart.RestartEventListViewModel.RestartEvent;
import com.jalveria.kcolapp.restart.RestartEventListViewModel.RestartEventType;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class RestartEventMapperKt {
    public static final RestartEventType toRestartEventType(String eventType) {
        // A null, empty, differently cased or unknown type all map to RECOVERED, since any value
        // that is not an exact match falls to the second branch.
        return Intrinsics.areEqual(eventType, RestartEventType.ACTION.getLabel()) ? RestartEventType.ACTION : RestartEventType.RECOVERED;
    }

    public static final RestartEventListViewModel toRestartVMList(RestartEventsResponse response) {
        RestartEventListViewModel restartEventList = new RestartEventListViewModel(new ArrayList<>());
        // A null event list is treated as empty, so the result always holds a list, possibly with
        // no events.
        for (RestartEventsResponse.RestartEvent event : response.getRestartEvents() != null ? response.getRestartEvents() : new ArrayList<RestartEventsResponse.RestartEvent>()) {
            ArrayList<RestartEvent> events = restartEventList.getEvents();
            String eventUuid = event.getEventUuid();
            if (eventUuid == null) {
                eventUuid = "";
            }
            String eventCode = event.getEventCode();
            if (eventCode == null) {
                eventCode = "";
            }
            String equipmentType = event.getEquipmentType();
            if (equipmentType == null) {
                equipmentType = "";
            }
            String equipmentNumber = event.getEquipmentNumber();
            if (equipmentNumber == null) {
                equipmentNumber = "";
            }
            String manufacturerSerialNumber = event.getManufacturerSerialNumber();
            if (manufacturerSerialNumber == null) {
                manufacturerSerialNumber = "";
            }
            String customerAssetName = event.getCustomerAssetName();
            if (customerAssetName == null) {
                customerAssetName = "";
            }
            String equipmentTypeSimplified = event.getEquipmentTypeSimplified();
            if (equipmentTypeSimplified == null) {
                equipmentTypeSimplified = "";
            }
            String eventTimeStamp = event.getEventTimeStamp();
            if (eventTimeStamp == null) {
                eventTimeStamp = "";
            }
            // Left nullable here and defaulted to an empty string only inside the type conversion,
            // which then gives RECOVERED.
            String eventType = event.getEventType();
            // Mask 520320 leaves the remaining fields at their defaults
            events.add(new RestartEvent(eventUuid, eventCode, equipmentType, equipmentNumber, manufacturerSerialNumber, customerAssetName, equipmentTypeSimplified, null, eventTimeStamp, toRestartEventType(eventType != null ? eventType : ""), event.getDoorId(), event.getElevatorFloor(), false, null, null, 0, 0, null, 0, 520320, null));
        }
        // Returned even when empty; callers see no events rather than null.
        return restartEventList;
    }
}
