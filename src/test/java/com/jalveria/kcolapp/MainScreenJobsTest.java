/*
 * Exercises the main screen for a signed-in returning user, each test starting a local backend and
 * opening MainActivity through TestHost.openMainScreen. The checks reach into the fragment tree.
 * The fragment in content_frame is swapped by the bottom navigation, and on the first section it
 * is an OverviewFragment. That fragment's child in fragmentContainer switches between the work
 * order list and the equipment list, and its ViewPager pages are headers holding the grid and the
 * counters. Data arrives asynchronously, so nearly every check polls with TestHost.waitFor over
 * the visible strings gathered by TestHost.texts. The tall 400 by 2400 dp qualifier applies to
 * every test.
 */
package com.jalveria.kcolapp;

import static com.jalveria.kcolapp.TestHost.openMainScreen;
import static com.jalveria.kcolapp.TestHost.restartBackendWith;
import static com.jalveria.kcolapp.TestHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.jalveria.kcolapp.scene.MainActivity;
import com.jalveria.kcolapp.scene.equipmentlist.EquipmentListFragment;
import com.jalveria.kcolapp.scene.overview.OverviewFragment;
import com.jalveria.kcolapp.scene.overview.workorder.WorkOrderListFragment;
import com.jalveria.kcolapp.scene.reportlist.ReportsFragment;
import com.jalveria.kcolapp.scene.request.RequestFragment;
import com.jalveria.kcolapp.scene.settings.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Issue 11: the main screen. Its overview pages (ongoing work orders, the out-of-operation grid,
 * the 24/7 counters), the grid and counter filters of the equipment list, the sections and the
 * account action, the update request, for a signed-in user who comes to it from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class MainScreenJobsTest {

    @Before
    public void start() {
        TestHost.startBackend();
        TestHost.signIn();
        TestHost.returningUser();
    }

    @After
    public void stop() {
        TestHost.stopBackend();
    }

    @Test
    public void overviewShowsOngoingWorkOrders() throws Exception {
        MainActivity main = openMainScreen(null);
        OverviewFragment overview = overview(main);
        // The overview's child is swapped in after loading, so the test waits for both the
        // fragment type and its heading with the count of six.
        assertTrue("ongoing work orders", TestHost.waitFor(() -> child(overview) instanceof WorkOrderListFragment
                && texts(child(overview).getView()).contains("Ongoing work (6)")));
        assertEquals("Ongoing work", title(main));
        List<String> orders = texts(child(overview).getView());
        assertTrue(orders.containsAll(List.of("Riverside Tower", "Technician on the way", "Harbour House", "Work started", "Nordic Centre")));
    }

    @Test
    public void equipmentPageShowsTheOutOfOperationGrid() throws Exception {
        MainActivity main = openMainScreen(null);
        Fragment header = openPage(main, 1);
        // Two cells are expected, one for each equipment type that has something out of operation
        // in the default data.
        assertTrue("grid", TestHost.waitFor(() -> grid(header).getChildCount() == 2));
        assertEquals("All equipment", title(main));
        assertEquals(List.of("1", "Elevator"), texts(grid(header).getChildAt(0)));
        assertEquals(List.of("1", "Autowalk"), texts(grid(header).getChildAt(1)));
    }

    @Test
    public void gridCellFiltersTheListAndASecondTapResetsIt() throws Exception {
        MainActivity main = openMainScreen(null);
        Fragment header = openPage(main, 1);
        assertTrue("grid", TestHost.waitFor(() -> grid(header).getChildCount() == 2));
        // On page 1 the overview's child is taken to be the equipment list; the cast fails if
        // another fragment is shown.
        EquipmentListFragment list = (EquipmentListFragment) child(overview(main));
        assertTrue("equipment list", TestHost.waitFor(() -> listShown(list) && texts(list.getView()).contains("Riverside Tower")));

        View elevators = grid(header).getChildAt(0);
        // Tapping a cell filters the list to that type's out-of-operation equipment and shows the
        // cell's highlight line.
        elevators.performClick();
        assertTrue("filtered", TestHost.waitFor(() -> texts(list.getView()).contains("Equipment out of operation - Elevator")));
        List<String> filtered = texts(list.getView());
        assertTrue(filtered.contains("A2"));
        assertFalse(filtered.contains("Riverside Tower") || filtered.contains("Market Plaza"));
        assertEquals(View.VISIBLE, elevators.findViewById(R.id.highlight_line).getVisibility());

        // A second tap on the same cell clears the filter and brings back the full list under "All
        // equipment".
        elevators.performClick();
        assertTrue("reset", TestHost.waitFor(() -> texts(list.getView()).containsAll(List.of("All equipment", "Riverside Tower", "Market Plaza"))));
        assertFalse(texts(list.getView()).contains("Equipment out of operation - Elevator"));
    }

    @Test
    public void page247ShowsTheCounters() throws Exception {
        MainActivity main = openMainScreen(null);
        Fragment header = openPage(main, 2);
        // getText returns a CharSequence, hence contentEquals instead of equals.
        assertTrue("counters", TestHost.waitFor(() -> "3".contentEquals(counter(header, R.id.left_text_events))));
        assertEquals("24/7 equipment", title(main));
        assertEquals("2", counter(header, R.id.right_text_events));
    }

    @Test
    public void counterTapShowsItsFilteredList() throws Exception {
        MainActivity main = openMainScreen(null);
        OverviewFragment overview = overview(main);
        Fragment header = openPage(main, 2);
        assertTrue("counters", TestHost.waitFor(() -> "3".contentEquals(counter(header, R.id.left_text_events))));

        // Ongoing work orders: A2, the Market Plaza lift and the Nordic Centre tower lift.
        header.requireView().findViewById(R.id.left_layout).performClick();
        List<String> ongoing = shownList(overview, "Ongoing work orders");
        assertTrue(ongoing.containsAll(List.of("A2", "43000003", "Tower")));
        assertFalse(ongoing.contains("A1"));

        // Action needed (the latest restart event asks for it): A1 and the Market Plaza lift.
        header.requireView().findViewById(R.id.right_layout).performClick();
        List<String> actionNeeded = shownList(overview, "Action needed");
        assertTrue(actionNeeded.containsAll(List.of("A1", "43000003")));
        assertFalse(actionNeeded.contains("A2") || actionNeeded.contains("Tower"));
    }

    @Test
    public void sectionsShowRequestServiceAndReports() throws Exception {
        MainActivity main = openMainScreen(null);
        // Navigation items are clicked by their view ids; each section swaps the fragment in
        // content_frame and sets its own toolbar title.
        main.findViewById(R.id.navigation_request).performClick();
        assertTrue("request tab", TestHost.waitFor(() -> top(main) instanceof RequestFragment
                && texts(top(main).getView()).containsAll(List.of("Request repair", "Service desk"))));
        assertEquals("Service", title(main));
        main.findViewById(R.id.navigation_reports).performClick();
        assertTrue("reports tab", TestHost.waitFor(() -> top(main) instanceof ReportsFragment
                && texts(top(main).getView()).containsAll(List.of("Your reports", "Maintenance plan"))));
        assertEquals("Reports", title(main));
        // The bottom navigation's selection follows the last section opened.
        assertEquals(R.id.navigation_reports, ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getSelectedItemId());
    }

    @Test
    public void accountActionOpensSettings() throws Exception {
        MainActivity main = openMainScreen(null);
        // The account action is checked on page 0, where it becomes visible.
        openPage(main, 0);
        assertTrue(TestHost.waitFor(() -> main.findViewById(R.id.button_action_end).getVisibility() == View.VISIBLE));
        main.findViewById(R.id.button_action_end).performClick();
        // getNextStartedActivity returns null when nothing was started, so the null check fails
        // clearly before the class is compared.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Issue 20: a minimum version above the app's (by its numbers: 3.10 is above 3.2.2) asks for an update from the store. */
    @Test
    public void minimumAboveTheAppsVersionAsksForAnUpdate() throws Exception {
        MainActivity first = openMainScreen(null);
        assertTrue("ongoing work", TestHost.waitFor(() -> child(overview(first)) instanceof WorkOrderListFragment));
        assertNull("the default minimum is the app's own version", first.getSupportFragmentManager().findFragmentByTag("dialog_force_update"));

        // BuildConfig.MINIMUM_VERSION_NAME is changed for this test only and restored in finally,
        // so later tests see the default again.
        String minimum = BuildConfig.MINIMUM_VERSION_NAME;
        // Comparing part by part, 3 equals 3 and then 10 is above 2, so the minimum is higher;
        // compared as plain strings, "3.10" would sort below "3.2.2".
        BuildConfig.MINIMUM_VERSION_NAME = "3.10";
        try {
            // A second main screen is opened so that the version check runs again with the raised
            // minimum.
            MainActivity main = openMainScreen(null);
            DialogFragment update = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog_force_update");
            assertNotNull("the update dialog shows", update);
            update.getDialog().findViewById(R.id.button_action).performClick();
            Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.jalveria.kcolapp", store.getDataString());
        } finally {
            BuildConfig.MINIMUM_VERSION_NAME = minimum;
        }
    }

    /** A customer without 24/7 equipment has no 24/7 page; with nothing out of operation and no ongoing work, all is good. */
    @Test
    public void customerWithout247AndNothingWrongSeesAllGood() throws Exception {
        // Every piece of equipment is taken off the 24/7 contract and put back in operation, and
        // every work order gets simplifiedStatus H, which the assertion below expects to leave no
        // ongoing work.
        restartBackendWith(data -> {
            for (JsonElement equipment : data.getAsJsonArray("equipment")) {
                equipment.getAsJsonObject().addProperty("under247Contract", false);
                equipment.getAsJsonObject().addProperty("outOfOrder", false);
            }
            for (JsonElement order : data.getAsJsonArray("workOrders")) {
                order.getAsJsonObject().addProperty("simplifiedStatus", "H");
            }
        });
        MainActivity main = openMainScreen(null);
        Fragment header = openPage(main, 1);
        // The header must show exactly these two strings and nothing else.
        assertTrue("all good", TestHost.waitFor(() -> texts(header.getView()).equals(List.of("No ongoing work", "All is good"))));
        // Without 24/7 equipment the pager holds two pages instead of three.
        assertEquals(2, ((ViewPager) overview(main).requireView().findViewById(R.id.pager)).getAdapter().getCount());
    }

    // --- host help ---

    private static Fragment top(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static OverviewFragment overview(MainActivity main) {
        return (OverviewFragment) top(main);
    }

    private static Fragment child(Fragment overview) {
        return overview.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Swipes the overview to a page and returns that page's header. */
    private static Fragment openPage(MainActivity main, int page) {
        OverviewFragment overview = overview(main);
        // The pager's adapter is set once the overview has loaded, so the test waits for it before
        // changing pages.
        assertTrue("pager", TestHost.waitFor(() -> overview.getView() != null
                && ((ViewPager) overview.requireView().findViewById(R.id.pager)).getAdapter() != null));
        ViewPager pager = overview.requireView().findViewById(R.id.pager);
        pager.setCurrentItem(page);
        // The header is taken from the adapter for the given position, and its view may not exist
        // yet, hence the wait below.
        Fragment header = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        assertTrue("page " + page, TestHost.waitFor(() -> header.getView() != null));
        return header;
    }

    private static String counter(Fragment header, int id) {
        // requireView throws if the header's view is gone, which fails the test instead of
        // returning stale text.
        return ((TextView) header.requireView().findViewById(id)).getText().toString();
    }

    /** Waits for the overview's equipment list under the given filter title and returns its texts. */
    private static List<String> shownList(OverviewFragment overview, String filterTitle) {
        // All three conditions must hold together: the right child type, a finished load, and the
        // filter title on screen.
        assertTrue(filterTitle, TestHost.waitFor(() -> child(overview) instanceof EquipmentListFragment
                && listShown((EquipmentListFragment) child(overview))
                && texts(child(overview).getView()).contains(filterTitle)));
        return texts(child(overview).getView());
    }

    private static FlexboxLayout grid(Fragment header) {
        return header.requireView().findViewById(R.id.layout_grid);
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.toolbarTitle)).getText().toString();
    }

    private static boolean listShown(EquipmentListFragment list) {
        View view = list.getView();
        // The list counts as shown only when its adapter is set and the loading indicator is gone;
        // otherwise the texts could belong to the loading state.
        return view != null && ((RecyclerView) view.findViewById(R.id.recyclerview)).getAdapter() != null
                && view.findViewById(R.id.loading_indicator_all_equipments).getVisibility() == View.GONE;
    }
}
