/*
 * Holds the restart events shown in a list, and defines each event as a value object combining
 * identity, equipment, time and display fields such as icon, color and action label. The list
 * passed in is kept as the same object and handed out by getEvents, so edits made through either
 * reference are shared. RestartEvent defines equality and hashing over all nineteen of its fields,
 * and orders events by the dates that DateFormatter.parseIsoDate gives for their time stamps. A
 * second constructor fills omitted arguments from a bit mask, and RestartEventType labels each
 * event "action" or "recovery".
 */
package com.jalveria.kcolapp.restart;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel;
import com.jalveria.kcolapp.equipment.DateFormatter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Date;

public final class RestartEventListViewModel {

    /**
     * This is the caller's list itself, not a copy, so adding, removing or sorting through
     * getEvents changes the same list.
     */
    private final ArrayList<RestartEvent> list;

    public RestartEventListViewModel(ArrayList<RestartEvent> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.list = list;
    }

    public final ArrayList<RestartEvent> getEvents() {
        return this.list;
    }

    /**
     * Identity and equipment fields are final, while the presentation fields, the time stamp and
     * the seen flag have setters. Because equals and hashCode read those mutable fields, changing
     * one while the event sits in a HashSet or serves as a HashMap key leaves it filed under its
     * old hash.
     */
    public static final class RestartEvent implements Comparable<RestartEvent> {
        private String actionName;
        private int actionIcon;
        private final String customerAssetName, date;
        private String description;
        private final String doorId, elevatorFloor, equipmentNumber;
        private final String equipmentType, eventCode;
        private int equipmentIcon;
        private String equipmentName;
        private final String equipmentTypeSimplified;
        private int eventColor;
        private String eventTimeStamp;
        private final RestartEventType eventType;
        private final String eventUuid, manufacturerSerialNumber;
        private boolean isSeen;

        /**
         * date, eventTimeStamp, doorID and elevatorFloor are the only object arguments not passed
         * to Intrinsics.checkNotNullParameter. compareTo handles a null eventTimeStamp explicitly.
         */
        public RestartEvent(String eventUUID, String eventCode, String equipmentType, String equipmentNumber, String manufacturerSerialNumber, String customerAssetName, String equipmentTypeSimplified, String date, String eventTimeStamp, RestartEventType eventType, String doorID, String elevatorFloor, boolean isSeen, String description, String equipmentName, int equipmentIcon, int eventColor, String actionName, int actionIcon) {
            // These checks run before any assignment and throw on a null argument; nothing here
            // rejects empty strings, so "" is accepted for every field.
            Intrinsics.checkNotNullParameter(eventUUID, "eventUUID");
            Intrinsics.checkNotNullParameter(eventCode, "eventCode");
            Intrinsics.checkNotNullParameter(equipmentType, "equipmentType");
            Intrinsics.checkNotNullParameter(equipmentNumber, "equipmentNumber");
            Intrinsics.checkNotNullParameter(manufacturerSerialNumber, "manufacturerSerialNumber");
            Intrinsics.checkNotNullParameter(customerAssetName, "customerAssetName");
            Intrinsics.checkNotNullParameter(equipmentTypeSimplified, "equipmentTypeSimplified");
            Intrinsics.checkNotNullParameter(eventType, "eventType");
            Intrinsics.checkNotNullParameter(description, "description");
            Intrinsics.checkNotNullParameter(equipmentName, "equipmentName");
            Intrinsics.checkNotNullParameter(actionName, "actionName");
            this.eventUuid = eventUUID;
            this.eventCode = eventCode;
            this.equipmentType = equipmentType;
            this.equipmentNumber = equipmentNumber;
            this.manufacturerSerialNumber = manufacturerSerialNumber;
            this.customerAssetName = customerAssetName;
            this.equipmentTypeSimplified = equipmentTypeSimplified;
            this.date = date;
            this.eventTimeStamp = eventTimeStamp;
            this.eventType = eventType;
            this.doorId = doorID;
            this.elevatorFloor = elevatorFloor;
            this.isSeen = isSeen;
            this.description = description;
            this.equipmentName = equipmentName;
            this.equipmentIcon = equipmentIcon;
            this.eventColor = eventColor;
            this.actionName = actionName;
            this.actionIcon = actionIcon;
        }

