/*
 * Adapts ReportsApi results into view-model Resources for the UI. Each method hands the service
 * its own Function1, converts the Resource it receives, and then invokes the caller's callback.
 * Loading and Error are rebuilt with the same content. Success data is mapped: report lists become
 * ReportListViewModel items, and creation results become a ReportCreatedViewModel that holds
 * either a file Uri or a report id. Resource values other than Success, Loading and Error are
 * dropped without calling back.
 */
package com.jalveria.kcolapp.reports;

import android.net.Uri;

import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.models.api.reports.CreateReportResponse;
import com.jalveria.kcolapp.models.api.reports.Report;
import com.jalveria.kcolapp.models.api.reports.ReportsList;
import com.jalveria.kcolapp.models.api.reports.ReportsResponse;
import com.jalveria.kcolapp.models.api.reports.ReportsResponseKt;
import com.jalveria.kcolapp.models.view.reports.CreateReportViewModel;
import com.jalveria.kcolapp.models.view.reports.CreateReportViewModelKt;
import com.jalveria.kcolapp.models.view.reports.ReportCreatedViewModel;
import com.jalveria.kcolapp.models.view.reports.ReportListViewModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class ReportsRepositoryImpl implements ReportsRepository {
  /**
   * All network calls and report file handling go through this service.
   */
  private final ReportsApi service;

  public ReportsRepositoryImpl(ReportsApi reportsService) {
    this.service = reportsService;
  }

  /**
   * Uses a ReportsApiClient with a new ReportFileStore and the locator's error handler.
   */
  public ReportsRepositoryImpl() {
    this(new ReportsApiClient(null, null, 3, null));
  }

  @Override
  public void listReports(final Function1<? super Resource<List<ReportListViewModel>>, Unit> callback) {
    this.service.listReports(new Function1<Resource<ReportsResponse>, Unit>() {
      @Override
      public Unit invoke(Resource<ReportsResponse> result) {
        Iterable<Report> reports;
        if (result instanceof Resource.Success) {
          ReportsList list = ((Resource.Success<ReportsResponse>) result).getData().getList();
          if (list != null) {
            reports = list.getReports();
            if (reports != null) {
              List<ReportListViewModel> reportListViewModels = new ArrayList<>();
              for (Report report : reports) {
                // A report whose mapping yields null is skipped, so the result can be shorter than
                // the response. For example, three reports with one unmappable give two items.
                ReportListViewModel model = ReportsResponseKt.toReportListViewModel(report);
                if (model != null) {
                  reportListViewModels.add(model);
                }
              }

              // An account without reports gets an empty list.
              callback.invoke(new Resource.Success<>(reportListViewModels));
              return Unit.INSTANCE;
            }
          }

          // Reached when a successful body has no report list.
          callback.invoke(new Resource.Error<>("Unexpected response."));
        } else if (result instanceof Resource.Loading) {
          // A fresh Loading is passed on rather than the received instance, because the element
          // type differs.
          callback.invoke(new Resource.Loading<>());
        } else if (result instanceof Resource.Error) {
          // The service's message is kept unchanged.
          callback.invoke(new Resource.Error<>(((Resource.Error<ReportsResponse>) result).getMessage()));
        }

        return Unit.INSTANCE;
      }
    });
  }

  @Override
  public void logout() {
    // Clears the report files kept by the service, so they are not left in place after logout.
    this.service.clearCache();
  }

  @Override
  public void createReport(CreateReportViewModel createReportViewModel, final Function1<? super Resource<ReportCreatedViewModel>, Unit> callback) {
    // The view model is turned into the API request before submission.
    this.service.submitReport(CreateReportViewModelKt.toReportRequest(createReportViewModel), new Function1<Resource<CreateReportResponse>, Unit>() {
      @Override
      public Unit invoke(Resource<CreateReportResponse> result) {
        if (result instanceof Resource.Success) {
          CreateReportResponse data = ((Resource.Success<CreateReportResponse>) result).getData();
          // The uri is set only when the server answered with a PDF that was stored.
          Uri uri = data.getUri();
          if (uri != null) {
            callback.invoke(new Resource.Success<>(new ReportCreatedViewModel(uri, null)));
            return Unit.INSTANCE;
          }

          // Without a stored PDF, the first non-empty report id identifies the created report.
          ReportsResponse reportsResponse = data.getReportsResponse();
          if (reportsResponse != null) {
            ReportsList list = reportsResponse.getList();
            if (list != null) {
              Iterable<Report> reports = list.getReports();
              if (reports != null) {
                List<String> ids = new ArrayList<>();
                for (Report report : reports) {
                  String id = report.getId();
                  // Empty ids are ignored. For example, ids "", "r7" and "r9" give the reportId
                  // "r7".
                  if (id.length() > 0) {
                    ids.add(id);
                  }
                }

                String reportId = CollectionsKt.firstOrNull(ids);
                if (reportId != null) {
                  callback.invoke(new Resource.Success<>(new ReportCreatedViewModel(null, reportId)));
                  return Unit.INSTANCE;
                }
              }
            }
          }

          // Reached for JSON metadata with no list, no reports, or only empty ids.
          callback.invoke(new Resource.Error<>("Unexpected response."));
        } else if (result instanceof Resource.Loading) {
          callback.invoke(new Resource.Loading<>());
        } else if (result instanceof Resource.Error) {
          callback.invoke(new Resource.Error<>(((Resource.Error<CreateReportResponse>) result).getMessage()));
        }

        return Unit.INSTANCE;
      }
    });
  }

  @Override
  public void downloadReport(String id, final Function1<? super Resource<Uri>, Unit> callback) {
    // Passes the id through unchanged. File storage happens in the service, so only the Resource
    // wrapper is rebuilt here.
    this.service.downloadReport(id, new Function1<Resource<Uri>, Unit>() {
      @Override
      public Unit invoke(Resource<Uri> result) {
        Resource<Uri> forwarded;
        if (result instanceof Resource.Success) {
          forwarded = new Resource.Success<>(((Resource.Success<Uri>) result).getData());
        } else if (result instanceof Resource.Loading) {
          forwarded = new Resource.Loading<>();
        } else {
          // Any other Resource subclass ends here without a callback.
          if (!(result instanceof Resource.Error)) {
            return Unit.INSTANCE;
          }

          forwarded = new Resource.Error<>(((Resource.Error<Uri>) result).getMessage());
        }

        callback.invoke(forwarded);
        return Unit.INSTANCE;
      }
    });
  }
}
