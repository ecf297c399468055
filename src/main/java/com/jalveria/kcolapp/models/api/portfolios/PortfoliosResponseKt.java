package com.jalveria.kcolapp.models.api.portfolios;

import com.jalveria.kcolapp.equipment.AppLogger;
import com.jalveria.kcolapp.models.view.portfolios.FilterItemViewModel;

import kotlin.Metadata;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"\u0000\f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\u001a\u0013\u0010\u0002\u001a\u0004\u0018\u00010\u0001*\u00020\u0000¢\u0006\u0004\b\u0002\u0010\u0003¨\u0006\u0004"},
        d2 = {"Lcom/jalveria/kcolapp/models/api/portfolios/Portfolio;", "Lcom/jalveria/kcolapp/models/view/portfolios/FilterItemViewModel;", "toListViewModel", "(Lcom/jalveria/kcolapp/models/api/portfolios/Portfolio;)Lcom/jalveria/kcolapp/models/view/portfolios/FilterItemViewModel;", "app_prodRelease"},
        k = 2,
        mv = {1, 1, 15}
)
public final class PortfoliosResponseKt {
   public static final FilterItemViewModel toListViewModel(Portfolio $this$toListViewModel) {
      FilterItemViewModel model;
      try {
         String portfolioId = $this$toListViewModel.getPortfolioId();
         if (portfolioId == null) {
            throw new IllegalStateException("Encountered null value in portfolioId.");
         }

         String name = $this$toListViewModel.getName();
         if (name == null) {
            throw new IllegalStateException("Encountered null value in name.");
         }

         // mask 4: the selection flag's declared default is used
         model = new FilterItemViewModel(portfolioId, name, false);
      } catch (Exception e) {
         AppLogger.instance.logError("Unable to parse portfolio.", e);
         model = null;
      }

      return model;
   }
}
