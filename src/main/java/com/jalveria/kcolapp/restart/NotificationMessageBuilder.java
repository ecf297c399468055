/*
 * Builds the body text of a restart notification from translated keys, only for events of type
 * ACTION; any other event, or null, yields an empty string. Door equipment gets a shorter text of
 * three or four parts, other equipment a fixed text of six parts.
 */
package com.jalveria.kcolapp.restart;

import com.jalveria.kcolapp.content.ContentRepositoryImpl;
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationMessageBuilder {

    /**
     * Builds the notification message of an AMConsmacal action event from translated texts
     *
     * @param amConsmacalActionCodeEvent [RestartEventListViewModel.RestartEvent] AMConsmacalEvent for the equipment
     * @param contentRepositoryImpl The repository that translates the message texts
     * @return String The notification message string for the equipment, empty unless the event is an action
     */
    public final String buildEquipmentNotificationMessage( RestartEventListViewModel.RestartEvent amConsmacalActionCodeEvent, ContentRepositoryImpl contentRepositoryImpl) {
        // Starts empty and is appended to at most once, so it doubles as the result for every
        // non-ACTION case.
        String displayMessage = "";
        if (amConsmacalActionCodeEvent != null) {
            EquipmentListViewModel.EquipmentType equipmentType =
                    EquipmentListViewModel.EquipmentType.Companion.fromEquipmentTypeSimplified(
                            amConsmacalActionCodeEvent.getEquipmentTypeSimplified());

            if (amConsmacalActionCodeEvent.getEventType() == RestartEventListViewModel.RestartEventType.ACTION) {
                boolean isDoorEquipment = equipmentType == EquipmentListViewModel.EquipmentType.DOOR;
                // The extra part is added only for door equipment reporting event code SN008028;
                // areEqual also copes with a null code.
                boolean requireTextItem7 = isDoorEquipment && Intrinsics.areEqual(amConsmacalActionCodeEvent.getEventCode(), "SN008028");

                // Each part is preceded by a blank line, so the message begins with "\n\n". Doors
                // get texts 1, 7 and 5, plus text 6 only for SN008028; other equipment always gets
                // texts 1 to 6 in order.
                displayMessage += isDoorEquipment ? "\n\n" + contentRepositoryImpl.translate("km3EquipmentNotificationsText1") + "\n\n" +
                        contentRepositoryImpl.translate("km3EquipmentNotificationsText7") + "\n\n" +
                        contentRepositoryImpl.translate("km3EquipmentNotificationsText5") +
                        (requireTextItem7 ? "\n\n" + contentRepositoryImpl.translate("km3EquipmentNotificationsText6") : "") :
                        "\n\n" + contentRepositoryImpl.translate("km3EquipmentNotificationsText1") + "\n\n" +
                                contentRepositoryImpl.translate("km3EquipmentNotificationsText2") + "\n\n" +
                                contentRepositoryImpl.translate("km3EquipmentNotificationsText3") + "\n\n" +
                                contentRepositoryImpl.translate("km3EquipmentNotificationsText4") + "\n\n" +
                                contentRepositoryImpl.translate("km3EquipmentNotificationsText5") + "\n\n" +
                                contentRepositoryImpl.translate("km3EquipmentNotificationsText6");
            }
        }

        // Never null: callers get "" when the event is null or not an ACTION.
        return displayMessage;

    }
}
