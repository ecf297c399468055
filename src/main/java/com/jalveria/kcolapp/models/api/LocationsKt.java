package com.jalveria.kcolapp.models.api;

import com.jalveria.kcolapp.models.view.LocationViewModel;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

import java.util.ArrayList;
import java.util.List;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000\u0010\n\u0002\u0018\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0003\u001a\u0017\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00020\u0001*\u00020\u0000¢\u0006\u0004\b\u0003\u0010\u0004¨\u0006\u0005"}, d2 = {"Lcom/jalveria/kcolapp/models/api/Locations;", "", "Lcom/jalveria/kcolapp/models/view/LocationViewModel;", "toLocationViewModels", "(Lcom/jalveria/kcolapp/models/api/Locations;)Ljava/util/List;", "app_prodRelease"}, k = 2, mv = {1, 1, 15})
public final class LocationsKt {
    public static final List<LocationViewModel> toLocationViewModels(Locations locations) {
        Intrinsics.checkNotNullParameter(locations, "$this$toLocationViewModels");
        Locations.LocationsHeaders list = locations.getList();
        if (list != null) {
            Iterable<Locations.LocationsHeaders.Location> locationList = list.getLocations();
            if (locationList != null) {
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
                    LocationViewModel model = new LocationViewModel(locationId, addressName, "");
                    arrayList.add(model);
                }
                return arrayList;
            }
        }
        return CollectionsKt.emptyList();
    }
}
