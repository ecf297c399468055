package com.jalveria.kcolapp.models.api.reports;

import com.jalveria.kcolapp.equipment.AppLogger;
import com.jalveria.kcolapp.models.view.reports.ReportListViewModel;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import kotlin.text.StringsKt;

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
         AppLogger.instance.logError("Unable to parse report.", e);
      }

      return model;
   }
}
