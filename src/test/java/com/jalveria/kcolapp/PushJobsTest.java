/*
 * Drives the app under Robolectric to check how pushes reach the screen. A push bundle goes to
 * Pushwoosh.deliverPush, and the notification it returns has its content intent fired. The
 * PushScreenActivity that this starts must finish itself, and the intent it forwards goes either
 * to the running MainActivity as a new intent or to a fresh SplashActivity that is followed to the
 * main screen. Each test starts the backend before it runs and stops it after. The mainController
 * field links follow to open, so the main screen must be opened through follow before a push is
 * opened with taskRoot false.
 */
package com.jalveria.kcolapp;

import static com.jalveria.kcolapp.TestHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.jalveria.kcolapp.error.ErrorActivity;
import com.jalveria.kcolapp.push.PushScreenActivity;
import com.jalveria.kcolapp.restart.RestartListFragment;
import com.jalveria.kcolapp.scene.MainActivity;
import com.jalveria.kcolapp.scene.SplashActivity;
import com.jalveria.kcolapp.scene.buildingdetails.BuildingDetailsFragment;
import com.jalveria.kcolapp.scene.equipmentdetails.EquipmentDetailsFragment;
import com.jalveria.kcolapp.scene.equipmentlist.EquipmentListFragment;
import com.jalveria.kcolapp.scene.overview.OverviewFragment;
import com.jalveria.kcolapp.scene.reportlist.ReportsFragment;
import com.jalveria.kcolapp.scene.request.RequestFragment;
import com.jalveria.kcolapp.scene.workorder.WorkOrderDetailsFragment;
import com.pushwoosh.Pushwoosh;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Issue 17: pushes delivered through the Pushwoosh stand-in, the restart-notifications list and
 * its badge, and the no-network screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class PushJobsTest {

    /**
     * The custom data travels under the bundle's "u" key, and its Type decides the screen the
     * tests expect: workOrderDetail opens work-order details, restartNotification opens the
     * restart list, and reports opens the reports section.
     */
    private static final String WORK_ORDER_PUSH = "{\"Type\":\"workOrderDetail\",\"assetId\":\"41234568\",\"serviceOrderId\":\"5001\"}";
    private static final String RESTART_PUSH = "{\"Type\":\"restartNotification\"}";

    /**
     * Set only by follow, when it builds a MainActivity. open(…, false) needs it to pass the
     * forwarded intent to the running main screen, so it stays null, and open fails, if no step
     * opened the main screen through follow first.
     */
    private ActivityController<MainActivity> mainController;

    @Before
    public void start() {
        TestHost.startBackend();
    }

    @After
    public void stop() {
        TestHost.stopBackend();
    }

    @Test
    public void workOrderPushOpensItsDetails() throws Exception {
        MainActivity main = openMainScreen();
        // With taskRoot false the push screen sits over the running app, so the push arrives as a
        // new intent on the same MainActivity that the lambdas below inspect.
        open(deliver(WORK_ORDER_PUSH), false);
        assertTrue("work-order details", TestHost.waitFor(() -> top(main) instanceof WorkOrderDetailsFragment
                && texts(top(main).getView()).contains("Car stops between floors 3 and 4")));
        assertTrue(texts(top(main).getView()).contains("SO-1005001"));
        assertEquals("Work order details", title(main));
        // Start on the details screen must lead back to the overview, which the next wait checks.
        main.findViewById(R.id.button_action_start).performClick();
        assertTrue("back to the overview", TestHost.waitFor(() -> top(main) instanceof OverviewFragment));
    }

    @Test
    public void workOrderPushWithTheAppClosedOpensItsDetailsAfterTheStart() throws Exception {
        TestHost.signIn();
        TestHost.returningUser();
        // With taskRoot true there is no running main screen, so the push is forwarded to
        // SplashActivity and follow walks from the splash to the main screen. The cast holds only
        // because follow reaches a MainActivity within its five steps.
        MainActivity main = (MainActivity) open(deliver(WORK_ORDER_PUSH), true);
        assertTrue("work-order details", TestHost.waitFor(() -> top(main) instanceof WorkOrderDetailsFragment
                && texts(top(main).getView()).contains("SO-1005001")));
    }

    @Test
    public void restartPushOpensTheListOfBuildingsWithEventsThatOpenTheirScreens() throws Exception {
        MainActivity main = openMainScreen();
        open(deliver(RESTART_PUSH), false);
        // rows counts only the row views the RecyclerView has laid out, so waiting for three rows
        // also waits for the list to be bound on screen. The tall screen qualifier on the class
        // keeps all three rows within the laid-out area.
        assertTrue("restart list", TestHost.waitFor(() -> top(main) instanceof RestartListFragment && rows(main).size() == 3));
        assertEquals("Equipment notifications", title(main));
        // A row's texts start with the building name, followed by the texts of that building's
        // events.
        List<String> harbour = texts(rows(main).get(0));
        assertEquals("Harbour House", harbour.get(0));
        assertTrue(harbour.contains("Harbour House lift A1") && harbour.contains("Action needed"));
        List<String> market = texts(rows(main).get(2));
        assertEquals("Market Plaza", market.get(0));
        assertTrue(market.contains("Action needed") && market.contains("Resolved"));

        // An event asking for action shows two lines of its description until "show more".
        View event = rows(main).get(0);
        TextView description = event.findViewById(R.id.description_tv);
        TextView more = event.findViewById(R.id.show_more_text);
        // Row 0 holds an action-needed event, whose description opens collapsed at 2 lines and
        // grows to 50 after the toggle. Row 1 shows no toggle at all.
        assertEquals(2, description.getMaxLines());
        more.performClick();
        assertEquals(50, description.getMaxLines());
        assertEquals("Show less", more.getText().toString());
        assertEquals(View.GONE, rows(main).get(1).findViewById(R.id.show_more_text).getVisibility());

        // Tapping the event's first row opens the equipment's details, while tapping the building
        // name opens the building's details.
        event.findViewById(R.id.event_item_first_row).performClick();
        assertTrue("equipment details", TestHost.waitFor(() -> top(main) instanceof EquipmentDetailsFragment
                && texts(top(main).getView()).contains("41234567")));
        main.onBackPressed();
        // The rows are rebound after back, so they are read again before the building name is
        // tapped. Views held from before the details screen could be stale.
        assertTrue("back to the list", TestHost.waitFor(() -> top(main) instanceof RestartListFragment && rows(main).size() == 3));
        rows(main).get(0).findViewById(R.id.building_name_tv).performClick();
        assertTrue("building details", TestHost.waitFor(() -> top(main) instanceof BuildingDetailsFragment
                && "Harbour House".equals(title(main))));
    }

    @Test
    public void restartEventChangesTheBadgeCount() throws Exception {
        MainActivity main = openMainScreen();
        // The badge (counter_button) is checked on the building details screen, reached through
        // the overview's equipment page.
        openBuildingDetails(main);
        View counter = main.findViewById(R.id.counter_button);
        TextView count = main.findViewById(R.id.counter_text);
        assertEquals(View.VISIBLE, counter.getVisibility());
        // Four comes from the restart events the backend holds when it starts.
        assertTrue("four unseen events", TestHost.waitFor(() -> "4".contentEquals(count.getText())));
        assertEquals(View.VISIBLE, count.getVisibility());

        // The list seen, no unseen events: the count is hidden.
        counter.performClick();
        assertTrue("restart list", TestHost.waitFor(() -> top(main) instanceof RestartListFragment && rows(main).size() == 3));
        main.onBackPressed();
        assertTrue("building details", TestHost.waitFor(() -> top(main) instanceof BuildingDetailsFragment));
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals(View.GONE, count.getVisibility());

        // A new event and its push, while the app shows: one unseen event.
        backendRecordsRestartEvent("7f1c2a64-0005-4c1e-9a3b-44000001aa05", "000044000001");
        // The notification is only delivered, never tapped: the showing app must still update its
        // count from the delivery alone.
        deliver(RESTART_PUSH);
        assertTrue("one unseen event", TestHost.waitFor(() -> "1".contentEquals(count.getText())));
        assertEquals(View.VISIBLE, count.getVisibility());
    }

    @Test
    public void offlineCallOpensTheNoNetworkScreenAndRetryCompletesIt() throws Exception {
        MainActivity main = openMainScreen();
        // Going offline before the tap makes the request tab's backend call meet no active
        // network.
        setOnline(false);
        main.findViewById(R.id.navigation_request).performClick();
        assertTrue("no-network screen", TestHost.waitFor(() -> next() != null));
        // Robolectric only records the started ErrorActivity, so it is built by hand from the
        // recorded intent.
        Intent error = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
        ErrorActivity screen = Robolectric.buildActivity(ErrorActivity.class, error).setup().get();
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Please check your internet connection."));
        // The request section has not been shown yet, because its call is held behind the
        // no-network screen.
        assertFalse(texts(main.getWindow().getDecorView()).contains("Service desk"));

        // Still offline: the screen stays.
        screen.findViewById(R.id.refreshButton).performClick();
        assertFalse(screen.isFinishing());

        // Back online, the same button finishes the screen, and the call that was held completes
        // into RequestFragment.
        setOnline(true);
        screen.findViewById(R.id.refreshButton).performClick();
        assertTrue(screen.isFinishing());
        assertTrue("the call completed", TestHost.waitFor(() -> top(main) instanceof RequestFragment
                && texts(top(main).getView()).contains("Service desk")));
    }

    @Test
    public void secondPushSwitchesSectionOverAnOpenScreen() throws Exception {
        MainActivity main = openMainScreen();
        // A second push arrives while the restart list is on top, and its section must replace the
        // restart list in content_frame.
        open(deliver(RESTART_PUSH), false);
        assertTrue("restart list", TestHost.waitFor(() -> top(main) instanceof RestartListFragment));
        open(deliver("{\"Type\":\"reports\"}"), false);
        assertTrue("reports", TestHost.waitFor(() -> top(main) instanceof ReportsFragment
                && texts(top(main).getView()).contains("Your reports")));
    }

    @Test
    public void pushOfNoKnownTypeIsStillShown() {
        // The inputs are plain text, an empty object and an unknown Type. Each must still give a
        // notification, which deliver asserts. None is tapped.
        for (String customData : new String[]{"Lift A1 is back in service", "{}", "{\"Type\":\"news\"}"}) {
            deliver(customData);
        }
    }

    // --- host help ---

    /** The app from its launcher for a signed-in returning user, followed to the main screen. */
    private MainActivity openMainScreen() throws Exception {
        TestHost.signIn();
        TestHost.returningUser();
        Activity screen = follow(Robolectric.buildActivity(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)));
        return (MainActivity) screen;
    }

    /** Sets the controller up and follows the screens it opens until the main screen. */
    @SuppressWarnings("unchecked")
    private Activity follow(ActivityController<? extends Activity> controller) throws Exception {
        // setup drives the activity to resumed. Each step waits until the current screen has
        // started another activity, takes that intent, builds its class by reflection and sets it
        // up.
        Activity screen = controller.setup().get();
        // The five-step limit ends a chain that never reaches the main screen. The last screen is
        // then returned, and openMainScreen's cast fails.
        for (int step = 0; step < 5 && !(screen instanceof MainActivity); step++) {
            // next only peeks, so the wait can poll without using up the intent.
            // getNextStartedActivity then takes it off the queue, so the next step sees only later
            // starts.
            assertTrue("no next screen after " + screen.getClass().getSimpleName(), TestHost.waitFor(() -> next() != null));
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ActivityController<? extends Activity> nextController = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
            screen = nextController.setup().get();
            if (screen instanceof MainActivity) {
                // Only the main screen's controller is kept, because open later needs it to call
                // newIntent.
                mainController = (ActivityController<MainActivity>) nextController;
            }
        }
        return screen;
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** A push as the push service hands it to Pushwoosh: shown as a notification. */
    private static Notification deliver(String customData) {
        Bundle push = new Bundle();
        // The push service's keys: "header", "title" and "u", where "u" carries the custom data
        // the app reads.
        push.putString("header", "KONE");
        push.putString("title", "A push");
        push.putString("u", customData);
        Notification notification = Pushwoosh.getInstance().deliverPush(RuntimeEnvironment.getApplication(), push);
        // A null from deliverPush means no notification was shown, which fails the test.
        assertNotNull("no notification", notification);
        return notification;
    }

    /**
     * Taps the notification: its activity (PushScreenActivity) starts, over the running main screen
     * or as the task's root, and hands the push on; the running main screen gets it as a new intent.
     */
    private Activity open(Notification notification, boolean taskRoot) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sending the PendingIntent records the started activity on the application shadow instead
        // of running it.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The intent is checked by resolving it through the package manager, so it must reach
        // PushScreenActivity through the manifest, whatever its explicit component.
        assertEquals(PushScreenActivity.class.getName(), app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        ActivityController<PushScreenActivity> push = Robolectric.buildActivity(PushScreenActivity.class, opened);
        // The task-root flag must be set before setup, because the checks that follow show it
        // decides whether the push goes to SplashActivity or to MainActivity.
        shadowOf(push.get()).setIsTaskRoot(taskRoot);
        push.setup();
        assertTrue(push.get().isFinishing());
        Intent forwarded = shadowOf(app).getNextStartedActivity();
        assertEquals((taskRoot ? SplashActivity.class : MainActivity.class).getName(), forwarded.getComponent().getClassName());
        if (taskRoot) {
            return follow(Robolectric.buildActivity(SplashActivity.class, forwarded));
        }
        // newIntent delivers the forwarded intent through onNewIntent on the MainActivity that is
        // already running, instead of creating a second one.
        mainController.newIntent(forwarded);
        return mainController.get();
    }

    private static Fragment top(MainActivity main) {
        // content_frame holds the current section's fragment. The result is null before any
        // section is added.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.toolbarTitle)).getText().toString();
    }

    /** The restart list's building rows on screen. */
    private static List<View> rows(MainActivity main) {
        List<View> rows = new ArrayList<>();
        View view = top(main).getView();
        // While the fragment's view is not created, an empty list comes back, so a wait keeps
        // polling. Callers check that the restart list is on top first, because other sections may
        // have no recyclerview id.
        if (view != null) {
            RecyclerView list = view.findViewById(R.id.recyclerview);
            for (int i = 0; i < list.getChildCount(); i++) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** Overview, its equipment page, then the first building of the equipment list. */
    private static void openBuildingDetails(MainActivity main) {
        OverviewFragment overview = (OverviewFragment) top(main);
        // The pager gets its adapter only after loading, and setCurrentItem before that would have
        // no page to select.
        assertTrue(TestHost.waitFor(() -> overview.getView() != null
                && ((ViewPager) overview.requireView().findViewById(R.id.pager)).getAdapter() != null));
        ((ViewPager) overview.requireView().findViewById(R.id.pager)).setCurrentItem(1);
        // Page 1 of the pager puts the equipment list into fragmentContainer. The wait lasts until
        // that list is loaded and shows the building.
        assertTrue("equipment list", TestHost.waitFor(() -> {
            Fragment child = overview.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
            return loaded(child) && texts(child.getView()).contains("Harbour House");
        }));
        RecyclerView list = overview.getChildFragmentManager().findFragmentById(R.id.fragmentContainer)
                .requireView().findViewById(R.id.recyclerview);
        // The first row naming the building is clicked. If none does, nothing is clicked and the
        // final wait fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Harbour House")) {
                list.getChildAt(i).performClick();
                break;
            }
        }
        // The wait also covers the building screen's own equipment list, so it has finished
        // loading before the test moves on (see loaded).
        assertTrue("building details", TestHost.waitFor(() -> top(main) instanceof BuildingDetailsFragment
                && loaded(top(main).getChildFragmentManager().findFragmentById(R.id.listFragmentContainer))));
    }

    /**
     * An equipment list done loading. (A list whose view is gone, under a screen opened over it,
     * still takes its late answers and fails on its missing view: the tests leave lists loaded.)
     */
    private static boolean loaded(Fragment list) {
        // Any fragment other than an EquipmentListFragment, or one without a view, counts as not
        // loaded. Loaded means an adapter is set and the loading indicator is GONE.
        View view = list instanceof EquipmentListFragment ? list.getView() : null;
        return view != null && ((RecyclerView) view.findViewById(R.id.recyclerview)).getAdapter() != null
                && view.findViewById(R.id.loading_indicator_all_equipments).getVisibility() == View.GONE;
    }

    /** The backend stand-in gets a new restart event asking for action, as the equipment would report it. */
    @SuppressWarnings("unchecked")
    private static void backendRecordsRestartEvent(String uuid, String equipmentNumber) throws Exception {
        JsonObject event = new JsonObject();
        event.addProperty("eventUUID", uuid);
        event.addProperty("eventCode", "SN008028");
        event.addProperty("equipmentNumber", equipmentNumber);
        // Truncating to seconds leaves Instant.toString with no fraction, so the replace always
        // adds exactly ".000": a value ending ":30Z" becomes ":30.000Z".
        event.addProperty("eventTimeStamp", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString().replace("Z", ".000Z"));
        event.addProperty("eventType", "action");
        event.addProperty("doorID", "1");
        event.addProperty("elevatorFloor", "2");
        // The private field data of the BackendServer and its restartEvents list are reached by
        // reflection, so renaming either field breaks this helper at run time.
        Field dataField = BackendServer.class.getDeclaredField("data");
        dataField.setAccessible(true);
        Object data = dataField.get(TestHost.backend);
        Field events = data.getClass().getDeclaredField("restartEvents");
        events.setAccessible(true);
        // The add holds data's monitor, so it cannot interleave with backend code that
        // synchronizes on the same object.
        synchronized (data) {
            ((List<JsonObject>) events.get(data)).add(event);
        }
    }

    @SuppressWarnings("deprecation")
    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes a Wi-Fi NetworkInfo with subtype 0, marked available, in the
        // connected or disconnected state. The deprecated NetworkInfo API is why the warning is
        // suppressed.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
