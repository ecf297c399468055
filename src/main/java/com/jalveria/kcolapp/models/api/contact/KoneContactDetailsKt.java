package com.jalveria.kcolapp.models.api.contact;

import com.jalveria.kcolapp.models.view.contact.KoneContactDetailsViewModel;

import kotlin.Metadata;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"\u0000\f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\u001a\u0011\u0010\u0002\u001a\u00020\u0001*\u00020\u0000¢\u0006\u0004\b\u0002\u0010\u0003¨\u0006\u0004"},
        d2 = {"Lcom/jalveria/kcolapp/models/api/contact/KoneContactDetails;", "Lcom/jalveria/kcolapp/models/view/contact/KoneContactDetailsViewModel;", "toKoneContactDetailsViewModel", "(Lcom/jalveria/kcolapp/models/api/contact/KoneContactDetails;)Lcom/jalveria/kcolapp/models/view/contact/KoneContactDetailsViewModel;", "app_prodRelease"},
        k = 2,
        mv = {1, 1, 15}
)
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
