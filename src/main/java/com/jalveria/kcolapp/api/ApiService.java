/*
 * Retrofit interface declaring the app's REST endpoints: each method returns an unexecuted Call
 * that the caller must execute or enqueue, and relative paths are resolved against the base URL of
 * the Retrofit instance that creates it. Responses are converted into the listed model types. Raw
 * ResponseBody is used where the payload is read directly, and Unit where only the outcome
 * matters. Path segments come from @Path arguments, and the two @Url methods take their whole
 * address from the caller.
 */
package com.jalveria.kcolapp.api;

import com.jalveria.kcolapp.models.api.EquipmentDetails;
import com.jalveria.kcolapp.models.api.Equipments;
import com.jalveria.kcolapp.models.api.Languages;
import com.jalveria.kcolapp.models.api.LocationDetails;
import com.jalveria.kcolapp.models.api.Locations;
import com.jalveria.kcolapp.models.api.NotificationSettings;
import com.jalveria.kcolapp.models.api.PermissionsSettings;
import com.jalveria.kcolapp.models.api.Profile;
import com.jalveria.kcolapp.models.api.ProfileData;
import com.jalveria.kcolapp.models.api.SearchResult;
import com.jalveria.kcolapp.models.api.ServiceRequest;
import com.jalveria.kcolapp.models.api.TermsAndConditions;
import com.jalveria.kcolapp.models.api.Translations;
import com.jalveria.kcolapp.models.api.UserInfo;
import com.jalveria.kcolapp.models.api.WorkOrderTranslations;
import com.jalveria.kcolapp.models.api.contact.KoneContactDetails;
import com.jalveria.kcolapp.models.api.contact.KoneContacts;
import com.jalveria.kcolapp.models.api.equipment.ConnectionStatusRequest;
import com.jalveria.kcolapp.models.api.equipment.ConnectionStatusResponse;
import com.jalveria.kcolapp.models.api.portfolios.PortfolioEquipmentResponse;
import com.jalveria.kcolapp.models.api.portfolios.PortfoliosResponse;
import com.jalveria.kcolapp.models.api.reports.ReportRequest;
import com.jalveria.kcolapp.models.api.reports.ReportsResponse;
import com.jalveria.kcolapp.models.api.work_orders.ServiceNeedCodes;
import com.jalveria.kcolapp.models.api.work_orders.WorkOrderDetailDataModel;
import com.jalveria.kcolapp.models.api.work_orders.WorkOrdersExtendedDataModel;
import com.jalveria.kcolapp.restart.RestartEventsResponse;

import kotlin.Unit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    @GET("equipment")
    public Call<Equipments> getEquipment();

    /**
     * Same resource as getEquipment, but with a fixed status query baked into the path, so the
     * server does the filtering and callers cannot change the value.
     */
    @GET("equipment?status=247")
    Call<Equipments> getActiveEquipment();

    /**
     * No path in the annotation, so the request goes to whatever URL the caller passes; a relative
     * string is still resolved against the base URL.
     */
    @GET
    Call<UserInfo> getUserInfo(@Url String url);

    @GET("equipment/{id}")
    public Call<EquipmentDetails> getEquipmentDetails(@Path("id") String id);

    @GET("profile")
    public Call<Profile> fetchProfile();

    /**
     * PATCH sends only the fields in ProfileData. The Unit response type means callers get the
     * success or failure of the call but no payload.
     */
    @PATCH("profile")
    Call<Unit> updateProfile(@Body ProfileData profileData);

    @GET("profile/languages")
    public Call<Languages> getLanguages();

    @GET("content/translations/workorder")
    Call<WorkOrderTranslations> getWorkOrderTranslations();

    @GET("serviceorders/{id}")
    Call<WorkOrderDetailDataModel> getWorkOrderDetail(@Path("id") String id);

    @GET("serviceorders")
    Call<WorkOrdersExtendedDataModel> getWorkOrders(@Query("group") String group);

    @PATCH("profile/settings/notifications")
    Call<Unit> updateNotificationSettings(@Body NotificationSettings settings);

    @GET("profile/settings/notifications")
    Call<NotificationSettings> getNotificationSettings();
    @GET("profile/settings/permissions")
    Call<PermissionsSettings> getPermissionsSettings();

    @POST("equipment/connectionstatus")
    Call<ConnectionStatusResponse> checkConnectionStatus(@Body ConnectionStatusRequest request);

    @GET("restartevents")
    public Call<RestartEventsResponse> getRestartEvents();

    @GET("content/translations")
    Call<Translations> getTranslations();

    @GET("content/termsandconditions")
    Call<TermsAndConditions> getTermsAndConditions();

    @GET("locations")
    Call<Locations> getLocations();

    @GET("locations/{id}")
    Call<LocationDetails> getLocationDetails(@Path("id") String id);

    @GET("serviceorders/serviceneedcodes")
    Call<ServiceNeedCodes> getServiceNeedCodes();

    @GET("contacts/kone-contacts")
    Call<KoneContacts> getKoneContacts();

    @GET("")
    Call<KoneContactDetails> getContactDetails(@Url String url);

    @GET("content/reports")
    Call<ReportsResponse> getReports();

	@POST("servicerequests")
    Call<Unit> createServiceRequest(@Body ServiceRequest serviceRequest);

    /**
     * Returns the raw ResponseBody rather than a model, so the caller reads the report content
     * itself and must close the body when done.
     */
    @POST("content/reports")
    Call<ResponseBody> createReport(@Body ReportRequest reportRequest);

    /**
     * The report is fetched by id as an unparsed body, in the same way as createReport.
     */
    @GET("content/reports/{id}")
    Call<ResponseBody> getReport(@Path("id") String id);
	
	@GET("portfolios")
    Call<PortfoliosResponse> getPortfolios();
    
    @GET("portfolios/{id}/equipment")
    Call<PortfolioEquipmentResponse> getPortfolioEquipment(@Path("id") String id);
    
    /**
     * Both search parameters travel as request headers named searchType and searchTerm, not as
     * query parameters, so they never appear in the URL.
     */
    @GET("search")
    Call<SearchResult> search(@Header("searchType") String searchType, @Header("searchTerm") String searchTerm);
}