        // Defaults for omitted arguments, selected by the bit mask.
        public RestartEvent(String eventUUID, String eventCode, String equipmentType, String equipmentNumber, String manufacturerSerialNumber, String customerAssetName, String equipmentTypeSimplified, String date, String eventTimeStamp, RestartEventType eventType, String doorID, String elevatorFloor, boolean isSeen, String description, String equipmentName, int equipmentIcon, int eventColor, String actionName, int actionIcon, int defaultsMask, DefaultConstructorMarker marker) {
            // Bit 2^k of defaultsMask stands for the k-th parameter, counting eventUUID as 0. No
            // bit is tested for the first three parameters, so they are always taken as passed. A
            // set bit replaces the argument whatever it holds: empty text, ACTION, false, the
            // first escalator in-operation icon, R.color.orange, "Action needed" or 0. For
            // example, a mask of 136 (8 + 128) blanks equipmentNumber and date and keeps every
            // other argument. The marker is not read.
            this(eventUUID, eventCode, equipmentType, (defaultsMask & 8) != 0 ? "" : equipmentNumber, (defaultsMask & 16) != 0 ? "" : manufacturerSerialNumber, (defaultsMask & 32) != 0 ? "" : customerAssetName, (defaultsMask & 64) != 0 ? "" : equipmentTypeSimplified, (defaultsMask & 128) != 0 ? "" : date, (defaultsMask & 256) != 0 ? "" : eventTimeStamp, (defaultsMask & 512) != 0 ? RestartEventType.ACTION : eventType, (defaultsMask & 1024) != 0 ? "" : doorID, (defaultsMask & 2048) != 0 ? "" : elevatorFloor, (defaultsMask & 4096) != 0 ? false : isSeen, (defaultsMask & 8192) != 0 ? "" : description, (defaultsMask & 16384) != 0 ? "" : equipmentName, (defaultsMask & 32768) != 0 ? EquipmentListViewModel.EquipmentType.ESCALATOR.getIconInOperation().getFirst().intValue() : equipmentIcon, (defaultsMask & 65536) != 0 ? R.color.orange : eventColor, (defaultsMask & 131072) != 0 ? "Action needed" : actionName, (defaultsMask & 262144) != 0 ? 0 : actionIcon);
        }

        public final int getActionIcon() {
            return this.actionIcon;
        }

        public final String getActionName() {
            return this.actionName;
        }

        public final String getCustomerAssetName() {
            return this.customerAssetName;
        }

        public final String getDate() {
            return this.date;
        }

        public final String getDescription() {
            return this.description;
        }

        public final String getDoorId() {
            return this.doorId;
        }

        public final String getElevatorFloor() {
            return this.elevatorFloor;
        }

        public final int getEquipmentIcon() {
            return this.equipmentIcon;
        }

        public final String getEquipmentName() {
            return this.equipmentName;
        }

        public final String getEquipmentNumber() {
            return this.equipmentNumber;
        }

        public final String getEquipmentType() {
            return this.equipmentType;
        }

        public final String getEquipmentTypeSimplified() {
            return this.equipmentTypeSimplified;
        }

        public final String getEventCode() {
            return this.eventCode;
        }

        public final int getEventColor() {
            return this.eventColor;
        }

        /**
         * Can return null, because neither the primary constructor nor setEventTimeStamp rejects
         * null; compareTo treats null and blank stamps alike.
         */
        public final String getEventTimeStamp() {
            return this.eventTimeStamp;
        }

        public final RestartEventType getEventType() {
            return this.eventType;
        }

        public final String getEventUuid() {
            return this.eventUuid;
        }

        public final String getManufacturerSerialNumber() {
            return this.manufacturerSerialNumber;
        }

        public final boolean isSeen() {
            return this.isSeen;
        }

        public final void setActionIcon(int actionIcon) {
            this.actionIcon = actionIcon;
        }

        /**
         * Rejects null, as the constructor does for this field; "<set-?>" only names the parameter
         * in the thrown error.
         */
        public final void setActionName(String actionName) {
            Intrinsics.checkNotNullParameter(actionName, "<set-?>");
            this.actionName = actionName;
        }

        public final void setDescription(String description) {
            Intrinsics.checkNotNullParameter(description, "<set-?>");
            this.description = description;
        }

        public final void setEquipmentIcon(int equipmentIcon) {
            this.equipmentIcon = equipmentIcon;
        }

        public final void setEquipmentName(String equipmentName) {
            Intrinsics.checkNotNullParameter(equipmentName, "<set-?>");
            this.equipmentName = equipmentName;
        }

        public final void setEventColor(int eventColor) {
            this.eventColor = eventColor;
        }

        /**
         * Accepts null or blank text, which compareTo then treats as a missing stamp; the new
         * value also changes equals and hashCode.
         */
        public final void setEventTimeStamp(String eventTimeStamp) {
            this.eventTimeStamp = eventTimeStamp;
        }

