/*
 * Holds the decoded body of the restart-events request. Gson writes the private fields by
 * reflection through their SerializedName keys, since neither class has setters, and the rest of
 * the app only reads them through the getters. RestartEventsResponse wraps the list of
 * RestartEvent items. Both compare, hash and print by value, so two decodings of the same JSON are
 * equal and can share a set or map key.
 */
package com.jalveria.kcolapp.restart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Gson-bound payload. The list stays null when "restartEvents" is absent from the JSON. Equality
 * and hash depend on the list alone.
 */
public final class RestartEventsResponse {
    /**
     * No setter or constructor writes this field, so it keeps whatever Gson decoded, such as an
     * empty list for an empty JSON array.
     */
    @SerializedName("restartEvents")
    private List<RestartEvent> restartEvents;

    public final List<RestartEvent> getRestartEvents() {
        // Returns the held list itself, so a caller that changes it also changes this response,
        // its equality and its hash.
        return this.restartEvents;
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference returns true at once. Otherwise the argument must be a
        // RestartEventsResponse (null fails instanceof) whose list is equal by List.equals, which
        // compares elements in order using RestartEvent.equals.
        if (this != obj) {
            if (obj instanceof RestartEventsResponse) {
                RestartEventsResponse restartEventList = (RestartEventsResponse) obj;
                if (Intrinsics.areEqual(this.restartEvents, restartEventList.restartEvents)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        List<RestartEvent> list = this.restartEvents;
        // A null list hashes to 0, consistent with equals treating two null lists as equal.
        return list != null ? list.hashCode() : 0;
    }

    @Override
    public String toString() {
        // The printed label is KMRestartEventListDM rather than the class name, so logs show that
        // text.
        return "KMRestartEventListDM(restartEvents=" + this.restartEvents + ")";
    }

    /**
     * One restart event. Each field binds to the JSON key in its annotation, and "doorID" and
     * "eventUUID" differ in case from the field names. A field can be renamed safely only while
     * its annotation keeps the key.
     */
    public static final class RestartEvent {
        /**
         * All eleven fields are Strings kept as decoded, and eventTimeStamp is not parsed into a
         * time here. A key missing from the JSON leaves its field null.
         */
        @SerializedName("customerAssetName")
        private String customerAssetName;
        @SerializedName("doorID")
        private String doorId;
        @SerializedName("elevatorFloor")
        private String elevatorFloor;
        @SerializedName("equipmentNumber")
        private String equipmentNumber;
        @SerializedName("equipmentType")
        private String equipmentType;
        @SerializedName("equipmentTypeSimplified")
        private String equipmentTypeSimplified;
        @SerializedName("eventCode")
        private String eventCode;
        @SerializedName("eventTimeStamp")
        private String eventTimeStamp;
        @SerializedName("eventType")
        private String eventType;
        @SerializedName("eventUUID")
        private String eventUuid;
        @SerializedName("manufacturerSerialNumber")
        private String manufacturerSerialNumber;

        public final String getCustomerAssetName() {
            return this.customerAssetName;
        }

        public final String getDoorId() {
            return this.doorId;
        }

        public final String getElevatorFloor() {
            return this.elevatorFloor;
        }

        public final String getEquipmentNumber() {
            return this.equipmentNumber;
        }

        public final String getEquipmentType() {
            return this.equipmentType;
        }

        @Override
        public boolean equals(Object obj) {
            // The same-reference check comes first, and a null or foreign-type argument falls
            // through to false.
            if (this != obj) {
                if (obj instanceof RestartEvent) {
                    RestartEvent restartEvent = (RestartEvent) obj;
                    // Equal only when all eleven fields match, with null equal to null. eventUuid
                    // alone does not decide equality.
                    if (Intrinsics.areEqual(this.eventUuid, restartEvent.eventUuid) && Intrinsics.areEqual(this.eventCode, restartEvent.eventCode) && Intrinsics.areEqual(this.equipmentNumber, restartEvent.equipmentNumber) && Intrinsics.areEqual(this.manufacturerSerialNumber, restartEvent.manufacturerSerialNumber) && Intrinsics.areEqual(this.customerAssetName, restartEvent.customerAssetName) && Intrinsics.areEqual(this.equipmentTypeSimplified, restartEvent.equipmentTypeSimplified) && Intrinsics.areEqual(this.equipmentType, restartEvent.equipmentType) && Intrinsics.areEqual(this.eventTimeStamp, restartEvent.eventTimeStamp) && Intrinsics.areEqual(this.eventType, restartEvent.eventType) && Intrinsics.areEqual(this.doorId, restartEvent.doorId) && Intrinsics.areEqual(this.elevatorFloor, restartEvent.elevatorFloor)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        public final String getEquipmentTypeSimplified() {
            return this.equipmentTypeSimplified;
        }

        public final String getEventCode() {
            return this.eventCode;
        }

        public final String getEventTimeStamp() {
            return this.eventTimeStamp;
        }

        @Override
        public int hashCode() {
            String str = this.eventUuid;
            // floorHash starts at 0, so a null elevatorFloor adds nothing at the end.
            int floorHash = 0;
            // Polynomial hash over the same eleven fields, in the same order as equals, with null
            // counting as 0. Example: if only eventUuid is set, with hash h, the result is
            // h·31^10. Products wrap on int overflow, which does not affect hashing.
            int hashCode = (str != null ? str.hashCode() : 0) * 31;
            // Example with two fields: an eventUuid hash of 1 and an eventCode hash of 2 give
            // (1·31 + 2)·31 = 1023 at this step, before the remaining nine fields are folded in.
            String str2 = this.eventCode;
            int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
            String str3 = this.equipmentNumber;
            int hashCode3 = (hashCode2 + (str3 != null ? str3.hashCode() : 0)) * 31;
            String str4 = this.manufacturerSerialNumber;
            int hashCode4 = (hashCode3 + (str4 != null ? str4.hashCode() : 0)) * 31;
            String str5 = this.customerAssetName;
            int hashCode5 = (hashCode4 + (str5 != null ? str5.hashCode() : 0)) * 31;
            String str6 = this.equipmentTypeSimplified;
            int hashCode6 = (hashCode5 + (str6 != null ? str6.hashCode() : 0)) * 31;
            String str7 = this.equipmentType;
            int hashCode7 = (hashCode6 + (str7 != null ? str7.hashCode() : 0)) * 31;
            String str8 = this.eventTimeStamp;
            int hashCode8 = (hashCode7 + (str8 != null ? str8.hashCode() : 0)) * 31;
            String str9 = this.eventType;
            int hashCode9 = (hashCode8 + (str9 != null ? str9.hashCode() : 0)) * 31;
            String str10 = this.doorId;
            int hashCode10 = (hashCode9 + (str10 != null ? str10.hashCode() : 0)) * 31;
            String str11 = this.elevatorFloor;
            if (str11 != null) {
                floorHash = str11.hashCode();
            }
            // elevatorFloor is added last with no multiplier. If it is the only field set, the
            // result is its own hash.
            return hashCode10 + floorHash;
        }

        public final String getEventType() {
            return this.eventType;
        }

        public final String getEventUuid() {
            return this.eventUuid;
        }

        public final String getManufacturerSerialNumber() {
            return this.manufacturerSerialNumber;
        }

        @Override
        public String toString() {
            // Labels use the JSON spellings eventUUID and doorID rather than the field names, and
            // null fields print as the word null.
            return "RestartEvent(eventUUID=" + this.eventUuid + ", eventCode=" + this.eventCode + ", equipmentNumber=" + this.equipmentNumber + ", manufacturerSerialNumber=" + this.manufacturerSerialNumber + ", customerAssetName=" + this.customerAssetName + ", equipmentTypeSimplified=" + this.equipmentTypeSimplified + ", equipmentType=" + this.equipmentType + ", eventTimeStamp=" + this.eventTimeStamp + ", eventType=" + this.eventType + ", doorID=" + this.doorId + ", elevatorFloor=" + this.elevatorFloor + ")";
        }
    }
}
