/*
 * UI-facing reports contract. Its results are Resource values that wrap view models or a file Uri
 * instead of API responses. Extending LogoutHandler lets the implementation drop cached report
 * files on logout.
 */
package com.jalveria.kcolapp.reports;

import android.net.Uri;

import com.jalveria.kcolapp.api.LogoutHandler;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.models.view.reports.CreateReportViewModel;
import com.jalveria.kcolapp.models.view.reports.ReportCreatedViewModel;
import com.jalveria.kcolapp.models.view.reports.ReportListViewModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ReportsRepository extends LogoutHandler {
  void listReports(Function1<? super Resource<List<ReportListViewModel>>, Unit> callback);

  void createReport(CreateReportViewModel createReportViewModel, Function1<? super Resource<ReportCreatedViewModel>, Unit> callback);

  void downloadReport(String id, Function1<? super Resource<Uri>, Unit> callback);
}
