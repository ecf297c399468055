/*
 * Checks each data repository the app reaches through ServiceLocator against the test backend,
 * which is started and signed into before every test and stopped after it. For each repository it
 * checks how the main call's answer is mapped, one failure answer, and what logout empties.
 * Callback calls are turned into values with TestHost.data, which yields the data an answer
 * carries, and with TestHost.error, which yields its error message; TestHost.into collects answers
 * without waiting for them. Some tests change the backend's data with restartBackendWith before
 * the calls they check, and several log out midway to see Unauthorized come back.
 */
package com.jalveria.kcolapp;

import static com.jalveria.kcolapp.TestHost.data;
import static com.jalveria.kcolapp.TestHost.error;
import static com.jalveria.kcolapp.TestHost.into;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.contacts.ContactsRepository;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.models.view.EquipmentNeedType;
import com.jalveria.kcolapp.models.view.NotificationSettingsViewModel;
import com.jalveria.kcolapp.models.view.ServiceNeedCodesViewModel;
import com.jalveria.kcolapp.models.view.WorkOrderDetailsViewModel;
import com.jalveria.kcolapp.models.view.WorkOrderEnumType;
import com.jalveria.kcolapp.models.view.WorkOrderGroupType;
import com.jalveria.kcolapp.models.view.WorkOrderViewModel;
import com.jalveria.kcolapp.models.view.contact.KoneContactDetailsViewModel;
import com.jalveria.kcolapp.models.view.reports.CreateReportViewModel;
import com.jalveria.kcolapp.models.view.reports.ReportCreatedViewModel;
import com.jalveria.kcolapp.models.view.reports.ReportListViewModel;
import com.jalveria.kcolapp.models.view.reports.ReportType;
import com.jalveria.kcolapp.models.view.request.Attachment;
import com.jalveria.kcolapp.models.view.request.AttachmentType;
import com.jalveria.kcolapp.models.view.request.Contact;
import com.jalveria.kcolapp.models.view.request.RequestRepairViewModel;
import com.jalveria.kcolapp.notifications.NotificationSettingsRepositoryImpl;
import com.jalveria.kcolapp.reports.ReportFileStore;
import com.jalveria.kcolapp.reports.ReportsRepositoryImpl;
import com.jalveria.kcolapp.request.RequestRepairService;
import com.jalveria.kcolapp.restart.RestartEventBadgeViewModel;
import com.jalveria.kcolapp.restart.RestartEventListViewModel;
import com.jalveria.kcolapp.restart.RestartRepositoryImpl;
import com.jalveria.kcolapp.workorders.WorkOrderRepositoryImpl;
import com.jalveria.kcolapp.workorders.WorkOrderSorter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Issue 8: the repositories of work orders, reports, restart events, contacts, notification settings,
 * repair requests and translations, each reached through ServiceLocator, against the backend stand-in:
 * the main call's data mapped, one error path, and what logout clears.
 */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {

    /**
     * Some repositories are got through this instance and others through static getters; both ways
     * are used as they stand.
     */
    private static final ServiceLocator locator = ServiceLocator.instance;

    @Before
    public void start() throws Exception {
        TestHost.startBackend();
        // Signing in after the backend is up gives every repository call a session, which the
        // logout steps later take away.
        TestHost.signIn();
    }

    @After
    public void stop() {
        // Stopped after every test, so a backend restarted with changed data does not carry over
        // to the next test.
        TestHost.stopBackend();
    }

    @Test
    public void workOrdersComeBackByGroupWithTrimmedEquipmentNumbers() {
        WorkOrderRepositoryImpl workOrders = ServiceLocator.getWorkOrdersRepository();
        List<WorkOrderViewModel> ongoing = data(cb -> workOrders.loadWorkOrdersByGroup(WorkOrderGroupType.ONGOING, cb));
        // Ids are sorted first, so the check does not depend on the order the backend returns the
        // orders in.
        assertEquals(Arrays.asList("5001", "5002", "5003", "5004", "5005", "5006"), sortedIds(ongoing));
        // get() throws when 5002 is missing, which fails the test before any field is checked.
        WorkOrderViewModel entrapment = ongoing.stream().filter(w -> "5002".equals(w.getId())).findFirst().get();
        // The mapped equipment number is compared in its eight-digit form.
        assertEquals("42000001", entrapment.getEquipmentNumber());
        assertEquals(WorkOrderEnumType.CALLOUT, entrapment.getActivityType());
        assertTrue(entrapment.getEntrapment());
        assertEquals(Arrays.asList("5201", "5202", "5203", "5204", "5205", "5206", "5207"),
                sortedIds(data(cb -> workOrders.loadWorkOrdersByGroup(WorkOrderGroupType.COMPLETED, cb))));

        // Equipment lists use the short numbers; the held orders of one equipment are found by them
        List<WorkOrderViewModel> ofOneLift = data(cb -> workOrders.loadWorkOrders("41234568", WorkOrderGroupType.ONGOING, cb));
        // Of the ongoing orders only 5001 belongs to this unit, whose number is one of the short
        // ones.
        assertEquals(Collections.singletonList("5001"), sortedIds(ofOneLift));
        // Loading one unit's orders does not replace the held ongoing group: all six orders loaded
        // above are still cached.
        assertEquals(6, workOrders.getCachedWorkOrders(WorkOrderGroupType.ONGOING).size());
    }

    @Test
    public void workOrdersOfOneEquipmentAreSortedByType() {
        WorkOrderRepositoryImpl workOrders = ServiceLocator.getWorkOrdersRepository();
        // Copied into a new list so the ongoing orders can be appended without touching the list
        // that data returned.
        List<WorkOrderViewModel> orders = new ArrayList<>(data(cb -> workOrders.loadWorkOrdersByGroup(WorkOrderGroupType.UPCOMING, cb)));
        orders.addAll(data(cb -> workOrders.loadWorkOrdersByGroup(WorkOrderGroupType.ONGOING, cb)));
        // 44000001's repair comes before its maintenance; other equipment's orders are left out.
        assertEquals(Arrays.asList("5006", "5104"), WorkOrderSorter.sortByEquipment("44000001", orders)
                .stream().map(WorkOrderViewModel::getId).collect(Collectors.toList()));
    }

    @Test
    public void workOrderDetailsMapStatusLetterAndDates() {
        WorkOrderRepositoryImpl workOrders = ServiceLocator.getWorkOrdersRepository();
        WorkOrderDetailsViewModel details = data(cb -> workOrders.loadWorkOrderDetails("5002", cb));
        assertEquals("km3WorkOrderStatusTechnicianOnTheWay", details.getStatusDescriptionTranslationKey());
        // Order 5002 is the entrapment callout from the list test; its details map to the status
        // letter C and the translation key above.
        assertEquals("C", details.getSimplifiedStatus());
        assertEquals("42000001", details.getEquipmentNumber());
        assertTrue(details.getEntrapment());
        assertEquals(0, details.getTimeZoneOffset());
        // Calendar.getInstance uses the default time zone, so the hour and minute below read the
        // reported time in that zone.
        Calendar reported = Calendar.getInstance();
        reported.setTime(details.getReportedDateTime());
        assertEquals(6, reported.get(Calendar.HOUR_OF_DAY));
        assertEquals(20, reported.get(Calendar.MINUTE));

        // An unknown id ends in the error callback with the backend's Not Found message instead of
        // data.
        assertEquals("Not Found", error(cb -> workOrders.loadWorkOrderDetails("9999", cb)));
    }

    @Test
    public void serviceNeedCodesMapToNeedTypes() {
        List<ServiceNeedCodesViewModel> codes = data(cb -> ServiceLocator.getWorkOrdersRepository().loadServiceNeedCodes(cb));
        assertEquals(9, codes.size());
        // codes.get(0) relies on the order the codes come back in: the alarm code is first.
        assertEquals(new ServiceNeedCodesViewModel("Alarm button or phone", "km3NeedAlarms", EquipmentNeedType.ALARMS), codes.get(0));
        // The first argument is only the assertion message naming the backend case; needOf fails
        // the test through get() when no code has that label.
        assertEquals("a code with a space", EquipmentNeedType.CONTROL_UNIT, needOf(codes, "km3NeedControlUnit"));
        assertEquals("an empty code", EquipmentNeedType.OTHER, needOf(codes, "km3NeedOther"));
    }

    @Test
    public void reportsAreListedCreatedAndDownloadedIntoTheAppsFiles() throws Exception {
        ReportsRepositoryImpl reports = locator.getReportsRepository();
        List<ReportListViewModel> list = data(cb -> reports.listReports(cb));
        // R2 is listed before R1 and is the one flagged new.
        assertEquals(Arrays.asList("R2", "R1"), list.stream().map(ReportListViewModel::getId).collect(Collectors.toList()));
        assertTrue(list.get(0).isNew());
        assertEquals("Maintenance plan", list.get(0).getNameLabel());

        ReportCreatedViewModel created = data(cb -> reports.createReport(new CreateReportViewModel(ReportType.LIST_OF_WORK), cb));
        // The created report's Uri carries ReportFileStore's authority, so readsAsPdf opens it
        // through the app's content resolver, not as a plain file path.
        assertEquals(ReportFileStore.AUTHORITY, created.getReportUri().getAuthority());
        assertTrue(readsAsPdf(created.getReportUri()));

        Uri downloaded = data(cb -> reports.downloadReport("R1", cb));
        assertTrue(readsAsPdf(downloaded));
        assertTrue(new File(reportsFolder(), "R1.pdf").isFile());
        // Exactly two entries are in the folder, and R1.pdf is one of them.
        assertEquals(2, reportsFolder().list().length);

        // A report id the backend does not know ends in Not Found rather than a Uri.
        assertEquals("Not Found", error(cb -> reports.downloadReport("R9", cb)));
    }

    @Test
    public void reportsOfAnAccountWithoutAnyAndAFileNotStoredAreAnsweredNotLeftLoading() throws Exception {
        // A plain file placed where the reports folder should be makes storing the download fail.
        // The repository must answer with its own message instead of leaving the call open.
        assertTrue("a file takes the reports folder's name", reportsFolder().createNewFile());
        assertEquals("Unable to store the report file.", error(cb -> locator.getReportsRepository().downloadReport("R1", cb)));

        // An empty reports array must still answer, with an empty list.
        TestHost.restartBackendWith(data -> data.add("reports", new JsonArray()));
        List<ReportListViewModel> none = data(cb -> locator.getReportsRepository().listReports(cb));
        assertTrue(none.isEmpty());
    }

    @Test
    public void restartEventsWithoutUsableTimeStampsCompareEqual() throws Exception {
        // The first two events lose their time stamp and the next two get text that is no time.
        // compareTo must return 0 for both pairs, not throw.
        TestHost.restartBackendWith(data -> {
            JsonArray kept = data.getAsJsonArray("restartEvents");
            kept.get(0).getAsJsonObject().remove("eventTimeStamp");
            kept.get(1).getAsJsonObject().remove("eventTimeStamp");
            kept.get(2).getAsJsonObject().addProperty("eventTimeStamp", "soon");
            kept.get(3).getAsJsonObject().addProperty("eventTimeStamp", "later");
        });
        // The explicit type argument is needed because getEvents() is called straight on the
        // result of data.
        List<RestartEventListViewModel.RestartEvent> events = TestHost.<RestartEventListViewModel>data(cb -> locator.loadRestartEvents(cb)).getEvents();
        assertEquals(0, events.get(0).compareTo(events.get(1)));
        assertEquals(0, events.get(2).compareTo(events.get(3)));
    }

    @Test
    public void restartEventsCarryTheirSeenStateAndTellWhichEquipmentRestarts() {
        RestartRepositoryImpl restarts = ServiceLocator.getRestartEventRepository();
        RestartEventListViewModel events = data(cb -> locator.loadRestartEvents(cb));
        assertEquals(4, events.getEvents().size());
        // All four events are unseen after the first load.
        assertEquals(4, new PreferencesCache().getUnseenEventsCount());
        assertTrue("its newest event asks for action", restarts.isEquipmentRestarting("43000003"));
        assertFalse("recovered", restarts.isEquipmentRestarting("42000001"));
        assertTrue(restarts.isRestartEnabled());

        // The user saw one event (as the restart screen stores it); the next load keeps that
        String seenUuid = events.getEvents().get(0).getEventUuid();
        // Storing one seen status for that uuid is what the restart screen does. The next load
        // must merge it into the events it maps.
        new PreferencesCache().saveRestartEvents(new RestartEventBadgeViewModel(
                Collections.singleton(new RestartEventBadgeViewModel.SeenStatus(seenUuid, true))));
        RestartEventListViewModel again = data(cb -> restarts.loadRestartEvents(cb));
        assertTrue(again.getEvents().stream().filter(e -> seenUuid.equals(e.getEventUuid())).findFirst().get().isSeen());
        // Four events minus the one now seen leaves 3 unseen.
        assertEquals(3, new PreferencesCache().getUnseenEventsCount());
        RestartEventListViewModel observed = data(cb -> restarts.observeEventList(cb));
        // observeEventList answers at once with the list held from the last load, so the two are
        // equal.
        assertEquals("an observer gets the held list at once", again, observed);

        ServiceLocator.getSessionStore().logout();
        // After logout the backend answers Unauthorized, and that refusal also switches the
        // restart feature off.
        assertEquals("Unauthorized", error(cb -> restarts.loadRestartEvents(cb)));
        assertFalse("refused restart events turn the feature off", restarts.isRestartEnabled());
    }

    @Test
    public void contactsComeWithTheirDetailsAndSortByName() {
        ContactsRepository contacts = locator.getContactsRepository();
        List<KoneContactDetailsViewModel> fetched = data(cb -> contacts.fetchContacts(cb));
        // The fetched order puts the service desk, the main contact, first.
        assertEquals(Arrays.asList("Service desk", "Mikko Salonen", "Sara Lind"), names(fetched));
        assertEquals("sara.lind@example.com", fetched.get(2).getEmail());
        assertEquals("+46701234567", fetched.get(2).getTel());
        // The main-contact flag comes back as the string "true", not as a boolean.
        assertEquals("true", fetched.get(0).getMainContact());
        // sortContacts orders by name only, so "Service desk" moves last: "Se" sorts after "Sa".
        assertEquals(Arrays.asList("Mikko Salonen", "Sara Lind", "Service desk"), names(contacts.sortContacts(fetched)));

        ServiceLocator.getSessionStore().logout();
        assertEquals("Unauthorized", error(cb -> contacts.fetchContacts(cb)));
    }

    @Test
    public void notificationSettingsAreLoadedAndSavedToTheBackend() {
        NotificationSettingsRepositoryImpl settings = locator.getNotificationSettingsRepository();
        NotificationSettingsViewModel loaded = data(cb -> settings.loadNotificationSettings(cb));
        // The eight booleans are compared in constructor order.
        assertEquals(new NotificationSettingsViewModel(true, true, true, false, true, false, false, true), loaded);

        loaded.setMaintenance(true);
        loaded.setRepairs(false);
        // data waits for the save's answer, so the reload below reads what was saved.
        data(cb -> settings.saveNotificationSettingsViewModel(loaded, cb));
        NotificationSettingsViewModel reloaded = data(cb -> settings.loadNotificationSettings(cb));
        // Only the second and sixth values differ from the loaded ones, which matches repairs
        // switched off and maintenance switched on.
        assertEquals(new NotificationSettingsViewModel(true, false, true, false, true, true, false, true), reloaded);

        ServiceLocator.getSessionStore().logout();
        // A save after logout is refused with Unauthorized.
        assertEquals("Unauthorized", error(cb -> settings.saveNotificationSettingsViewModel(reloaded, cb)));
    }

    @Test
    public void repairRequestIsPostedWithFormAndAttachedPicture() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lift.jpg");
        // Writes a small file whose exact bytes the posted request must carry in base64.
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        RequestRepairViewModel form = repairForm(new Attachment(Uri.fromFile(picture), "lift.jpg", AttachmentType.IMAGE));
        RequestRepairService requests = locator.getRequestRepairService();
        // The answer's data is not used; only that the callback answered with data matters.
        data(cb -> requests.createRequest(form, cb));

        // The request bodies the backend received, in the order they arrived.
        List<JsonObject> received = TestHost.backend.serviceRequests();
        assertEquals(1, received.size());
        JsonObject request = received.get(0);
        assertEquals("41234567", request.get("assetName").getAsString());
        assertEquals("The doors do not close", request.get("description").getAsString());
        assertEquals("Ada Lovelace", request.getAsJsonObject("mainContact").get("name").getAsString());
        JsonObject attachment = request.getAsJsonArray("attachments").get(0).getAsJsonObject();
        assertEquals("lift.jpg", attachment.get("fileName").getAsString());
        assertEquals("image/jpeg", attachment.get("contentType").getAsString());
        // The attachment's data must equal the file's bytes in standard base64, compared with the
        // file as read back.
        assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(picture.toPath())), attachment.get("data").getAsString());

        // A picture that cannot be read stops the request before anything is sent
        RequestRepairViewModel broken = repairForm(new Attachment(Uri.fromFile(new File(picture.getParent(), "gone.jpg")), "gone.jpg", AttachmentType.IMAGE));
        assertTrue(error(cb -> requests.createRequest(broken, cb)).startsWith("Unable to read the attachments"));
        // Still one request received: the failed attempt sent nothing.
        assertEquals(1, TestHost.backend.serviceRequests().size());
    }

    @Test
    public void translationsRepositoryTranslatesAsTheContentRepository() {
        // Translations are fetched first, so the translations repository has texts to look up.
        data(cb -> ServiceLocator.getContentRepository().fetchTranslations(cb));
        assertEquals("Alarms", locator.getTranslationsRepository().translate("km3NeedAlarms"));
        // A key with no text comes back unchanged instead of null.
        assertEquals("km3NoSuchText", locator.getTranslationsRepository().translate("km3NoSuchText"));
    }

    @Test
    public void logoutClearsWhatEachRepositoryHolds() {
        // Fills every repository before logout: cached orders, a downloaded report file, held
        // restart events with an observer and loaded settings. Two calls, the contacts fetch and a
        // repair request, are left running; their answers are collected with into rather than
        // awaited.
        data(cb -> ServiceLocator.getWorkOrdersRepository().loadWorkOrdersByGroup(WorkOrderGroupType.ONGOING, cb));
        data(cb -> locator.getReportsRepository().downloadReport("R1", cb));
        data(cb -> ServiceLocator.getRestartEventRepository().loadRestartEvents(cb));
        List<Resource<?>> observed = new ArrayList<>();
        ServiceLocator.getRestartEventRepository().observeEventList(into(observed));
        data(cb -> locator.getNotificationSettingsRepository().loadNotificationSettings(cb));
        List<Resource<?>> contactsAnswers = new ArrayList<>();
        locator.getContactsRepository().fetchContacts(into(contactsAnswers));
        List<Resource<?>> requestAnswers = new ArrayList<>();
        locator.getRequestRepairService().createRequest(repairForm(null), into(requestAnswers));

        // Each repository is logged out directly, not through the session store.
        ServiceLocator.getWorkOrdersRepository().logout();
        locator.getReportsRepository().logout();
        ServiceLocator.getRestartEventRepository().logout();
        locator.getNotificationSettingsRepository().logout();
        locator.getContactsRepository().logout();
        locator.getRequestRepairService().logout();

        assertTrue(ServiceLocator.getWorkOrdersRepository().getCachedWorkOrders(WorkOrderGroupType.ONGOING).isEmpty());
        assertEquals("report files deleted", 0, reportsFolder().list().length);
        assertNull(ServiceLocator.getRestartEventRepository().getRestartEvents());
        // Cleared so that only answers arriving after logout count; a fresh load must not reach
        // the observer dropped by logout.
        observed.clear();
        data(cb -> ServiceLocator.getRestartEventRepository().loadRestartEvents(cb));
        assertTrue("observers dropped", observed.isEmpty());
        // Gives the two running calls time to answer before their lists are checked.
        TestHost.settle(300);
        assertTrue("the running contacts fetch was cancelled", contactsAnswers.isEmpty());
        assertTrue("the running request was cancelled", requestAnswers.isEmpty());
    }

    // ---- helpers ----

    private static RequestRepairViewModel repairForm(Attachment attachment) {
        // A null attachment gives a form with no attachments, which is how the logout test sends
        // it.
        List<Attachment> attachments = new ArrayList<>();
        if (attachment != null) {
            attachments.add(attachment);
        }
        // The first value, 41234567, is the unit the posted request's assetName is checked
        // against.
        return new RequestRepairViewModel("41234567", "No", "km3IDontKnow", "km3IDontKnow", "TODAY_WITHIN_SERVICE_HOURS",
                "The doors do not close", attachments, new Contact("Ada Lovelace", "ada@example.com", "+358401234567", true, true, true),
                new ArrayList<>());
    }

    private static File reportsFolder() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "reports");
    }

    private static boolean readsAsPdf(Uri uri) throws Exception {
        // Opened through the content resolver, so both content Uris and the downloaded Uri are
        // read the same way.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            assertNotNull(in);
            byte[] head = new byte[4];
            // True only when one read returns exactly four bytes and they spell "%PDF"; a shorter
            // stream gives false.
            return in.read(head) == 4 && "%PDF".equals(new String(head, StandardCharsets.US_ASCII));
        }
    }

    private static List<String> sortedIds(List<WorkOrderViewModel> workOrders) {
        // Sorted so the ids can be compared as a list whatever order the repository returned.
        return workOrders.stream().map(WorkOrderViewModel::getId).sorted().collect(Collectors.toList());
    }

    private static List<String> names(List<KoneContactDetailsViewModel> contacts) {
        return contacts.stream().map(KoneContactDetailsViewModel::getName).collect(Collectors.toList());
    }

    private static EquipmentNeedType needOf(List<ServiceNeedCodesViewModel> codes, String masterLabel) {
        // Finds a code by its master label; get() fails the test when none matches.
        return codes.stream().filter(c -> masterLabel.equals(c.getMasterLabel())).findFirst().get().getValue();
    }
}
