/*
 * Captures ReportsResponse as a Gson TypeToken, so fromJson receives its full type.
 */
package com.jalveria.kcolapp.reports;

import com.google.gson.reflect.TypeToken;
import com.jalveria.kcolapp.models.api.reports.ReportsResponse;

public final class ReportsResponseType extends TypeToken<ReportsResponse> {
  ReportsResponseType() {
  }
}
