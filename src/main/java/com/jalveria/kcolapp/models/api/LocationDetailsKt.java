/*
 * Converts a LocationDetails response into a LocationViewModel and builds its address string from
 * the location data. Each field read tolerates a null locationData or a null field and turns it
 * into an empty string, so the view model never receives null text.
 */
package com.jalveria.kcolapp.models.api;

import com.jalveria.kcolapp.equipment.CommonUtilsKt;
import com.jalveria.kcolapp.models.view.LocationViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class LocationDetailsKt {
    public static final String address(LocationDetails locationDetails) {
        Intrinsics.checkNotNullParameter(locationDetails, "$this$address");
        StringBuilder sb = new StringBuilder();
        // The slots are filled in a fixed order of street, city, postal code and state, and a null
        // locationData leaves all four as "".
        String[] parts = new String[4];

        LocationData streetData = locationDetails.getLocationData();
        String street;
        // locationData is fetched again for every part, and each fetch gets its own null check.
        if (streetData == null || (street = streetData.getStreet()) == null) {
            street = "";
        }
        parts[0] = street;
        LocationData cityData = locationDetails.getLocationData();
        String city;
        if (cityData == null || (city = cityData.getCity()) == null) {
            city = "";
        }
        parts[1] = city;
        LocationData postalCodeData = locationDetails.getLocationData();
        String postalCode;
        if (postalCodeData == null || (postalCode = postalCodeData.getPostalCode()) == null) {
            postalCode = "";
        }
        parts[2] = postalCode;
        LocationData stateData = locationDetails.getLocationData();
        String state;
        if (stateData == null || (state = stateData.getState()) == null) {
            state = "";
        }
        parts[3] = state;
        // Kotlin default-argument call: the separator keeps its default value
        CommonUtilsKt.appendIfNotEmpty(sb, parts, ", ");
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "StringBuilder().appendIf…te ?: \"\"\n    ).toString()");
        return sb2;
    }

    public static final LocationViewModel toLocationViewModel(LocationDetails locationDetails) {
        Intrinsics.checkNotNullParameter(locationDetails, "$this$toLocationViewModel");
        LocationData idData = locationDetails.getLocationData();
        String id = idData != null ? idData.getId() : null;
        if (id == null) {
            id = "";
        }
        LocationData nameData = locationDetails.getLocationData();
        String name = nameData != null ? nameData.getName() : null;
        if (name == null) {
            name = "";
        }
        // With no locationData, both id and name are "", and the address is built from four empty
        // parts.
        LocationViewModel model = new LocationViewModel(id, name, address(locationDetails));
        return model;
    }
}
