package com.jalveria.kcolapp.models.view;

import com.jalveria.kcolapp.models.api.Profile;
import com.jalveria.kcolapp.models.api.ProfileData;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"\u0000\u0014\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\u001a\u0017\u0010\u0002\u001a\u0004\u0018\u00010\u00002\u0006\u0010\u0001\u001a\u00020\u0000¢\u0006\u0004\b\u0002\u0010\u0003\u001a\u0011\u0010\u0006\u001a\u00020\u0005*\u00020\u0004¢\u0006\u0004\b\u0006\u0010\u0007¨\u0006\b"},
        d2 = {"", "value", "valueOrNull", "(Ljava/lang/String;)Ljava/lang/String;", "Lcom/jalveria/kcolapp/models/view/ProfileViewModel;", "Lcom/jalveria/kcolapp/models/api/Profile;", "toProfile", "(Lcom/jalveria/kcolapp/models/view/ProfileViewModel;)Lcom/jalveria/kcolapp/models/api/Profile;", "app_prodRelease"},
        k = 2,
        mv = {1, 1, 15}
)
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
      ProfileData data = new ProfileData(null, title, null, firstName, lastName, null, phoneNumber, email, language, null, has247Equipment, null, showEntrapmentCard, null, null, null, dispatchOptions, null, null, null, 977445, null);
      return new Profile(data);
   }

   public static final String valueOrNull(String value) {
      return StringsKt.trim(value).toString().length() == 0 ? null : value;
   }
}
