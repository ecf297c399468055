/*
 * Checks that backend answers become the view models the screens show: work order status letters,
 * equipment details, activity types, the profile in both directions and list entries. Some tests
 * load through the repositories reached via ServiceLocator against the running backend; others
 * feed hand-written JSON through Gson straight into the mapper functions, which reaches edge cases
 * the backend data does not hold. Repository calls answer through a callback: into stores the
 * Resource in an AtomicReference, and success waits for it, turns an Error into a failure and
 * unwraps the Success data. Every test runs between start, which starts the backend and signs in,
 * and stop.
 */
package com.jalveria.kcolapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.jalveria.kcolapp.api.ApiClient;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.models.api.EquipmentDetails;
import com.jalveria.kcolapp.models.api.EquipmentDetailsKt;
import com.jalveria.kcolapp.models.api.Languages;
import com.jalveria.kcolapp.models.api.LanguagesKt;
import com.jalveria.kcolapp.models.api.ProfileData;
import com.jalveria.kcolapp.models.api.portfolios.Portfolio;
import com.jalveria.kcolapp.models.api.portfolios.PortfoliosResponseKt;
import com.jalveria.kcolapp.models.api.reports.Report;
import com.jalveria.kcolapp.models.api.reports.ReportsResponseKt;
import com.jalveria.kcolapp.models.api.work_orders.WorkOrderDetailDataModel;
import com.jalveria.kcolapp.models.api.work_orders.WorkOrdersExtendedDataModel;
import com.jalveria.kcolapp.models.view.DispatchOption;
import com.jalveria.kcolapp.models.view.EquipmentDetailsViewModel;
import com.jalveria.kcolapp.models.view.EquipmentOperationStatus;
import com.jalveria.kcolapp.models.view.EquipmentStatus;
import com.jalveria.kcolapp.models.view.EquipmentType;
import com.jalveria.kcolapp.models.view.ProfileViewModel;
import com.jalveria.kcolapp.models.view.WorkOrderDetailsViewModel;
import com.jalveria.kcolapp.models.view.WorkOrderEnumType;
import com.jalveria.kcolapp.models.view.reports.ReportListViewModel;
import com.jalveria.kcolapp.workorders.WorkOrderMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Issue 4: the first commit's mappers carry the rules the screens show (status letters, equipment
 * type parsing, profile to view model) on the models the backend's answers parse into.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelsJobsTest {

    /**
     * One Gson for building models from inline JSON, so a mapper gets exactly the fields a case
     * needs without going over the network.
     */
    private final Gson gson = new Gson();

    @Before
    public void start() {
        // The backend comes up before signIn, so the sign-in and the later repository loads run
        // against it.
        TestHost.startBackend();
        TestHost.signIn();
    }

    @After
    public void stop() {
        // Stopped after every test, pass or fail, so each test's start brings it up again.
        TestHost.stopBackend();
    }

    /** Each status letter of the backend's work orders gives its status text key and progress picture. */
    @Test
    public void workOrderStatusLettersGiveStatusKeysAndProgress() {
        // Each row holds an order id the backend knows, the simplified status letter it should
        // carry and the translation key that letter must map to.
        String[][] orders = {
                {"5003", "A", "km3WorkOrderStatusNewWorkOrder"},
                {"5101", "B", "km3WorkOrderStatusPlanCreataed"},
                {"5002", "C", "km3WorkOrderStatusTechnicianOnTheWay"},
                {"5001", "D", "km3WorkOrderStatusWorkStarted"},
                {"5004", "E", "km3WorkOrderStatusWorkOngoing"},
                {"5005", "F", "km3WorkOrderStatusWaitingForWork"},
                {"5006", "G", "km3WorkOrderStatusTechnicianLeft"},
                {"5201", "H", "km3WorkOrderStatusWorkCompleted"},
        };
        // Matched to the rows by index: letters A and B give step 1, C step 2, D to F step 3, and
        // G and H step 4.
        int[] progress = {R.drawable.ic_work_order_progress_1, R.drawable.ic_work_order_progress_1,
                R.drawable.ic_work_order_progress_2, R.drawable.ic_work_order_progress_3,
                R.drawable.ic_work_order_progress_3, R.drawable.ic_work_order_progress_3,
                R.drawable.ic_work_order_progress_4, R.drawable.ic_work_order_progress_4};
        for (int i = 0; i < orders.length; i++) {
            // A fresh reference for each order, so the previous order's answer cannot satisfy the
            // wait in success.
            AtomicReference<Resource<WorkOrderDetailsViewModel>> result = new AtomicReference<>();
            ServiceLocator.getWorkOrdersRepository().loadWorkOrderDetails(orders[i][0], into(result));
            WorkOrderDetailsViewModel details = success(result);
            assertEquals(orders[i][1], details.getSimplifiedStatus());
            // The order id is the assertion message, so a failure names the row that broke.
            assertEquals(orders[i][0], orders[i][2], details.getStatusDescriptionTranslationKey());
            assertEquals(orders[i][0], progress[i], details.getProgressBar());
            // Only order 5001 also checks the equipment number and that a reported time was
            // parsed.
            if (orders[i][0].equals("5001")) {
                assertEquals("41234568", details.getEquipmentNumber());
                assertNotNull(details.getReportedDateTime());
            }
        }
        // A missing or unknown letter reads as a fetch error, on the first progress step.
        for (String letter : new String[]{null, "Z"}) {
            // The JSON holds either a bare null or the quoted letter, so both the missing and the
            // unknown case reach the mapper as real parsed input.
            WorkOrderDetailDataModel.WorkOrder order = gson.fromJson(
                    "{\"serviceOrderId\":\"9\",\"equipmentNumber\":\"0007\",\"simplifiedStatus\":"
                            + (letter == null ? "null" : "\"" + letter + "\"") + "}",
                    WorkOrderDetailDataModel.WorkOrder.class);
            // Called directly, with no repository in between, so only the mapper's fallback is
            // under test.
            WorkOrderDetailsViewModel details = WorkOrderMapper.toWorkOrderDetailsViewModel(order);
            assertEquals("km3ErrorOnFetch", details.getStatusDescriptionTranslationKey());
            assertEquals(R.drawable.ic_work_order_progress_1, details.getProgressBar());
        }
    }

    /** Equipment details as the details screen gets them: type, number, name, building and status. */
    @Test
    public void equipmentDetailsParseTypeNameAndStatus() {
        // Goes through the loader's loadAll, the same path the details screen uses, with the
        // backend's data for that number.
        EquipmentDetailsViewModel lift = loadEquipment("41234568");
        assertEquals(EquipmentType.ELEVATOR, lift.getEquipmentType());
        assertEquals("41234568", lift.getEquipmentNumber());
        assertEquals("A2", lift.getEquipmentName());
        assertTrue(lift.is247equipment());
        assertEquals("Harbour House", lift.getBuildingName());
        // The address is built from its parts joined by a comma and a space.
        assertEquals("Satamakatu 1, Helsinki, 00160, Uusimaa", lift.getAddress());
        // REPAIR comes together with OUT_OF_OPERATION for this unit.
        assertEquals(EquipmentStatus.REPAIR, lift.getStatus());
        assertEquals(EquipmentOperationStatus.OUT_OF_OPERATION, lift.getOutOfOperation());

        // An entrapment outranks the work order's activity type (a callout).
        assertEquals(EquipmentStatus.ENTRAPMENT, loadEquipment("42000001").getStatus());
        // A moving walk's type name parses to AUTOWALK, and its work order gives TROUBLESHOOTING.
        EquipmentDetailsViewModel walk = loadEquipment("43000001");
        assertEquals(EquipmentType.AUTOWALK, walk.getEquipmentType());
        assertEquals(EquipmentStatus.TROUBLESHOOTING, walk.getStatus());
        assertEquals(EquipmentType.DOOR, loadEquipment("42000002").getEquipmentType());
        // Locality "-" and the serial placeholder fall back to the platform for the name.
        EquipmentDetailsViewModel other = loadEquipment("43000002");
        // An equipment with no current work order reads as ALL_GOOD and IN_OPERATION.
        assertEquals(EquipmentType.OTHER, other.getEquipmentType());
        assertEquals("Dock leveller", other.getEquipmentName());
        assertEquals(EquipmentStatus.ALL_GOOD, other.getStatus());
        assertEquals(EquipmentOperationStatus.IN_OPERATION, other.getOutOfOperation());
    }

    /** The parsing rules under the details: type names, leading zeros, locality and activity types. */
    @Test
    public void equipmentTypeAndActivityTypeParsingRules() {
        // The type name is trimmed before matching, so surrounding spaces still give ESCALATOR,
        // while a name outside the known set, such as Lift, falls to OTHER.
        assertEquals(EquipmentType.ESCALATOR, details("{\"equipmentTypeSimplified\":\" Escalator \"}").getEquipmentType());
        assertEquals(EquipmentType.OTHER, details("{\"equipmentTypeSimplified\":\"Lift\"}").getEquipmentType());
        // A number of only zeros loses all of them and becomes empty, and the locality is recased
        // to a capital first letter with the rest lower, so NORTH WING shows as North wing.
        EquipmentDetailsViewModel blank = details("{\"number\":\"000\",\"locality\":\"NORTH WING\"}");
        assertEquals(EquipmentType.OTHER, blank.getEquipmentType());
        assertEquals("", blank.getEquipmentNumber());
        assertEquals("North wing", blank.getEquipmentName());
        // With no timezone in the data, the view model defaults to +0000.
        assertEquals("+0000", blank.getTimezone());
        // Even a null equipmentData maps without throwing, and gives OTHER.
        assertEquals(EquipmentType.OTHER, EquipmentDetailsKt.toEquipmentDetailsViewModel(new EquipmentDetails(null)).getEquipmentType());

        // Activity types match regardless of case and of a space versus an underscore between the
        // words.
        assertEquals(WorkOrderEnumType.PREVENTIVECHECK, activityType("Preventive check"));
        assertEquals(WorkOrderEnumType.PREVENTIVECHECK, activityType("PREVENTIVE_CHECK"));
        assertEquals(WorkOrderEnumType.CALLOUT, activityType("callout"));
        // A value outside the known types, or null, gives a null activity type instead of an
        // exception.
        assertNull(activityType("Painting"));
        assertNull(activityType(null));
    }

    /** The profile shown for editing, and what an edit sends back to the backend. */
    @Test
    public void profileMapsToViewModelAndBack() throws Exception {
        // Loads the profile from the backend through the repository that the edit screen uses.
        AtomicReference<Resource<ProfileViewModel>> loaded = new AtomicReference<>();
        ServiceLocator.instance.getProfileRepository().refreshProfile(into(loaded));
        ProfileViewModel profile = success(loaded);
        assertEquals("Ada", profile.getFirstName());
        assertEquals("Lovelace", profile.getLastName());
        // Before editing, the title's key and label are both the backend's salutation.
        assertEquals("Ms", profile.getTitle().getKey());
        assertEquals("Ms", profile.getTitle().getLabel());
        assertEquals("en_US", profile.getLanguage().getKey());
        assertEquals("+358401234567", profile.getPhoneNumber());
        assertEquals(Arrays.asList(DispatchOption.TODAY_WITHIN_SERVICE_HOURS,
                DispatchOption.TODAY_OUTSIDE_SERVICE_HOURS, DispatchOption.NEXT_MAINTENANCE_VISIT),
                profile.getDispatchOptions());
        // Boxed Integer, so the comparison is against Integer.valueOf rather than an int.
        assertEquals(Integer.valueOf(4), profile.getHas247Equipment());

        profile.setFirstName("Augusta");
        profile.getTitle().setLabel("Dr");
        // Whitespace only, to check that a blank number is not sent.
        profile.setPhoneNumber("  ");
        // The list is changed in place; what remains keeps its order for the update.
        profile.getDispatchOptions().remove(DispatchOption.TODAY_OUTSIDE_SERVICE_HOURS);
        AtomicReference<Resource<ProfileViewModel>> saved = new AtomicReference<>();
        // The update must succeed before the backend is read back below.
        ServiceLocator.instance.getProfileRepository().updateProfile(profile, into(saved));
        success(saved);

        // Read straight from the API with a blocking execute, bypassing the repository, so the
        // assertions see what the backend stored rather than what the app holds.
        ProfileData kept = ApiClient.getApiInterface().fetchProfile().execute().body().getProfileData();
        assertEquals("Augusta", kept.getFirstName());
        // The edited title label goes back as the salutation.
        assertEquals("Dr", kept.getSalutation());
        // A blank phone number is not sent, so the backend keeps the old one.
        assertEquals("+358401234567", kept.getPhoneNumber());
        // Dispatch options go out as their enum names, in the list's order.
        assertEquals(Arrays.asList("TODAY_WITHIN_SERVICE_HOURS", "NEXT_MAINTENANCE_VISIT"), kept.getDispatchOptions());
        // The held profile is patched with the edit.
        assertEquals("Augusta", ServiceLocator.instance.getProfileRepository().getProfileViewModel().getFirstName());
        // Unknown dispatch values from the API are dropped, the order kept.
        assertEquals(Arrays.asList(DispatchOption.NEXT_MAINTENANCE_VISIT, DispatchOption.TODAY_WITHIN_SERVICE_HOURS),
                DispatchOption.Companion.fromValues(Arrays.asList("NEXT_MAINTENANCE_VISIT", "SOMETIME", "TODAY_WITHIN_SERVICE_HOURS")));
    }

    /** List entries the mappers cannot read are left out instead of breaking the list. */
    @Test
    public void unreadableListEntriesMapToNothing() {
        // A report without a name gets an empty label, and a size of 12kB that is not a plain
        // number maps to 0; the created time keeps its own offset, so the hour stays 10.
        ReportListViewModel report = ReportsResponseKt.toReportListViewModel(gson.fromJson(
                "{\"id\":\"R1\",\"createdDate\":\"2024-02-01T10:00:00+02:00\",\"size\":\"12kB\",\"isNew\":true}", Report.class));
        assertEquals("", report.getNameLabel());
        assertEquals(0L, report.getSize());
        assertEquals(10, report.getCreatedDate().getHour());
        // A created date that does not parse drops the whole entry to null.
        assertNull(ReportsResponseKt.toReportListViewModel(gson.fromJson(
                "{\"id\":\"R2\",\"createdDate\":\"1 Feb 2024\",\"isNew\":false}", Report.class)));
        // A portfolio without a name maps to null; with one, its name is kept.
        assertNull(PortfoliosResponseKt.toListViewModel(new Portfolio("P1", null)));
        assertEquals("Helsinki region", PortfoliosResponseKt.toListViewModel(new Portfolio("P1", "Helsinki region")).getName());

        // A language without a locale is dropped, one without a label stays with an empty label,
        // so three entries give two.
        Map<String, String> languages = LanguagesKt.transform(gson.fromJson(
                "{\"languages\":[{\"locale\":\"fi_FI\",\"label\":\"Suomi\"},{\"label\":\"None\"},{\"locale\":\"sv_SE\"}]}", Languages.class));
        assertEquals(2, languages.size());
        assertEquals("Suomi", languages.get("fi_FI"));
        assertEquals("", languages.get("sv_SE"));
    }

    /**
     * Blocks until the loader answers and fails the test on an error.
     */
    private EquipmentDetailsViewModel loadEquipment(String number) {
        AtomicReference<Resource<EquipmentDetailsViewModel>> result = new AtomicReference<>();
        ServiceLocator.instance.getEquipmentDetailsLoader().loadAll(number, into(result));
        return success(result);
    }

    /**
     * Wraps the given fragment under equipmentData, the key the mapper reads the equipment from.
     */
    private EquipmentDetailsViewModel details(String equipmentData) {
        EquipmentDetails details = gson.fromJson("{\"equipmentData\":" + equipmentData + "}", EquipmentDetails.class);
        return EquipmentDetailsKt.toEquipmentDetailsViewModel(details);
    }

    /**
     * Entrapment is false, so the activity type alone decides the mapped type and an entrapment
     * cannot outrank it.
     */
    private WorkOrderEnumType activityType(String activityType) {
        WorkOrdersExtendedDataModel.ServiceOrders.ServiceOrder order = gson.fromJson(
                "{\"serviceOrderId\":\"1\",\"equipmentNumber\":\"0001\",\"entrapment\":false,\"activityType\":"
                        + (activityType == null ? "null" : "\"" + activityType + "\"") + "}",
                WorkOrdersExtendedDataModel.ServiceOrders.ServiceOrder.class);
        return WorkOrderMapper.toWorkOrderViewModel(order).getActivityType();
    }

    /**
     * Adapts an AtomicReference to the Kotlin callback the repositories take: it keeps the last
     * Resource and returns Unit, which Java must return explicitly.
     */
    private static <T> Function1<Resource<T>, Unit> into(AtomicReference<Resource<T>> result) {
        return resource -> {
            result.set(resource);
            return Unit.INSTANCE;
        };
    }

    /**
     * The casts to Error and Success are unchecked because the type argument is erased at run
     * time.
     */
    @SuppressWarnings("unchecked")
    private static <T> T success(AtomicReference<Resource<T>> result) {
        // Fails with no answer when TestHost.waitFor gives up before any callback arrived.
        assertTrue("no answer", TestHost.waitFor(() -> result.get() != null));
        Resource<T> resource = result.get();
        // An Error fails with its message, so the backend's reason shows in the test report.
        if (resource instanceof Resource.Error) {
            throw new AssertionError("error: " + ((Resource.Error<T>) resource).getMessage());
        }
        // Any other Resource that is neither Error nor Success fails here rather than being
        // unwrapped.
        assertTrue("not a success: " + resource, resource instanceof Resource.Success);
        return ((Resource.Success<T>) resource).getData();
    }
}
