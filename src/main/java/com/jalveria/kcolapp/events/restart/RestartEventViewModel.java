/*
 * Holds one restart event as a row model within the work-order views, tagged with the EVENTS
 * work-order type. The no-argument constructor sets up the superclass and gives each field a
 * starting value. The event constructor calls it first and then overwrites those fields from a
 * RestartEvent. The getters are final and return the stored values unchanged.
 */
package com.jalveria.kcolapp.events.restart;

import com.jalveria.kcolapp.models.view.WorkOrderEnumType;
import com.jalveria.kcolapp.models.view.WorkOrderViewModel;
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel;
import com.jalveria.kcolapp.restart.RestartEventListViewModel.RestartEvent;
import com.jalveria.kcolapp.restart.RestartEventListViewModel.RestartEventType;

public class RestartEventViewModel extends WorkOrderViewModel {
    private String uuid = "";
    private String title = "";
    private String date = "";
    private String messageKey;
    private String equipmentType;
    private int equipmentIcon;
    private String eventTypeLabel;
    private int actionIcon;
    /**
     * Starting values: empty message and equipment name, the escalator icon and a fixed English
     * label. The action icon stays 0.
     */
    public RestartEventViewModel() {
        super(null, "", WorkOrderEnumType.EVENTS, false, null, false, false, false, false);
        RestartEventType eventType = RestartEventType.ACTION;
        messageKey = "";
        equipmentType = "";
        // Takes the first value of the escalator's in-operation icon entry and unboxes it to an
        // int.
        equipmentIcon = EquipmentListViewModel.EquipmentType.ESCALATOR.getIconInOperation().getFirst().intValue();
        eventTypeLabel = "Action needed";
    }

    public RestartEventViewModel(RestartEvent event) {
        // Runs the superclass setup with the EVENTS type. Every field defaulted there is then
        // replaced below.
        this();
        this.uuid = event.getEventUuid();
        event.getEventCode();
        event.getEquipmentType();
        event.getEquipmentNumber();
        // The equipment number goes into the inherited work-order state through its setter, not
        // into a field of this class.
        setEquipmentNumber(event.getEquipmentNumber());
        event.getManufacturerSerialNumber();
        event.getCustomerAssetName();
        this.title = event.getEquipmentTypeSimplified();
        event.getDate();
        this.date = event.getEventTimeStamp();
        event.getEventType();
        event.getDoorId();
        event.getElevatorFloor();
        event.isSeen();
        this.messageKey = event.getDescription();
        this.equipmentType = event.getEquipmentName();
        this.equipmentIcon = event.getEquipmentIcon();
        event.getEventColor();
        this.eventTypeLabel = event.getActionName();
        this.actionIcon = event.getActionIcon();
    }

    public final int getActionIcon() {
        return actionIcon;
    }

    public final String getEventTypeLabel() {
        return eventTypeLabel;
    }

    public final String getMessageKey() {
        return messageKey;
    }

    public final int getEquipmentIcon() {
        return equipmentIcon;
    }

    /**
     * Returns the equipmentType field, which the event constructor fills from the event's
     * equipment name.
     */
    public final String getEquipmentName() {
        return equipmentType;
    }
    public final String getTitle() {
        return this.title;
    }
    public final String getDate() {
        return this.date;
    }
    public final String getUuid() {
        return uuid;
    }
}
