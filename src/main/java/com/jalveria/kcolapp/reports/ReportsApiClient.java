/*
 * Runs report requests through ApiClient's Retrofit interface and turns each HTTP outcome into a
 * Resource passed to the caller's callback. Report PDFs are written through the ReportFileStore
 * and handed back as a Uri. Transport failures become an Error carrying the throwable's message.
 * Unsuccessful responses go first to the RetryErrorHandler, and only when it declines one does the
 * callback get an Error with the HTTP message. Every request is enqueued, so results arrive later
 * through Retrofit's callbacks, not before the method returns.
 */
package com.jalveria.kcolapp.reports;

import android.net.Uri;

import com.google.gson.Gson;
import com.jalveria.kcolapp.api.ApiClient;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.error.FailedCall;
import com.jalveria.kcolapp.error.RetryErrorHandler;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.models.api.reports.CreateReportResponse;
import com.jalveria.kcolapp.models.api.reports.ReportRequest;
import com.jalveria.kcolapp.models.api.reports.ReportsResponse;

import java.lang.reflect.Type;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ReportsApiClient implements ReportsApi {
  /**
   * Writes report PDFs from submit and download responses, and is emptied by clearCache.
   */
  private final ReportFileStore reportFileStore;
  /**
   * Gets first refusal on every unsuccessful HTTP response from the three requests below.
   */
  private final RetryErrorHandler errorService;

  public ReportsApiClient(ReportFileStore reportFileStore, RetryErrorHandler errorService) {
    this.reportFileStore = reportFileStore;
    this.errorService = errorService;
  }

  // Applies the default for each argument whose bit is set in the mask.
  public ReportsApiClient(ReportFileStore reportFileStore, RetryErrorHandler errorService, int defaults, DefaultConstructorMarker marker) {
    // Each set bit in defaults replaces the matching argument. For example, 3 (bits 1 and 2)
    // builds a new ReportFileStore and takes the locator's error handler, while 1 replaces only
    // the file store and keeps the given handler.
    this((defaults & 1) != 0 ? new ReportFileStore(null, 1, null) : reportFileStore,
        (defaults & 2) != 0 ? ServiceLocator.Companion.getErrorHandler() : errorService);
  }

  @Override
  public void listReports(final Function1<? super Resource<ReportsResponse>, Unit> callback) {
    ApiClient.Companion.getApiInterface().getReports().enqueue(new Callback<ReportsResponse>() {
      @Override
      public void onResponse(Call<ReportsResponse> call, Response<ReportsResponse> response) {
        // A non-2xx response is offered to errorService together with a clone of the call and this
        // same callback. A Retrofit Call runs only once, so only the clone could be enqueued
        // again. When the handler returns true it owns the outcome, and nothing reaches the
        // callback from here.
        if (response.isSuccessful()) {
          ReportsResponse it = response.body();
          if (it != null) {
            callback.invoke(new Resource.Success<>(it));
          } else {
            // A 2xx response with no parsed body is passed on as Loading, not as Success or Error.
            callback.invoke(new Resource.Loading<>());
          }
        } else if (!ReportsApiClient.this.errorService.handleErrorResponse(response, new FailedCall<>(call.clone(), this))) {
          callback.invoke(new Resource.Error<>(response.message()));
        }

      }

      @Override
      public void onFailure(Call<ReportsResponse> call, Throwable t) {
        // getLocalizedMessage can be null, for example for an exception made without a message, so
        // toString supplies at least the exception's class name.
        callback.invoke(new Resource.Error<>(t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString()));
      }
    });
  }

  @Override
  public void submitReport(final ReportRequest report, final Function1<? super Resource<CreateReportResponse>, Unit> callback) {
    // The body is taken raw, because its Content-Type decides below whether it is parsed as JSON
    // or stored as a file.
    ApiClient.Companion.getApiInterface().createReport(report).enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
          ResponseBody responseBody = response.body();
          if (responseBody == null) {
            callback.invoke(new Resource.Loading<>());
          } else {
            // OkHttp matches header names without regard to case.
            String contentType = response.headers().get("Content-Type");
            if (contentType != null) {
              // The server answers either with report metadata (JSON) or with the report PDF itself.
              Unit handled = null;
              // This is a case-sensitive prefix test, so "application/json; charset=utf-8" matches
              // but "Application/JSON" does not.
              if (StringsKt.startsWith(contentType, "application/json", false)) {
                try {
                  Gson gson = new Gson();
                  // string() reads the whole body into memory and closes it, so this branch needs
                  // no explicit close.
                  String json = responseBody.string();
                  Type type = (new ReportsResponseType()).getType();
                  ReportsResponse reportsResponse = gson.fromJson(json, type);
                  if (reportsResponse != null) {
                    // Default mask 1 leaves the uri at its default, so only the parsed metadata is
                    // set.
                    CreateReportResponse createReportResponse = new CreateReportResponse(null, reportsResponse, 1, null);
                    callback.invoke(new Resource.Success<>(createReportResponse));
                    handled = Unit.INSTANCE;
                  } else {
                    handled = callback.invoke(new Resource.Error<>("Unable to parse report meta data."));
                  }
                } catch (Exception e) {
                  // Any failure while reading or parsing, such as malformed JSON, becomes an Error
                  // that carries the exception's message.
                  handled = callback.invoke(new Resource.Error<>("Unable to parse report meta data: " + e.getMessage()));
                }
              } else if (StringsKt.startsWith(contentType, "application/pdf", false)) {
                // A null Uri means the store could not write the PDF.
                Uri reportAsset = ReportsApiClient.this.reportFileStore.storeNewReport(responseBody.byteStream());
                if (reportAsset != null) {
                  // Default mask 2 leaves the metadata at its default, so only the stored file's
                  // Uri is set.
                  CreateReportResponse createReportResponse = new CreateReportResponse(reportAsset, null, 2, null);
                  callback.invoke(new Resource.Success<>(createReportResponse));
                  handled = Unit.INSTANCE;
                }
                else {
                  handled = callback.invoke(new Resource.Error<>("Unable to store the report file."));
                }
              } else {
                // Closed here because this body is never read.
                responseBody.close();
                handled = callback.invoke(new Resource.Error<>("Non supported Content-Type received: " + contentType));
              }

              if (handled != null) {
                return;
              }
            }

            // Reached only when the Content-Type header is absent.
            responseBody.close();
            callback.invoke(new Resource.Error<>("No Content-Type header provided."));
          }
        } else if (!ReportsApiClient.this.errorService.handleErrorResponse(response, new FailedCall<>(call.clone(), this))) {
          callback.invoke(new Resource.Error<>(response.message()));
        }

      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        callback.invoke(new Resource.Error<>(t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString()));
      }
    });
  }

  @Override
  public void downloadReport(final String id, final Function1<? super Resource<Uri>, Unit> callback) {
    ApiClient.Companion.getApiInterface().getReport(id).enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // A missing body and a failed store both end in the same Error below.
        if (response.isSuccessful()) {
          ResponseBody responseBody = response.body();
          if (responseBody != null) {
            // The file is stored under the caller's id. Submitted PDFs instead go through
            // storeNewReport, which takes no id.
            Uri reportAsset = ReportsApiClient.this.reportFileStore.storeReport(id, responseBody.byteStream());
            if (reportAsset != null) {
              callback.invoke(new Resource.Success<>(reportAsset));
              return;
            }
          }

          // No body, or the file could not be stored.
          callback.invoke(new Resource.Error<>("Unable to store the report file."));
        } else if (!ReportsApiClient.this.errorService.handleErrorResponse(response, new FailedCall<>(call.clone(), this))) {
          callback.invoke(new Resource.Error<>(response.message()));
        }

      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        callback.invoke(new Resource.Error<>(t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString()));
      }
    });
  }

  @Override
  public void clearCache() {
    // Only local report files are affected, and no request is sent.
    this.reportFileStore.clearReports();
  }
}
