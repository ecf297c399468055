/*
 * Drives the app under Robolectric against a local stub backend to check the work-order lists
 * reached from the overview, equipment details and building details, the completed list's type
 * filter, the work-order details screen and search. Each test gets a freshly started backend and a
 * returning, signed-in user, then opens screens as a user would: by clicking list footers,
 * navigating with bundles or submitting a search term. Screens load asynchronously, so the helpers
 * at the end wrap every check on loaded content in an asserted TestHost.waitFor. They read list
 * rows back as one string each through rows, shownAt and describe, so most assertions compare
 * plain lists of text.
 */
package com.jalveria.kcolapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.models.view.WorkOrderGroupType;
import com.jalveria.kcolapp.models.view.WorkOrderViewModel;
import com.jalveria.kcolapp.scene.MainActivity;
import com.jalveria.kcolapp.scene.ScreenId;
import com.jalveria.kcolapp.scene.buildingdetails.BuildingDetailsFragment;
import com.jalveria.kcolapp.scene.equipmentdetails.EquipmentDetailsFragment;
import com.jalveria.kcolapp.scene.overview.adapter.WorkOrderListAdapter;
import com.jalveria.kcolapp.scene.reports.create.select.SelectReportActivity;
import com.jalveria.kcolapp.scene.search.SearchActivity;
import com.jalveria.kcolapp.scene.search.SearchFragment;
import com.jalveria.kcolapp.scene.workorder.WorkOrderDetailsFragment;
import com.jalveria.kcolapp.workorders.WorkOrderRepositoryImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import backend.BackendServer;
import kotlin.Unit;

