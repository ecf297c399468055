package com.jalveria.kcolapp.models.view;

import com.jalveria.kcolapp.models.api.Profile;
import com.jalveria.kcolapp.models.api.ProfileData;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class ProfileViewModelKt {
   public static final Profile toProfile(ProfileViewModel $this$toProfile) {
      String firstName = $this$toProfile.getFirstName();
      String lastName = $this$toProfile.getLastName();
      String title = $this$toProfile.getTitle().getLabel();
      String email = valueOrNull($this$toProfile.getEmail());
      String phoneNumber = valueOrNull($this$toProfile.getPhoneNumber());
      String language = valueOrNull($this$toProfile.getLanguage().getKey());
      Iterable<DispatchOption> options = $this$toProfile.getDispatchOptions();
      Collection values = new ArrayList(CollectionsKt.collectionSizeOrDefault(options, 10));
      for (DispatchOption option : options) {
         values.add(option.getValue());
      }

      ArrayList dispatchOptions = new ArrayList(values);
      Integer has247Equipment = $this$toProfile.getHas247Equipment();
      Boolean showEntrapmentCard = $this$toProfile.getShowEntrapmentCard();
      // 977445 marks the constructor arguments that keep their declared defaults
      ProfileData data = new ProfileData(null, title, null, firstName, lastName, null, phoneNumber, email, language, null, has247Equipment, null, showEntrapmentCard, null, null, null, dispatchOptions, null, null, null);
      return new Profile(data);
   }

   public static final String valueOrNull(String value) {
      return StringsKt.trim(value).toString().length() == 0 ? null : value;
   }
}
