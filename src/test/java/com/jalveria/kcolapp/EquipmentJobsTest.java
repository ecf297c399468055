/*
 * Drives the equipment screens through MainActivity for a signed-in returning user, with data from
 * the test backend. It covers the overview's equipment page, its filter picker, building details
 * and equipment details. Tests wait with TestHost.waitFor for fragments, adapters and spinners
 * instead of relying on timing, then read the visible texts of a view tree and click by the text
 * shown. The tall default screen lets lists lay out many rows at once, while one test shrinks it
 * to make the picker scroll. Two tests hook a fragment lifecycle callback to record which
 * animation segment the lift starts.
 */
package com.jalveria.kcolapp;

import static com.jalveria.kcolapp.TestHost.openMainScreen;
import static com.jalveria.kcolapp.TestHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalveria.kcolapp.scene.MainActivity;
import com.jalveria.kcolapp.scene.buildingdetails.BuildingDetailsFragment;
import com.jalveria.kcolapp.scene.equipmentdetails.EquipmentDetailsFragment;
import com.jalveria.kcolapp.scene.equipmentdetails.EquipmentHeaderDetailsFragment;
import com.jalveria.kcolapp.scene.equipmentdetails.EquipmentHeaderStatusFragment;
import com.jalveria.kcolapp.scene.equipmentlist.EquipmentListFragment;
import com.jalveria.kcolapp.scene.overview.OverviewFragment;
import com.jalveria.kcolapp.scene.overview.equipment.EquipmentHeaderFragment;
import com.jalveria.kcolapp.scene.request.RepairActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Issue 12: the equipment list, building details and equipment details with live status, each
 * from the main screen of a signed-in user started through the launcher, on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class EquipmentJobsTest {

    @Before
    public void start() {
        TestHost.startBackend();
        TestHost.signIn();
        // Every test starts signed in as a returning user, on a freshly started backend that is
        // stopped again after the test.
        TestHost.returningUser();
    }

    @After
    public void stop() {
        TestHost.stopBackend();
    }

    @Test
    public void equipmentListShowsBuildingsAndTheirEquipment() throws Exception {
        // Null extras open the main screen without a push.
        EquipmentListFragment list = openEquipmentPage(openMainScreen(null));
        List<String> shown = texts(list.requireView());
        // The list of shown texts is the assertion message, so a failure prints what was actually
        // on screen.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Harbour House", "Satamakatu 1, Helsinki, 00160, Uusimaa",
                "Elevator", "Main entrance", "Riverside Tower", "B", "Garage door", "Market Plaza", "Nordic Centre", "Tower")));
        // Each building's equipment follows it.
        assertTrue(shown.indexOf("Harbour House") < shown.indexOf("Main entrance"));
        // containsAll above already holds, so neither indexOf is -1 and the order comparison means
        // something.
        assertTrue(shown.indexOf("Main entrance") < shown.indexOf("Riverside Tower"));
        // Harbour House's two lifts are one group; a tap opens it.
        assertFalse(shown.contains("A1"));
        // Clicking the group's label goes through click, which climbs to the row that takes
        // clicks.
        click(list.requireView(), "Elevator");
        assertTrue(texts(list.requireView()).containsAll(Arrays.asList("A1", "A2")));
    }

    @Test
    public void eachFilterNarrowsTheListAndAnEmptyResultSaysSo() throws Exception {
        // Adds a portfolio named Espoo with no locations before the screen opens, so the picker
        // offers it.
        useDataWithPortfolioWithoutBuildings("Espoo");
        EquipmentListFragment list = openEquipmentPage(openMainScreen(null));

        pickFilter(list, "Helsinki region");
        List<String> shown = texts(list.requireView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Harbour House", "Elevator", "Main entrance")));
        assertFalse(shown.contains("Riverside Tower"));

        pickFilter(list, "Equipment out of operation");
        shown = texts(list.requireView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Harbour House", "A2", "Market Plaza", "Passage")));
        // One check covers all three texts: any of them still shown fails it.
        assertFalse(shown.contains("Main entrance") || shown.contains("Riverside Tower") || shown.contains("Nordic Centre"));

        pickFilter(list, "Ongoing work orders");
        shown = texts(list.requireView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("A2", "B", "Garage door", "Passage", "43000003", "Tower")));
        // Unit 43000003 is shown and 43000002 is not, since only units with ongoing orders stay.
        assertFalse(shown.contains("Main entrance") || shown.contains("43000002"));

        pickFilter(list, "Espoo");
        shown = texts(list.requireView());
        // The empty portfolio leaves no equipment, so the list says No records instead of showing
        // buildings.
        assertTrue(shown.toString(), shown.contains("No records"));
        assertFalse(shown.contains("Harbour House"));

        pickFilter(list, "All equipment");
        shown = texts(list.requireView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Main entrance", "Nordic Centre", "43000002")));
        // Going back to all equipment must also remove the empty-result text.
        assertFalse(shown.contains("No records"));
    }

    /** Scrolled down and up, the picker reuses the blank row's view; the entries before it stay plain and take taps. */
    @Test
    @Config(qualifiers = "w400dp-h440dp")
    public void filterPickerEntriesStayPlainWhenScrolled() throws Exception {
        // Eight more portfolios, Region 4 to Region 11, make the picker longer than the short
        // screen, so its rows are recycled while it scrolls.
        TestHost.restartBackendWith(data -> {
            for (int i = 4; i <= 11; i++) {
                JsonObject portfolio = new JsonObject();
                portfolio.addProperty("portfolioId", "P" + i);
                portfolio.addProperty("name", "Region " + i);
                portfolio.add("locationIds", new JsonArray());
                data.getAsJsonArray("portfolios").add(portfolio);
            }
        });
        EquipmentListFragment list = openEquipmentPage(openMainScreen(null));
        list.requireView().findViewById(R.id.layout_portfolios).performClick();
        // The picker opens as a dialog fragment under the tag dialog-portfolio in the list's child
        // manager.
        assertTrue(TestHost.waitFor(() -> list.getChildFragmentManager().findFragmentByTag("dialog-portfolio") != null));
        RecyclerView items = ((DialogFragment) list.getChildFragmentManager().findFragmentByTag("dialog-portfolio"))
                .getDialog().findViewById(R.id.recycler_view_items);
        // The blank row and the two filters come last.
        int blank = items.getAdapter().getItemCount() - 3;
        // Forty steps of 40 pixels down, then forty back up, so rows leave the screen and return
        // rebound to other positions.
        for (int dy : new int[]{40, -40}) {
            for (int step = 0; step < 40; step++) {
                items.scrollBy(0, dy);
                for (int i = 0; i < items.getChildCount(); i++) {
                    View row = items.getChildAt(i);
                    // Rows from the blank one on are not checked. Every earlier row must take
                    // clicks, have an enabled label and a visible icon, and hide its divider.
                    assertTrue("row " + items.getChildAdapterPosition(row), items.getChildAdapterPosition(row) >= blank
                            || row.hasOnClickListeners() && row.findViewById(R.id.label).isEnabled()
                            && row.findViewById(R.id.icon).getVisibility() == View.VISIBLE
                            && row.findViewById(R.id.vertical_line_divider).getVisibility() == View.GONE);
                }
            }
        }
        click(items, "All equipment");
        // Picking an entry must close the dialog.
        assertTrue(TestHost.waitFor(() -> list.getChildFragmentManager().findFragmentByTag("dialog-portfolio") == null));
    }

    @Test
    public void ongoingFilterAfterAnOutOfOperationOneThatFoundNoneIsTitledOngoing() throws Exception {
        // The list is opened on the shipped data first; the backend is then restarted with every
        // unit back in order.
        EquipmentListFragment list = openEquipmentPage(openMainScreen(null));
        // Every unit is back in operation by the time the filter is picked.
        TestHost.restartBackendWith(data -> data.getAsJsonArray("equipment")
                .forEach(unit -> unit.getAsJsonObject().addProperty("outOfOrder", false)));
        // The out-of-operation filter now finds none, which is the state the next pick starts
        // from.
        pickFilter(list, "Equipment out of operation");

        pickFilter(list, "Ongoing work orders");
        List<String> shown = texts(list.requireView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Ongoing work orders", "Garage door")));
        // The title must follow the last pick even after an empty result.
        assertFalse(shown.contains("Equipment out of operation"));
    }

    @Test
    public void buildingOpensBuildingDetailsWithHeaderAndList() throws Exception {
        MainActivity main = openMainScreen(null);
        click(openEquipmentPage(main).requireView(), "Harbour House");
        // The building screen replaces the overview in content_frame; its equipment list is a
        // child in listFragmentContainer.
        BuildingDetailsFragment building = waitForScreen(main, BuildingDetailsFragment.class);
        EquipmentListFragment list = waitForList(building, R.id.listFragmentContainer);

        assertEquals("Harbour House", toolbarTitle(main));
        assertEquals("Satamakatu 1, Helsinki, 00160, Uusimaa",
                ((TextView) building.requireView().findViewById(R.id.building_address_tv)).getText().toString());
        // The header counts the building's unit out of operation.
        Fragment header = building.getChildFragmentManager().findFragmentById(R.id.headerFragmentContainer);
        assertTrue(header instanceof EquipmentHeaderFragment);
        // The header fills in after it exists, so the test waits for the count 1 next to Elevator.
        assertTrue(TestHost.waitFor(() -> texts(header.requireView()).containsAll(Arrays.asList("1", "Elevator"))));
        // The list holds this building's equipment only, and the footer buttons.
        List<String> shown = texts(list.requireView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Elevator", "Main entrance", "Upcoming work orders", "Event log")));
        // Equipment of other buildings must not appear in this building's list.
        assertFalse(shown.contains("Riverside Tower") || shown.contains("B") || shown.contains("Tower"));
    }

    @Test
    public void buildingHeaderFiltersItsList() throws Exception {
        MainActivity main = openMainScreen(null);
        click(openEquipmentPage(main).requireView(), "Harbour House");
        BuildingDetailsFragment building = waitForScreen(main, BuildingDetailsFragment.class);
        EquipmentListFragment list = waitForList(building, R.id.listFragmentContainer);
        Fragment header = building.getChildFragmentManager().findFragmentById(R.id.headerFragmentContainer);
        // Waits until the header shows the count's label before clicking it.
        assertTrue(TestHost.waitFor(() -> find(header.requireView(), "Elevator") != null));

        // A tap on the out-of-operation count shows just that unit; a second tap shows all again.
        click(header.requireView(), "Elevator");
        assertTrue(TestHost.waitFor(() -> texts(list.requireView()).contains("A2")));
        assertFalse(texts(list.requireView()).contains("Main entrance"));
        click(header.requireView(), "Elevator");
        // waitFor is needed on both taps because the list refills after each one.
        assertTrue(TestHost.waitFor(() -> texts(list.requireView()).contains("Main entrance")));
    }

    @Test
    public void equipmentRowOpensEquipmentDetails() throws Exception {
        MainActivity main = openMainScreen(null);
        EquipmentListFragment list = openEquipmentPage(main);
        // The group must be expanded before A2's row exists to click.
        click(list.requireView(), "Elevator");
        click(list.requireView(), "A2");
        EquipmentDetailsFragment details = waitForDetails(main);

        assertEquals("A2", toolbarTitle(main));
        // The status page and the details page of the pager.
        List<String> status = texts(page(details, EquipmentHeaderStatusFragment.class).requireView());
        assertTrue(status.toString(), status.containsAll(Arrays.asList("Repair", "Equipment out of operation")));
        List<String> about = texts(page(details, EquipmentHeaderDetailsFragment.class).requireView());
        assertTrue(about.toString(), about.containsAll(Arrays.asList("MonoSpace 500", "41234568", "S-4123-4568")));
        // Its ongoing work order (5001, a repair in progress).
        RecyclerView ongoing = details.requireView().findViewById(R.id.recyclerview_ongoing_work_orders);
        assertEquals(View.VISIBLE, ongoing.getVisibility());
        // Exactly one ongoing order is listed for this unit.
        assertEquals(1, ongoing.getAdapter().getItemCount());
        // The row loads its status itself, after the list shows.
        TestHost.waitFor(() -> texts(ongoing).containsAll(Arrays.asList("Repair", "Work started")));
        // Repeated as an assertion so a failure prints the row's texts; the wait's own result is
        // not checked.
        assertTrue(texts(ongoing).toString(), texts(ongoing).containsAll(Arrays.asList("Repair", "Work started")));
        // The all-good text stays hidden while an ongoing order is listed.
        assertEquals(View.GONE, details.requireView().findViewById(R.id.text_all_good).getVisibility());
    }

    @Test
    public void elevatorStatusPagePlaysMovementsTheWebsocketSends() throws Exception {
        MainActivity main = openMainScreen(null);
        // Registered before the details open, so the listener is attached when the status page's
        // view is created.
        List<Float> played = playedSegments(main);
        EquipmentListFragment list = openEquipmentPage(main);
        click(list.requireView(), "Elevator");
        click(list.requireView(), "A1");
        EquipmentDetailsFragment details = waitForDetails(main);
        assertEquals(View.VISIBLE, page(details, EquipmentHeaderStatusFragment.class).requireView()
                .findViewById(R.id.elevatorAnimation).getVisibility());

        // 41234567's first trips: 0 -> 5 plays the up segment (from frame 92), 5 -> 2 the down one (132).
        assertTrue("two movements", TestHost.waitFor(() -> played.size() >= 2));
        // Only the first two starts are compared, in the order they played.
        assertEquals(Arrays.asList(92f, 132f), played.subList(0, 2));
    }

    @Test
    public void elevatorStatusPagePlaysEachMovementOfAQuickRunInTurn() throws Exception {
        // Movements come faster than a segment plays, so each waits for the one before it.
        System.setProperty("backend.socket.interval", "5");
        try {
            // An empty change restarts the backend on its shipped data.
            TestHost.restartBackendWith(data -> { });
        } finally {
            System.clearProperty("backend.socket.interval");
        }
        MainActivity main = openMainScreen(null);
        List<Float> played = playedSegments(main);
        EquipmentListFragment list = openEquipmentPage(main);
        click(list.requireView(), "Elevator");
        click(list.requireView(), "A1");
        waitForDetails(main);

        // 41234567's trips over and over: up, down, down (same floor), up, down.
        assertTrue("ten movements", TestHost.waitFor(() -> played.size() >= 10));
        List<Float> trips = Arrays.asList(92f, 132f, 132f, 92f, 132f);
        // Ten starts must be the five-trip pattern twice over, so no movement was skipped or
        // played out of order.
        assertEquals(trips, played.subList(0, 5));
        assertEquals(trips, played.subList(5, 10));
    }

    /** The segments the status page's lift plays, from the moment the page is made. */
    private static List<Float> playedSegments(MainActivity main) {
        // Synchronized because animation callbacks add to the list while the test's wait reads it.
        List<Float> played = Collections.synchronizedList(new ArrayList<>());
        // The true argument makes the callbacks recursive, so the status page, a child of the
        // details fragment, is seen too.
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (f instanceof EquipmentHeaderStatusFragment) {
                    LottieAnimationView lift = v.findViewById(R.id.elevatorAnimation);
                    lift.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // getMinFrame at start is the first frame of the segment being played,
                            // the value the tests compare.
                            played.add(lift.getMinFrame());
                        }
                    });
                }
            }
        }, true);
        return played;
    }

    @Test
    public void requestServiceOpensTheRepairFormForTheUnit() throws Exception {
        MainActivity main = openMainScreen(null);
        click(openEquipmentPage(main).requireView(), "Main entrance");
        EquipmentDetailsFragment details = waitForDetails(main);

        details.requireView().findViewById(R.id.button_request_service).performClick();
        // Pops the intent Robolectric recorded for the started activity; null means nothing was
        // started.
        Intent repair = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen opened", repair);
        assertEquals(RepairActivity.class.getName(), repair.getComponent().getClassName());
        // 41234569 is the unit shown as Main entrance.
        assertEquals("41234569", repair.getStringExtra("equipment-id"));
        // The form names the unit.
        Activity form = Robolectric.buildActivity(RepairActivity.class, repair).setup().get();
        assertTrue("repair form of the unit", TestHost.waitFor(() ->
                texts(form.getWindow().getDecorView()).containsAll(Arrays.asList("Main entrance", "41234569", "Send"))));
    }

    @Test
    public void requestServiceOfABuildingListsItsUnitsForTheRepairForm() throws Exception {
        MainActivity main = openMainScreen(null);
        click(openEquipmentPage(main).requireView(), "Harbour House");
        EquipmentListFragment buildingList = waitForList(waitForScreen(main, BuildingDetailsFragment.class), R.id.listFragmentContainer);
        // The building list's footer button opens a screen for choosing a unit.
        click(buildingList.requireView(), "Request service");

        // The selection screen is another EquipmentListFragment, put straight into content_frame.
        EquipmentListFragment select = waitForScreen(main, EquipmentListFragment.class);
        assertTrue(TestHost.waitFor(() -> listShown(select)));
        assertEquals("Select equipment", toolbarTitle(main));
        List<String> shown = texts(select.requireView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Elevator", "Main entrance")));
        // Only the building's own units are offered, with no building rows.
        assertFalse(shown.contains("Harbour House") || shown.contains("Riverside Tower") || shown.contains("B"));

        click(select.requireView(), "Main entrance");
        Intent repair = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen opened", repair);
        assertEquals(RepairActivity.class.getName(), repair.getComponent().getClassName());
        assertEquals("41234569", repair.getStringExtra("equipment-id"));
    }

    @Test
    public void unknownEquipmentShowsTheErrorView() throws Exception {
        // A push naming a unit the backend does not know.
        Bundle push = new Bundle();
        push.putBoolean(MainActivity.EXTRA_FROM_PUSH, true);
        push.putString(MainActivity.EXTRA_SCREEN, "EQUIPMENT_DETAILS");
        // 99999999 is a unit the backend does not know.
        push.putString("equipment-id", "99999999");
        MainActivity main = openMainScreen(push);
        EquipmentDetailsFragment details = waitForScreen(main, EquipmentDetailsFragment.class);

        assertTrue("error view", TestHost.waitFor(() ->
                details.requireView().findViewById(R.id.error_data_view).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, details.requireView().findViewById(R.id.mainContainer).getVisibility());
        // The error view replaces the content, and the grey loading overlay must be gone so the
        // screen does not stay loading.
        assertEquals(View.GONE, main.findViewById(R.id.relative_layout_loading_grey_overlay).getVisibility());
    }

    // --- host help ---

    /** Swipes the overview to its equipment page and waits for its list. */
    private static EquipmentListFragment openEquipmentPage(MainActivity main) {
        OverviewFragment overview = waitForScreen(main, OverviewFragment.class);
        // setCurrentItem is ignored while the pager has no adapter, so the test waits for one
        // first.
        assertTrue(TestHost.waitFor(() -> overview.getView() != null
                && ((ViewPager) overview.requireView().findViewById(R.id.pager)).getAdapter() != null));
        ((ViewPager) overview.requireView().findViewById(R.id.pager)).setCurrentItem(1);
        return waitForList(overview, R.id.fragmentContainer);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T waitForScreen(MainActivity main, Class<T> type) {
        // Waits until content_frame holds a fragment of the type with its view made; the message
        // names the type when waitFor gives false.
        assertTrue(type.getSimpleName(), TestHost.waitFor(() -> {
            Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return type.isInstance(top) && top.getView() != null;
        }));
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The equipment list in the parent's container, once loaded and without its spinner. */
    private static EquipmentListFragment waitForList(Fragment parent, int container) {
        assertTrue("equipment list", TestHost.waitFor(() -> {
            Fragment child = parent.getChildFragmentManager().findFragmentById(container);
            // The child must both be an equipment list and be done loading before it is returned.
            return child instanceof EquipmentListFragment && listShown((EquipmentListFragment) child);
        }));
        return (EquipmentListFragment) parent.getChildFragmentManager().findFragmentById(container);
    }

    private static boolean listShown(EquipmentListFragment list) {
        View view = list.getView();
        // Shown means the recycler has an adapter and the all-equipment spinner is gone.
        return view != null && ((RecyclerView) view.findViewById(R.id.recyclerview)).getAdapter() != null
                && view.findViewById(R.id.loading_indicator_all_equipments).getVisibility() == View.GONE;
    }

    /** Equipment details once the unit is loaded, its pages are up and the host's spinner is off. */
    private static EquipmentDetailsFragment waitForDetails(MainActivity main) {
        EquipmentDetailsFragment details = waitForScreen(main, EquipmentDetailsFragment.class);
        // Waits for three things: the pager's adapter, a details page with its view, and the main
        // screen's overlay to be gone.
        assertTrue("equipment details", TestHost.waitFor(() ->
                ((ViewPager) details.requireView().findViewById(R.id.pager)).getAdapter() != null
                        && page(details, EquipmentHeaderDetailsFragment.class) != null
                        && main.findViewById(R.id.relative_layout_loading_grey_overlay).getVisibility() == View.GONE));
        return details;
    }

    private static Fragment page(EquipmentDetailsFragment details, Class<? extends Fragment> type) {
        // Returns the first child of the type whose view exists, or null while none has one yet,
        // which waitForDetails polls on.
        for (Fragment child : details.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child) && child.getView() != null) {
                return child;
            }
        }
        return null;
    }

    private static String toolbarTitle(MainActivity main) {
        // Cast to the platform TextView, which the app's own TextView widget also extends.
        return ((TextView) main.findViewById(R.id.toolbarTitle)).getText().toString();
    }

    /** Opens the list header's filter picker, picks the entry and waits for the list. */
    private static void pickFilter(EquipmentListFragment list, String entry) {
        list.requireView().findViewById(R.id.layout_portfolios).performClick();
        // The wait's result is not asserted here; the assertNotNull below reports a missing
        // picker.
        TestHost.waitFor(() -> list.getChildFragmentManager().findFragmentByTag("dialog-portfolio") != null);
        DialogFragment picker = (DialogFragment) list.getChildFragmentManager().findFragmentByTag("dialog-portfolio");
        assertNotNull("filter picker", picker);
        click(picker.getDialog().findViewById(R.id.recycler_view_items), entry);
        // Done when the list is loaded again and the picker is gone.
        assertTrue("list after " + entry, TestHost.waitFor(() -> listShown(list)
                && list.getChildFragmentManager().findFragmentByTag("dialog-portfolio") == null));
    }

    /** Clicks the view showing the text, through its nearest ancestor that takes clicks. */
    private static void click(View root, String text) {
        // A waitFor whose condition always holds runs before the view is looked up and again after
        // the click; its result is ignored.
        TestHost.waitFor(() -> true);
        View view = find(root, text);
        assertNotNull("no view shows " + text + " in " + texts(root), view);
        // Climbs to the first ancestor with a click listener; reaching a parent that is no View
        // fails the test with the text named.
        while (!view.hasOnClickListeners()) {
            assertTrue(text + " takes no clicks", view.getParent() instanceof View);
            view = (View) view.getParent();
        }
        view.performClick();
        TestHost.waitFor(() -> true);
    }

    private static View find(View view, String text) {
        // Skips views that are not visible along with their whole subtree, so hidden texts are
        // never found or clicked.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches by exact full text on any platform TextView, the app's widget included. The
        // search is depth-first and the first match wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Restarts the backend stand-in on its port with the shipped data plus a portfolio holding no building. */
    private static void useDataWithPortfolioWithoutBuildings(String name) throws Exception {
        // Adds a portfolio with an empty locationIds list, so picking it leaves nothing to show.
        TestHost.restartBackendWith(data -> {
            JsonObject portfolio = new JsonObject();
            portfolio.addProperty("portfolioId", "P9");
            portfolio.addProperty("name", name);
            portfolio.add("locationIds", new JsonArray());
            data.getAsJsonArray("portfolios").add(portfolio);
        });
    }
}