/**
 * Issue 13: the upcoming and completed work-order lists (from the overview, equipment details and
 * building details), the completed list's filter, work-order details, and search.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrdersSearchJobsTest {

    /**
     * Status text every finished work order shows; the expected rows below join it to the order's
     * type.
     */
    private static final String COMPLETED = "km3WorkOrderStatusWorkCompleted";

    @Before
    public void setUp() {
        // Order matters: the backend is up before the user is prepared and signed in, and
        // useDataWithMoreCompletedOrders likewise signs in again after replacing the server.
        TestHost.startBackend();
        TestHost.returningUser();
        TestHost.signIn();
    }

    @After
    public void tearDown() {
        // Also runs for tests that already stopped the backend to provoke a failure, so
        // stopBackend is called a second time there.
        TestHost.stopBackend();
    }

    // ---- work-order lists ----

    @Test
    public void overviewOpensUpcomingWorkOrders() {
        MainActivity main = startMain();
        RecyclerView list = openFromOverview(main, R.id.overviewUpcomingWorkOrders);

        assertEquals("km3UpcomingWorkOrders", text(main, R.id.toolbarTitle));
        // The expected order of the upcoming list; each status is read only once that row's
        // details have arrived (see describe).
        assertEquals(Arrays.asList(
                "km3PreventiveCheck: km3WorkOrderStatusPlanCreataed",
                "km3Inspection: km3WorkOrderStatusNewWorkOrder",
                "km3Maintenance: km3WorkOrderStatusPlanCreataed",
                "km3Maintenance: km3WorkOrderStatusPlanCreataed"), rows(list));
        // The filter bar belongs only to the completed list, as the next test shows.
        assertEquals(View.GONE, main.findViewById(R.id.workorder_filter_layout).getVisibility());
    }

    @Test
    public void overviewOpensCompletedWorkOrdersWithRecoveredRestarts() {
        MainActivity main = startMain();
        RecyclerView list = openFromOverview(main, R.id.overviewCompletedWorkOrders);

        assertEquals("km3EventLog", text(main, R.id.toolbarTitle));
        // The two restart events come first and are described by their equipment label, followed
        // by the seven completed orders.
        assertEquals(Arrays.asList(
                "restart: Riverside lift B 42000001",
                "restart: Market Plaza lift 43000003",
                "km3Entrapment: " + COMPLETED,
                "km3Troubleshooting: " + COMPLETED,
                "km3Maintenance: " + COMPLETED,
                "km3Repair: " + COMPLETED,
                "km3PreventiveCheck: " + COMPLETED,
                "km3Maintenance: " + COMPLETED,
                "km3Inspection: " + COMPLETED), rows(list));
        assertEquals(View.VISIBLE, main.findViewById(R.id.workorder_filter_layout).getVisibility());
    }

    @Test
    public void equipmentDetailsListsOnlyItsWorkOrders() {
        MainActivity main = startMain();
        // Equipment 41234567 has exactly one completed and one upcoming order in the data.
        openEquipment(main, "41234567");

        main.findViewById(R.id.button_completed_work_orders).performClick();
        assertEquals(Arrays.asList("km3Maintenance: " + COMPLETED), rows(waitForList(main)));

        // Going back to the equipment screen; the wait holds until its upcoming button can be
        // found again before it is clicked.
        main.onBackPressed();
        assertTrue(TestHost.waitFor(() -> main.findViewById(R.id.button_upcoming_work_orders) != null));
        main.findViewById(R.id.button_upcoming_work_orders).performClick();
        assertEquals(Arrays.asList("km3Maintenance: km3WorkOrderStatusPlanCreataed"), rows(waitForList(main)));
    }

    @Test
    public void buildingDetailsListsOnlyItsBuildingsWorkOrders() {
        MainActivity main = startMain();
        openBuilding(main, "L100", "Harbour House");

        // buildingFooter scrolls the building's equipment list to its footer row before the button
        // is clicked.
        buildingFooter(main).findViewById(R.id.upComingWorkOrders).performClick();
        assertEquals(Arrays.asList(
                "km3Inspection: km3WorkOrderStatusNewWorkOrder",
                "km3Maintenance: km3WorkOrderStatusPlanCreataed"), rows(waitForList(main)));

        main.onBackPressed();
        buildingFooter(main).findViewById(R.id.completedWorkOrders).performClick();
        // The recovered restarts of the data file are in other buildings.
        assertEquals(Arrays.asList(
                "km3Entrapment: " + COMPLETED,
                "km3Maintenance: " + COMPLETED,
                "km3Inspection: " + COMPLETED), rows(waitForList(main)));
    }

    @Test
    public void completedFilterNarrowsTheList() {
        MainActivity main = startMain();
        RecyclerView list = openFromOverview(main, R.id.overviewCompletedWorkOrders);
        // Nine rows: two restart events plus seven completed orders, as listed in the previous
        // test.
        assertEquals(9, list.getAdapter().getItemCount());
        // With no type switched off, the label shows the plain filters text.
        assertEquals("km3Filters", text(main, R.id.selected_filters_label_tv));

        main.findViewById(R.id.workorder_filter_layout).performClick();
        DialogFragment dialog = filterDialog(main);
        RecyclerView options = dialog.getDialog().findViewById(R.id.recycler_view_items);
        // Three types are switched off; afterwards the label lists the remaining five in the
        // dialog's order.
        List<String> switchedOff = Arrays.asList("km3Maintenances", "km3Inspections", "km3EquipmentNotifications");
        // Walks every option position; row scrolls each one into view so that options below the
        // dialog's visible area are bound and clickable too.
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            View option = row(options, i);
            if (switchedOff.contains(((TextView) option.findViewById(R.id.workorder_type_tv)).getText().toString())) {
                option.findViewById(R.id.filter_switch).performClick();
            }
        }
        dialog.getDialog().findViewById(R.id.image_button_close).performClick();
        // The list and label are read only after the dialog fragment has left the child fragment
        // manager.
        assertTrue(TestHost.waitFor(() -> filterDialogOrNull(main) == null));

        assertEquals("km3Entrapments, km3Callout, km3Troubleshootings, km3Repairs, km3PreventiveChecks",
                text(main, R.id.selected_filters_label_tv));
        // Of the nine rows, both Maintenance rows and the Inspection row are removed by the
        // switches, and the two restart rows are gone as well, leaving these four.
        assertEquals(Arrays.asList(
                "km3Entrapment: " + COMPLETED,
                "km3Troubleshooting: " + COMPLETED,
                "km3Repair: " + COMPLETED,
                "km3PreventiveCheck: " + COMPLETED), rows(list));
    }

    /** A long list shows ten rows, and the rest, none skipped, once scrolled to its end. */
    @Test
    public void completedListPagesInTheRest() throws Exception {
        // Eight extra completed orders on top of the nine rows give 17 in all.
        useDataWithMoreCompletedOrders(8);
        MainActivity main = startMain();
        RecyclerView list = openFromOverview(main, R.id.overviewCompletedWorkOrders);
        // Only the first ten rows are in the adapter before scrolling.
        assertEquals(10, list.getAdapter().getItemCount());

        // Scrolling to position 9, the last of the first page, is what brings in the rest; idling
        // the main looper for three seconds lets that load finish.
        row(list, 9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 10 shown plus the remaining 7 makes 17.
        assertEquals(17, list.getAdapter().getItemCount());
        Set<String> dates = new HashSet<>();
        // Positions 0 and 1 are the restart rows; positions 2 to 16 are the 15 completed orders,
        // each with its own finish day.
        for (int i = 2; i < 17; i++) {
            // Called for its side effect: it scrolls to the row and waits until it is bound, so
            // the holder looked up next exists.
            shownAt(list, i);
            dates.add(text(list.findViewHolderForAdapterPosition(i).itemView, R.id.orderDate));
        }
        // Fifteen distinct dates means every order appears exactly once: a row repeated across the
        // page boundary would share a date and drop the count below 15.
        assertEquals(15, dates.size());
    }

    /** Lists with nothing to show say so: per equipment "no records", per building "no upcoming work". */
    @Test
    public void emptyFilteredListsSaySo() {
        MainActivity main = startMain();
        // The garage door's only order is ongoing.
        openEquipment(main, "42000002");
        // This equipment has no completed orders, so the list shows its error view instead of
        // rows.
        main.findViewById(R.id.button_completed_work_orders).performClick();
        assertTrue(TestHost.waitFor(() -> visible(main, R.id.error_data_view)));
        assertEquals("km3NoRecords", text(main, R.id.error_title_tv));
        assertEquals(View.GONE, main.findViewById(R.id.workOrdersList).getVisibility());

        // Riverside Tower has no planned work.
        openBuilding(main, "L200", "Riverside Tower");
        // The footer is found only once building details is the top fragment, so the previous
        // equipment screen cannot be picked up by mistake.
        buildingFooter(main).findViewById(R.id.upComingWorkOrders).performClick();
        assertTrue(TestHost.waitFor(() -> visible(main, R.id.noDataView)));
        assertEquals("km3NoUpcomingWork", text(main, R.id.noDataText));
        assertEquals(View.GONE, main.findViewById(R.id.workOrdersList).getVisibility());
    }

    /** An unmonitored unit has no notifications to filter; scrolled through, only that switch is greyed. */
    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void unmonitoredUnitsFilterGreysOnlyNotifications() {
        // The small screen from @Config leaves only some filter options on screen at a time, so
        // scrolling makes the list recycle and rebind its rows.
        MainActivity main = startMain();
        openEquipment(main, "41234569");
        main.findViewById(R.id.button_completed_work_orders).performClick();
        assertTrue(TestHost.waitFor(() -> visible(main, R.id.workorder_filter_layout)));
        main.findViewById(R.id.workorder_filter_layout).performClick();
        RecyclerView options = filterDialog(main).getDialog().findViewById(R.id.recycler_view_items);
        // Forty steps of 40 pixels down and then the same back up; every visible option is checked
        // after each step, so a recycled row keeping another option's enabled state fails.
        for (int dy : new int[]{40, -40}) {
            for (int step = 0; step < 40; step++) {
                options.scrollBy(0, dy);
                for (int i = 0; i < options.getChildCount(); i++) {
                    View option = options.getChildAt(i);
                    String label = text(option, R.id.workorder_type_tv);
                    boolean offered = !label.equals("km3EquipmentNotifications");
                    // The label is passed as the assertion message so a failure names the option
                    // concerned.
                    assertEquals(label, offered, option.findViewById(R.id.filter_switch).isEnabled());
                    assertEquals(label, offered, option.findViewById(R.id.workorder_type_tv).isEnabled());
                }
            }
        }
    }

    @Test
    public void listFailureShowsTheErrorView() {
        MainActivity main = startMain();
        // The footer is fetched while the backend still runs; stopping it afterwards makes the
        // list load itself fail.
        View footer = overviewFooter(main);
        TestHost.stopBackend();
        footer.findViewById(R.id.overviewUpcomingWorkOrders).performClick();
        assertTrue(TestHost.waitFor(() -> visible(main, R.id.error_data_view)));
        assertEquals(View.GONE, main.findViewById(R.id.workOrdersList).getVisibility());
    }

    // ---- work-order details ----

    @Test
    public void workOrderOpensItsDetails() {
        MainActivity main = startMain();
        RecyclerView list = openFromOverview(main, R.id.overviewCompletedWorkOrders);
        // Position 4 is the first Maintenance row of the completed list, order SO-1005201.
        assertEquals("km3Maintenance: " + COMPLETED, shownAt(list, 4));
        row(list, 4).performClick();

        // Both conditions are needed: the details fragment can be on top before its order number
        // has been filled in.
        assertTrue(TestHost.waitFor(() -> top(main) instanceof WorkOrderDetailsFragment
                && text(main, R.id.work_order_detail_order_number).length() > 0));
        assertEquals("km3WorkOrderDetails", text(main, R.id.toolbarTitle));
        assertEquals("SO-1005201", text(main, R.id.work_order_detail_order_number));
        assertEquals("41234567", text(main, R.id.work_order_detail_equipment_number));
        assertEquals("Harbour House", text(main, R.id.work_order_detail_local));
        assertEquals(COMPLETED, text(main, R.id.work_order_detail_simplified_status_label));
        // Finished 10:40 UTC, shown in the building's time zone (+0200).
        assertTrue(text(main, R.id.work_order_detail_simplified_status_date).matches("\\d\\d/\\d\\d/\\d{4} 12:40 PM"));
        assertEquals("km3WorkOrderStatusNewWorkOrder", text(main, R.id.past_status));
        // Earlier statuses and the technician arrival time are shown in the same date and time
        // format as the finish time.
        assertTrue(text(main, R.id.past_date).matches("\\d\\d/\\d\\d/\\d{4} 11:00 AM"));
        assertTrue(text(main, R.id.tech_arrived_value).matches("\\d\\d/\\d\\d/\\d{4} 10:10 AM"));
        assertEquals("Quarterly maintenance", text(main, R.id.work_order_detail_description));
        // Both comment bubbles use the same inner view id, so each is looked up inside its own
        // container.
        assertEquals("All good, lubricated the guide rails",
                text(main.findViewById(R.id.work_order_customer_comments), R.id.summary_buble_view_technician_note));
        assertEquals("Guide rails lubricated",
                text(main.findViewById(R.id.work_order_detail_technician_comments), R.id.summary_buble_view_technician_note));
    }

    /** The completed list, gone back to from an upcoming list opened over it, is still the completed one. */
    @Test
    public void completedListStaysCompletedAfterAnUpcomingOneOverIt() {
        MainActivity main = startMain();
        // The completed list is opened first, then equipment details are pushed over it, then that
        // equipment's upcoming list.
        openFromOverview(main, R.id.overviewCompletedWorkOrders);
        openEquipment(main, "41234567");
        main.findViewById(R.id.button_upcoming_work_orders).performClick();
        assertEquals(Arrays.asList("km3Maintenance: km3WorkOrderStatusPlanCreataed"), rows(waitForList(main)));

        // Two backs leave the upcoming list and the equipment screen, returning to the completed
        // list.
        main.onBackPressed();
        main.onBackPressed();
        // Only the completed list shows the filter bar, so its visibility shows that the screen
        // did not come back as an upcoming list.
        assertTrue("completed list's filter", TestHost.waitFor(() -> visible(main, R.id.workorder_filter_layout)));
        assertEquals("km3EventLog", text(main, R.id.toolbarTitle));
    }

    /** A row bound again to another order, as a scrolled list reuses it, shows that order's type and number. */
    @Test
    public void reusedRowShowsTypeAndNumberOfItsNewOrder() throws Exception {
        // The data is edited before the backend restarts: the first work order gets the
        // Modernization activity type and an empty service order number.
        TestHost.restartBackendWith(data -> {
            JsonObject first = data.getAsJsonArray("workOrders").get(0).getAsJsonObject();
            first.addProperty("activityType", "Modernization");
            first.addProperty("serviceOrderNumber", "");
        });
        WorkOrderRepositoryImpl repository = ServiceLocator.getWorkOrdersRepository();
        // TestHost.data turns the repository's callback into a returned list of ongoing orders.
        List<WorkOrderViewModel> ongoing = TestHost.data(cb -> repository.loadWorkOrdersByGroup(WorkOrderGroupType.ONGOING, cb));
        List<WorkOrderViewModel> orders = new ArrayList<>();
        for (String id : new String[]{"5001", "5002"}) {
            // get throws if the id is missing, failing the test when the data lacks order 5001 or
            // 5002.
            WorkOrderViewModel order = ongoing.stream().filter(o -> id.equals(o.getId())).findFirst().get();
            // Details are loaded for each order, as the row binds fields that come with the
            // details.
            orders.add(TestHost.data(cb -> repository.loadDetailsForItem(order, cb)));
        }
        // The click handler does nothing and returns Unit.INSTANCE because the adapter takes a
        // Kotlin function; the second argument is null here.
        WorkOrderListAdapter adapter = new WorkOrderListAdapter(order -> Unit.INSTANCE, null);
        adapter.setWorkOrders(orders);
        // startMain only supplies a context for the parent FrameLayout; the holder is created for
        // the view type of position 0.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(startMain()), adapter.getItemViewType(0));
        // Order 5001, with the edited type and empty number, hides both views.
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.orderType).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.serviceOrderNumber).getVisibility());

        // The same holder is rebound to order 5002, so both views must become visible again rather
        // than stay hidden from the previous bind.
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.orderType).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.serviceOrderNumber).getVisibility());
        // The number is shown with a leading "#".
        assertEquals("#SO-1005002", text(row.itemView, R.id.serviceOrderNumber));
    }

    // ---- search ----

    @Test
    public void searchFindsEquipmentWorkOrdersAndBuildings() {
        SearchActivity search = openSearch();
        RecyclerView results = search(search, "tu");

        List<String> shown = rows(results);
        // Each section is a title with its count followed by its rows; equipment shows five of its
        // eight and then a show-more row, the other two sections show all three, and a closing row
        // ends the list.
        assertEquals(Arrays.asList(
                "km3Equipment 8 results",
                "Harbour House lift A1", "Harbour House lift A2", "Harbour House escalator",
                "Riverside lift B", "Riverside garage door", "km3ShowMore",
                "km3SearchWorkOrders 3 results",
                "SO-1005002", "SO-1005202", "SO-1005203",
                "km3SearchBuildings 3 results",
                "Harbour House", "Riverside Tower", "Market Plaza",
                "No more results"), shown);
    }

    @Test
    public void showMoreAndShowLessExpandASection() {
        SearchActivity search = openSearch();
        RecyclerView results = search(search, "tu");

        // Position 6 is the show-more row: the title is at 0 and the five equipment rows are at 1
        // to 5.
        row(results, 6).performClick();
        List<String> expanded = rows(results);
        // Expanded, all eight equipment rows show, and the show-less row takes position 9.
        assertEquals(Arrays.asList("km3Equipment 8 results",
                "Harbour House lift A1", "Harbour House lift A2", "Harbour House escalator",
                "Riverside lift B", "Riverside garage door",
                "Market Plaza autowalk", "Market Plaza dock leveller", "Market Plaza lift", "km3SearchShowLess",
                "km3SearchWorkOrders 3 results"), expanded.subList(0, 11));

        // Position 9 is now the show-less row.
        row(results, 9).performClick();
        List<String> collapsed = rows(results);
        // Collapsed again, the list is back to the 16 rows of the previous test.
        assertEquals(16, collapsed.size());
        assertEquals(Arrays.asList("Riverside garage door", "km3ShowMore", "km3SearchWorkOrders 3 results"),
                collapsed.subList(5, 8));
    }

    @Test
    public void searchResultOpensItsScreen() {
        SearchActivity search = openSearch();
        RecyclerView results = search(search, "ri");
        // Equipment 1-5, no "show more"; work orders: title 6, SO-1005201 at 7; buildings: title 8, Riverside Tower 9.
        assertEquals("SO-1005201", rows(results).get(7));

        // Position 1 is the first equipment row, whose number is 42000001.
        row(results, 1).performClick();
        assertTrue(TestHost.waitFor(() -> topOf(search) instanceof EquipmentDetailsFragment
                && "42000001".equals(text(search, R.id.text_equipment_number))));
        // backToResults waits until the search fragment and its results are visible again before
        // the next click.
        backToResults(search);

        // The results list is looked up again after going back instead of reusing the one returned
        // by search.
        row(searchResults(search), 7).performClick();
        assertTrue(TestHost.waitFor(() -> topOf(search) instanceof WorkOrderDetailsFragment
                && "SO-1005201".equals(text(search, R.id.work_order_detail_order_number))));
        backToResults(search);

        row(searchResults(search), 9).performClick();
        assertTrue(TestHost.waitFor(() -> topOf(search) instanceof BuildingDetailsFragment));
        // The building screen shows the full address built from the building's data.
        assertEquals("Jokikatu 12, Tampere, 33100, Pirkanmaa, Finland", text(search, R.id.building_address_tv));
    }

    @Test
    public void searchWithoutMatchSaysSo() {
        SearchActivity search = openSearch();
        // A term matching nothing shows the no-results text in place of the list.
        search(search, "zzqx");
        assertTrue(visible(search, R.id.fragmentSearchNoResultsText));
        assertEquals("km3SearchSorryAboutThat", text(search, R.id.fragmentSearchNoResultsText));
        assertEquals(View.GONE, search.findViewById(R.id.fragmentSearchSearchResults).getVisibility());
    }

    @Test
    public void searchFailureSaysSo() {
        SearchActivity search = openSearch();
        // The backend is stopped before searching, so the search request fails and the error text
        // fills the no-results view.
        TestHost.stopBackend();
        search(search, "tu");
        assertTrue(visible(search, R.id.fragmentSearchNoResultsText));
        assertTrue(text(search, R.id.fragmentSearchNoResultsText).startsWith("km3ErrorSomethingWentWrong"));
        assertEquals(View.GONE, search.findViewById(R.id.fragmentSearchSearchResults).getVisibility());
    }

    // ---- host help ----

    /**
     * The backend with the data file plus copies of a completed order (each finished on a day of
     * its own), and the user signed in there.
     */
    private static void useDataWithMoreCompletedOrders(int copies) throws Exception {
        // Path relative to the working directory of the test run.
        Path shipped = Paths.get("stubs/backend/data.json");
        JsonObject data = JsonParser.parseString(
                new String(Files.readAllBytes(shipped), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray orders = data.getAsJsonArray("workOrders");
        // Stays null if no order has id 5201, and deepCopy below then throws a
        // NullPointerException.
        JsonObject completed = null;
        // There is no break, so with duplicate ids the last match is used.
        for (JsonElement order : orders) {
            if ("5201".equals(order.getAsJsonObject().get("serviceOrderId").getAsString())) {
                completed = order.getAsJsonObject();
            }
        }
        for (int i = 1; i <= copies; i++) {
            JsonObject copy = completed.deepCopy();
            // Copies get ids 5301 to 5308 and numbers SO-1005301 to SO-1005308; for example copy 1
            // has id 5301 and day offset 41.
            copy.addProperty("serviceOrderId", String.valueOf(5300 + i));
            copy.addProperty("serviceOrderNumber", "SO-100" + (5300 + i));
            // Day offsets 41 to 48 differ for every copy, so no two copies share a finish day.
            copy.addProperty("finishedDateTime", "{today-" + (40 + i) + "}T10:40:00.000Z");
            orders.add(copy);
        }
        // The edited data goes to a temporary file removed when the JVM exits.
        Path file = Files.createTempFile("data", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // The old server's port is kept for the new server, which is started on it after the old
        // one stops.
        int port = TestHost.backend.port();
        TestHost.stopBackend();
        // Assigned to TestHost.backend so that tearDown stops this server.
        TestHost.backend = BackendServer.start(port, file);
        // Sign in again now that the server holding the extended data runs.
        TestHost.signIn();
    }

    /**
     * The main screen once its overview has loaded (the out-of-order equipment grid built):
     * leaving the overview while that grid is still to be built crashes the app
     * (OutOfOrderEquipmentRunnable needs the header's view).
     */
    private static MainActivity startMain() {
        // setup drives the activity through create, start and resume before the wait below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Search starts at the pager, where the overview lives.
        assertTrue(TestHost.waitFor(() -> hasFilledGrid(main.findViewById(R.id.pager))));
        return main;
    }

    /**
     * Depth-first search for a layout_grid view that already has at least one child.
     */
    private static boolean hasFilledGrid(View view) {
        if (view != null && view.getId() == R.id.layout_grid && ((ViewGroup) view).getChildCount() > 0) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasFilledGrid(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View overviewFooter(MainActivity main) {
        return lastRowWith(() -> main.findViewById(R.id.overviewWorkOrdersList), R.id.overviewUpcomingWorkOrders);
    }

    /** The last row of the list once it holds the view (a list footer), scrolled into view. */
    private static View lastRowWith(Supplier<RecyclerView> lists, int id) {
        // A one-element array lets the lambda hand the found row back out.
        View[] footer = new View[1];
        assertTrue(TestHost.waitFor(() -> {
            RecyclerView list = lists.get();
            // A missing list, a list without adapter and an empty adapter all count as not yet
            // loaded, so the wait goes on.
            if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() == 0) {
                return false;
            }
            int last = list.getAdapter().getItemCount() - 1;
            // Scrolling first is needed because findViewHolderForAdapterPosition returns null for
            // positions that are not laid out.
            list.scrollToPosition(last);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(last);
            footer[0] = holder == null ? null : holder.itemView;
            // The last row must also contain the id, so a last row that is not yet the footer
            // keeps the wait going.
            return footer[0] != null && footer[0].findViewById(id) != null;
        }));
        return footer[0];
    }

    private static RecyclerView openFromOverview(MainActivity main, int button) {
        overviewFooter(main).findViewById(button).performClick();
        return waitForList(main);
    }

    private static RecyclerView waitForList(MainActivity main) {
        assertTrue(TestHost.waitFor(() -> {
            RecyclerView list = main.findViewById(R.id.workOrdersList);
            // Waits for at least one row; an empty list would never pass, which is why the
            // empty-list tests wait on their error views instead.
            return list != null && list.getAdapter().getItemCount() > 0;
        }));
        // Looked up again after the wait, as the lambda cannot return the list.
        return main.findViewById(R.id.workOrdersList);
    }

    private static void openEquipment(MainActivity main, String number) {
        Bundle bundle = new Bundle();
        // The equipment screen reads its number from the "equipment-id" key.
        bundle.putString("equipment-id", number);
        main.navigateWithBundle(ScreenId.EQUIPMENT_DETAILS, bundle);
        // Done once the screen shows the requested equipment number.
        assertTrue(TestHost.waitFor(() -> number.equals(text(main, R.id.text_equipment_number))));
    }

    private static void openBuilding(MainActivity main, String id, String name) {
        Bundle bundle = new Bundle();
        // The building is passed as JSON built by string joining, so id and name must not contain
        // quotes; the address is left empty. No wait here, as buildingFooter waits for the screen.
        bundle.putString("building-details", "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"address\":\"\"}");
        main.navigateWithBundle(ScreenId.BUILDING_DETAILS, bundle);
    }

    /** The footer of the building's equipment list, with its work-order buttons. */
    private static View buildingFooter(MainActivity main) {
        // The supplier yields null until building details is the top fragment, so lastRowWith
        // cannot take another screen's list with the same id.
        return lastRowWith(() -> top(main) instanceof BuildingDetailsFragment ? main.findViewById(R.id.recyclerview) : null,
                R.id.upComingWorkOrders);
    }

    private static DialogFragment filterDialogOrNull(MainActivity main) {
        Fragment list = top(main);
        // The filter dialog is looked up by its tag in the child fragment manager of the current
        // screen, not the activity's.
        return (DialogFragment) list.getChildFragmentManager().findFragmentByTag("dialog-portfolio");
    }

    private static DialogFragment filterDialog(MainActivity main) {
        // Waits for the Dialog as well as the fragment, since callers use getDialog straight away.
        assertTrue(TestHost.waitFor(() -> filterDialogOrNull(main) != null && filterDialogOrNull(main).getDialog() != null));
        return filterDialogOrNull(main);
    }

    private static Fragment top(MainActivity main) {
        // content_frame holds the screen currently shown in the main activity.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static Fragment topOf(SearchActivity search) {
        return search.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static SearchActivity openSearch() {
        // Search is reached the way a user would, through the select-report screen's end button.
        SelectReportActivity select = Robolectric.buildActivity(SelectReportActivity.class).setup().get();
        select.findViewById(R.id.button_action_end).performClick();
        // Robolectric records the started activity instead of launching it, so the intent is
        // checked and the search activity is built from it by hand.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, next).setup().get();
    }

    private static RecyclerView search(SearchActivity search, String term) {
        // The query container's first child is taken as the text field.
        EditText field = (EditText) ((ViewGroup) search.findViewById(R.id.activitySearchQuery)).getChildAt(0);
        field.setText(term);
        // Stands in for pressing the keyboard's search key.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waiting for either the results or the no-results text lets the no-match and failure
        // tests use the same helper.
        assertTrue(TestHost.waitFor(() -> visible(search, R.id.fragmentSearchSearchResults)
                || visible(search, R.id.fragmentSearchNoResultsText)));
        return searchResults(search);
    }

    private static void backToResults(SearchActivity search) {
        search.onBackPressed();
        assertTrue(TestHost.waitFor(() -> topOf(search) instanceof SearchFragment && visible(search, R.id.fragmentSearchSearchResults)));
    }

    private static RecyclerView searchResults(SearchActivity search) {
        return search.findViewById(R.id.fragmentSearchSearchResults);
    }

    /** The row at the position, scrolled into view as the user would. */
    private static View row(RecyclerView list, int position) {
        // Scroll first, then wait, since the holder is bound only after layout.
        list.scrollToPosition(position);
        assertTrue(TestHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * What each row shows: a work order its type and status (once its details came), a restart
     * event its equipment, a search row its main text.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Each row is read through shownAt, which scrolls to it, so rows outside the screen are
        // included.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(shownAt(list, i));
        }
        return rows;
    }

    private static String shownAt(RecyclerView list, int position) {
        row(list, position);
        String[] shown = new String[1];
        // The row number in the message tells which row never settled.
        assertTrue("row " + position, TestHost.waitFor(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            // describe gives null for a row still loading its details, so the wait goes on until
            // it has them.
            shown[0] = holder == null ? null : describe(holder.itemView);
            return shown[0] != null;
        }));
        return shown[0];
    }

    private static String describe(View row) {
        // Work-order rows are recognised by their status view.
        if (row.findViewById(R.id.orderStatus) != null) {
            // Until its details come, a row shows a progress bar (and what it showed before).
            boolean loading = row.findViewById(R.id.loadingDetailsProgressBar).getVisibility() == View.VISIBLE;
            // Null while loading, because the row may still show the text of an order it was bound
            // to before.
            return loading ? null : text(row, R.id.orderType) + ": " + text(row, R.id.orderStatus);
        }
        // Restart event rows are recognised by their event type view and described by their
        // equipment label.
        if (row.findViewById(R.id.event_type_tv) != null) {
            return "restart: " + text(row, R.id.equipment_type);
        }
        // Section titles read as the title and its result count, for example "km3SearchWorkOrders
        // 3 results".
        if (row.findViewById(R.id.rowSearchSectionTitle) != null) {
            return text(row, R.id.rowSearchSectionTitle) + " " + text(row, R.id.rowSearchSectionResults);
        }
        // Result rows show their equipment name, service order id or building name, checked in
        // that order.
        for (int id : new int[]{R.id.rowSearchEquipmentName, R.id.rowServiceOrderId, R.id.rowSearchBuildingName}) {
            if (row.findViewById(id) != null) {
                return text(row, id);
            }
        }
        // Any other row, such as show-more, show-less or the closing row, is described by its
        // first text.
        return firstText(row);
    }

    /**
     * Depth-first search for the first TextView; null when the view holds none.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private static boolean visible(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A missing view gives an empty string, so waits comparing it against expected text fail
        // quietly instead of throwing.
        return view == null ? "" : view.getText().toString();
    }

    private static String text(View root, int id) {
        // Unlike the activity version, a missing view here throws a NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
