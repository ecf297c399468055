package com.jalveria.kcolapp.models.api;

import com.jalveria.kcolapp.equipment.CommonUtilsKt;
import com.jalveria.kcolapp.models.view.LocationViewModel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000\u0014\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\u001a\u0011\u0010\u0002\u001a\u00020\u0001*\u00020\u0000¢\u0006\u0004\b\u0002\u0010\u0003\u001a\u0011\u0010\u0005\u001a\u00020\u0004*\u00020\u0000¢\u0006\u0004\b\u0005\u0010\u0006¨\u0006\u0007"}, d2 = {"Lcom/jalveria/kcolapp/models/api/LocationDetails;", "", "address", "(Lcom/jalveria/kcolapp/models/api/LocationDetails;)Ljava/lang/String;", "Lcom/jalveria/kcolapp/models/view/LocationViewModel;", "toLocationViewModel", "(Lcom/jalveria/kcolapp/models/api/LocationDetails;)Lcom/jalveria/kcolapp/models/view/LocationViewModel;", "app_prodRelease"}, k = 2, mv = {1, 1, 15})
public final class LocationDetailsKt {
    public static final String address(LocationDetails locationDetails) {
        Intrinsics.checkNotNullParameter(locationDetails, "$this$address");
        StringBuilder sb = new StringBuilder();
        String[] parts = new String[4];

        LocationData streetData = locationDetails.getLocationData();
        String street;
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
        LocationViewModel model = new LocationViewModel(id, name, address(locationDetails));
        return model;
    }
}
