package com.jalveria.kcolapp.models.view;

import com.jalveria.kcolapp.equipment.CommonUtilsKt;

import kotlin.Metadata;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"\u0000\f\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\u001a\u0011\u0010\u0002\u001a\u00020\u0001*\u00020\u0000¢\u0006\u0004\b\u0002\u0010\u0003¨\u0006\u0004"},
        d2 = {"Lcom/jalveria/kcolapp/models/view/SearchResultsViewModel$SearchLocationViewModel;", "", "address", "(Lcom/jalveria/kcolapp/models/view/SearchResultsViewModel$SearchLocationViewModel;)Ljava/lang/String;", "app_prodRelease"},
        k = 2,
        mv = {1, 1, 15}
)
public final class SearchResultsViewModelKt {
   public static final String address(SearchResultsViewModel.SearchLocationViewModel $this$address) {
      StringBuilder builder = new StringBuilder();
      String[] parts = new String[4];
      String street = $this$address.getStreet();
      parts[0] = street == null ? "" : street;
      String city = $this$address.getCity();
      parts[1] = city == null ? "" : city;
      String postalCode = $this$address.getPostalCode();
      parts[2] = postalCode == null ? "" : postalCode;
      String state = $this$address.getState();
      parts[3] = state != null ? state : "";
      // mask 2: the separator keeps its declared default
      CommonUtilsKt.appendIfNotEmpty$default(builder, parts, null, 2, null);
      return builder.toString();
   }
}