        public final void setSeen(boolean isSeen) {
            this.isSeen = isSeen;
        }

        public String toString() {
            // Prints every field in constructor order; the prefix and the doorID label are fixed
            // text, not taken from the class or field names.
            return "KMRestartEventVM(eventUUID=" + this.eventUuid + ", eventCode=" + this.eventCode + ", equipmentType=" + this.equipmentType + ", equipmentNumber=" + this.equipmentNumber + ", manufacturerSerialNumber=" + this.manufacturerSerialNumber + ", customerAssetName=" + this.customerAssetName + ", equipmentTypeSimplified=" + this.equipmentTypeSimplified + ", date=" + this.date + ", eventTimeStamp=" + this.eventTimeStamp + ", eventType=" + this.eventType + ", doorID=" + this.doorId + ", elevatorFloor=" + this.elevatorFloor + ", isSeen=" + this.isSeen + ", description=" + this.description + ", equipmentName=" + this.equipmentName + ", equipmentIcon=" + this.equipmentIcon + ", eventColor=" + this.eventColor + ", actionName=" + this.actionName + ", actionIcon=" + this.actionIcon + ")";
        }

        /**
         * Orders events by time stamp, newest first; events without a time stamp
         * or with an unparsable one come last.
         */
        public int compareTo(RestartEvent other) {
            // Stays true when other.eventTimeStamp is null, which makes the method return 1 below
            // (0 when this event has no time stamp either).
            boolean otherHasNoTimeStamp = true;
            Intrinsics.checkNotNullParameter(other, "other");

            String eventTimeStamp = other.eventTimeStamp;
            // Whitespace-only text counts as missing, because StringsKt.isBlank is true for it as
            // well as for an empty string.
            if (eventTimeStamp != null && !StringsKt.isBlank(eventTimeStamp)) {
                otherHasNoTimeStamp = false;
            }

            if (otherHasNoTimeStamp) {
                return this.eventTimeStamp == null || StringsKt.isBlank(this.eventTimeStamp) ? 0 : 1;
            }

            // At this point the other event has a stamp, so the -1 below sorts this stampless
            // event before it. Together with the branch above, this puts events without a stamp
            // ahead of those with one in ascending order.
            eventTimeStamp = this.eventTimeStamp;
            if (eventTimeStamp == null || StringsKt.isBlank(eventTimeStamp)) {
                return -1;
            }

            // A null from parseIsoDate is treated below as an unparsable stamp, which sorts like a
            // missing one.
            DateFormatter dateFormatter = new DateFormatter();
            String firstTimeStampString = other.eventTimeStamp;
            if (firstTimeStampString == null) {
                firstTimeStampString = "";
            }
            Date firstDate = dateFormatter.parseIsoDate(firstTimeStampString);

            String secondTimeStampString = this.eventTimeStamp;
            if (secondTimeStampString == null) {
                secondTimeStampString = "";
            }
            Date secondDate = dateFormatter.parseIsoDate(secondTimeStampString);

            // A null parse of the other event's stamp returns 1, or 0 when this event's does not
            // parse either. Only after that is a null for this event mapped to -1.
            if (firstDate == null) {
                return secondDate == null ? 0 : 1;
            } else {
                // With both dates parsed, the result compares this event's date with the other's,
                // so the earlier event is the smaller. For example, this event at 08:00 and the
                // other at 09:00 on the same day gives -1. Ascending order therefore runs from
                // oldest to newest, and a reversed order is needed to get newest first with
                // missing stamps last.
                if (secondDate == null) {
                    return -1;
                } else return secondDate.compareTo(firstDate);
            }
        }

