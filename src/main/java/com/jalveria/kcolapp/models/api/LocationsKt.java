/*
 * Maps a Locations response to LocationViewModel entries, one per location in list order, with id
 * and address name defaulting to "" and the third field always left empty. A missing list header
 * or location list gives an empty list instead of an error.
 */
package com.jalveria.kcolapp.models.api;

import com.jalveria.kcolapp.models.view.LocationViewModel;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class LocationsKt {
    public static final List<LocationViewModel> toLocationViewModels(Locations locations) {
        Intrinsics.checkNotNullParameter(locations, "$this$toLocationViewModels");
        Locations.LocationsHeaders list = locations.getList();
        if (list != null) {
            Iterable<Locations.LocationsHeaders.Location> locationList = list.getLocations();
            if (locationList != null) {
                // The list is presized to the location count when the source is a collection, and
                // to 10 otherwise.
                List<LocationViewModel> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(locationList, 10));
                for (Locations.LocationsHeaders.Location location : locationList) {
                    String locationId = location.getLocationId();
                    String empty = "";
                    if (locationId == null) {
                        locationId = empty;
                    }
                    String addressName = location.getAddressName();
                    if (addressName == null) {
                        addressName = empty;
                    }
                    // Only the id and address name are filled here, so the empty third field
                    // distinguishes these models from the ones built by toLocationViewModel.
                    LocationViewModel model = new LocationViewModel(locationId, addressName, "");
                    arrayList.add(model);
                }
                return arrayList;
            }
        }
        // Kotlin's emptyList() is read-only, so callers must not add to the result in this case,
        // unlike the ArrayList returned above.
        return CollectionsKt.emptyList();
    }
}
