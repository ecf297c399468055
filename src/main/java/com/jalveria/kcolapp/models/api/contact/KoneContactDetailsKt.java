package com.jalveria.kcolapp.models.api.contact;

import com.jalveria.kcolapp.models.view.contact.KoneContactDetailsViewModel;


public final class KoneContactDetailsKt {
   public static final KoneContactDetailsViewModel toKoneContactDetailsViewModel(KoneContactDetails $this$toKoneContactDetailsViewModel) {
      KoneContactDetailsData contactDetailsData = $this$toKoneContactDetailsViewModel.getContactDetailsData();
      String country;
      if (contactDetailsData == null || (country = contactDetailsData.getCountry()) == null) {
         country = "";
      }

      contactDetailsData = $this$toKoneContactDetailsViewModel.getContactDetailsData();
      String email;
      if (contactDetailsData == null || (email = contactDetailsData.getEmail()) == null) {
         email = "";
      }

      contactDetailsData = $this$toKoneContactDetailsViewModel.getContactDetailsData();
      String mainContact;
      if (contactDetailsData == null || (mainContact = contactDetailsData.getMainContact()) == null) {
         mainContact = "";
      }

      contactDetailsData = $this$toKoneContactDetailsViewModel.getContactDetailsData();
      String name;
      if (contactDetailsData == null || (name = contactDetailsData.getName()) == null) {
         name = "";
      }

      contactDetailsData = $this$toKoneContactDetailsViewModel.getContactDetailsData();
      String tel;
      if (contactDetailsData == null || (tel = contactDetailsData.getTel()) == null) {
         tel = "";
      }

      contactDetailsData = $this$toKoneContactDetailsViewModel.getContactDetailsData();
      String id;
      if (contactDetailsData == null || (id = contactDetailsData.getId()) == null) {
         id = "";
      }

      contactDetailsData = $this$toKoneContactDetailsViewModel.getContactDetailsData();
      String contactType;
      if (contactDetailsData == null || (contactType = contactDetailsData.getContactType()) == null) {
         contactType = "";
      }

      return new KoneContactDetailsViewModel(country, email, mainContact, name, tel, id, contactType);
   }
}