        /**
         * Compares all nineteen fields; Intrinsics.areEqual treats two nulls as equal, which
         * matters for the four fields the constructor leaves unchecked.
         */
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof RestartEvent) {
                    RestartEvent other = (RestartEvent) obj;
                    return Intrinsics.areEqual(this.eventUuid, other.eventUuid) && Intrinsics.areEqual(this.eventCode, other.eventCode)
                            && Intrinsics.areEqual(this.equipmentType, other.equipmentType)
                            && Intrinsics.areEqual(this.equipmentNumber, other.equipmentNumber)
                            && Intrinsics.areEqual(this.manufacturerSerialNumber, other.manufacturerSerialNumber)
                            && Intrinsics.areEqual(this.customerAssetName, other.customerAssetName)
                            && Intrinsics.areEqual(this.equipmentTypeSimplified, other.equipmentTypeSimplified)
                            && Intrinsics.areEqual(this.date, other.date) && Intrinsics.areEqual(this.eventTimeStamp, other.eventTimeStamp)
                            && Intrinsics.areEqual(this.eventType, other.eventType) && Intrinsics.areEqual(this.doorId, other.doorId)
                            && Intrinsics.areEqual(this.elevatorFloor, other.elevatorFloor) && this.isSeen == other.isSeen
                            && Intrinsics.areEqual(this.description, other.description)
                            && Intrinsics.areEqual(this.equipmentName, other.equipmentName)
                            && this.equipmentIcon == other.equipmentIcon && this.eventColor == other.eventColor
                            && Intrinsics.areEqual(this.actionName, other.actionName) && this.actionIcon == other.actionIcon;
                }
                return false;
            }
            return true;
        }

        public int hashCode() {
            String eventUuid = this.eventUuid;
            int actionNameHash = 0;
            String eventCode = this.eventCode;
            // Uses a 31-multiplier polynomial over the same fields, in the same order, as equals,
            // so equal events hash equally. Null fields add 0 and isSeen adds 1 or 0, and int
            // overflow simply wraps around. The first step is h(eventUuid) * 31 + h(eventCode),
            // which is multiplied by 31 before the next field is added.
            int result = (((eventUuid != null ? eventUuid.hashCode() : 0) * 31) + (eventCode != null ? eventCode.hashCode() : 0)) * 31;
            String equipmentType = this.equipmentType;
            result = (result + (equipmentType != null ? equipmentType.hashCode() : 0)) * 31;
            String equipmentNumber = this.equipmentNumber;
            result = (result + (equipmentNumber != null ? equipmentNumber.hashCode() : 0)) * 31;
            String manufacturerSerialNumber = this.manufacturerSerialNumber;
            result = (result + (manufacturerSerialNumber != null ? manufacturerSerialNumber.hashCode() : 0)) * 31;
            String customerAssetName = this.customerAssetName;
            result = (result + (customerAssetName != null ? customerAssetName.hashCode() : 0)) * 31;
            String equipmentTypeSimplified = this.equipmentTypeSimplified;
            result = (result + (equipmentTypeSimplified != null ? equipmentTypeSimplified.hashCode() : 0)) * 31;
            String date = this.date;
            result = (result + (date != null ? date.hashCode() : 0)) * 31;
            String eventTimeStamp = this.eventTimeStamp;
            result = (result + (eventTimeStamp != null ? eventTimeStamp.hashCode() : 0)) * 31;
            // An enum's hashCode is its identity hash, so the total here is not stable across
            // process runs.
            RestartEventType restartEventType = this.eventType;
            result = (result + (restartEventType != null ? restartEventType.hashCode() : 0)) * 31;
            String doorId = this.doorId;
            result = (result + (doorId != null ? doorId.hashCode() : 0)) * 31;
            String elevatorFloor = this.elevatorFloor;
            result = (result + (elevatorFloor != null ? elevatorFloor.hashCode() : 0)) * 31;
            boolean seen = this.isSeen;
            int seenHash = seen ? 1 : 0;
            result = (result + seenHash) * 31;
            String description = this.description;
            result = (result + (description != null ? description.hashCode() : 0)) * 31;
            String equipmentName = this.equipmentName;
            // The two int fields are added as they are, without further hashing.
            result = (((((result + (equipmentName != null ? equipmentName.hashCode() : 0)) * 31) + this.equipmentIcon) * 31) + this.eventColor) * 31;
            String actionName = this.actionName;
            if (actionName != null) {
                actionNameHash = actionName.hashCode();
            }
            return ((result + actionNameHash) * 31) + this.actionIcon;
        }
    }

    /**
     * Each constant carries a fixed lowercase label returned by getLabel. For RECOVERED the label
     * is "recovery", so name() and getLabel() differ and cannot be swapped for each other.
     */
    public enum RestartEventType {
        ACTION("action"),
        RECOVERED("recovery");
        
        private final String label;

        private RestartEventType(String label) {
            this.label = label;
        }

        public final String getLabel() {
            return this.label;
        }
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            // ArrayList.equals compares elements pairwise in order, so the same events in a
            // different order make two view models unequal.
            return (obj instanceof RestartEventListViewModel) && Intrinsics.areEqual(this.list, ((RestartEventListViewModel) obj).list);
        }
        return true;
    }

    public int hashCode() {
        ArrayList<RestartEvent> arrayList = this.list;
        if (arrayList != null) {
            // The result depends on element order in the same way, and is built from each event's
            // hashCode.
            return arrayList.hashCode();
        }
        return 0;
    }

    public String toString() {
        // The list's formatting embeds each event's own toString.
        return "KMRestartEventViewModel(list=" + this.list + ")";
    }
}
