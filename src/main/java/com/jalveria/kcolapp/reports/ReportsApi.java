/*
 * Asynchronous reports contract. Listing, submitting and downloading each deliver their outcome as
 * a Resource to a Kotlin callback instead of returning it. clearCache drops locally kept report
 * files.
 */
package com.jalveria.kcolapp.reports;

import android.net.Uri;

import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.models.api.reports.CreateReportResponse;
import com.jalveria.kcolapp.models.api.reports.ReportRequest;
import com.jalveria.kcolapp.models.api.reports.ReportsResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ReportsApi {
  void listReports(Function1<? super Resource<ReportsResponse>, Unit> callback);

  void submitReport(ReportRequest report, Function1<? super Resource<CreateReportResponse>, Unit> callback);

  void downloadReport(String id, Function1<? super Resource<Uri>, Unit> callback);

  void clearCache();
}
