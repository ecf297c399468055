package com.jalveria.kcolapp.models.view;

import com.jalveria.kcolapp.equipment.CommonUtilsKt;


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
      CommonUtilsKt.appendIfNotEmpty(builder, parts, ", ");
      return builder.toString();
   }
}
