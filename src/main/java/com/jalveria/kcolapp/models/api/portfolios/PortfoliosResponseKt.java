package com.jalveria.kcolapp.models.api.portfolios;

import com.jalveria.kcolapp.equipment.AppLogger;
import com.jalveria.kcolapp.models.view.portfolios.FilterItemViewModel;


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
