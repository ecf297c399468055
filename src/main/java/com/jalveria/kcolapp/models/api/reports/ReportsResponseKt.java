package com.jalveria.kcolapp.models.api.reports;

import com.jalveria.kcolapp.models.view.reports.ReportListViewModel;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import kotlin.Metadata;
import kotlin.text.StringsKt;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"\u0000\f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\u001a\u0013\u0010\u0002\u001a\u0004\u0018\u00010\u0001*\u00020\u0000¢\u0006\u0004\b\u0002\u0010\u0003¨\u0006\u0004"},
        d2 = {"Lcom/jalveria/kcolapp/models/api/reports/Report;", "Lcom/jalveria/kcolapp/models/view/reports/ReportListViewModel;", "toReportListViewModel", "(Lcom/jalveria/kcolapp/models/api/reports/Report;)Lcom/jalveria/kcolapp/models/view/reports/ReportListViewModel;", "app_prodRelease"},
        k = 2,
        mv = {1, 1, 15}
)
public final class ReportsResponseKt {
   public static final ReportListViewModel toReportListViewModel(Report $this$toReportListViewModel) {
      ReportListViewModel model = null;
      try {
         String id = $this$toReportListViewModel.getId();
         String reportName = $this$toReportListViewModel.getReportName();
         String name = reportName == null ? "" : reportName;
         String dateLabel = $this$toReportListViewModel.getDateLabel();
         String sizeLabel = $this$toReportListViewModel.getSizeLabel();
         LocalDateTime createdDate = LocalDateTime.parse($this$toReportListViewModel.getCreatedDate(), DateTimeFormatter.ISO_OFFSET_DATE_TIME);
         String size = $this$toReportListViewModel.getSize();
         Long parsedSize;
         long sizeValue;
         if (size != null && (parsedSize = StringsKt.toLongOrNull(size)) != null) {
            sizeValue = parsedSize;
         } else {
            sizeValue = 0L;
         }

         boolean isNew = $this$toReportListViewModel.getIsNew();
         model = new ReportListViewModel(id, isNew, name, dateLabel, sizeLabel, createdDate, sizeValue);
      } catch (Exception e) {
         // a report that cannot be parsed is mapped to null
      }

      return model;
   }
}
