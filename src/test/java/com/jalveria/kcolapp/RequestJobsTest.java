/*
 * Drives the request tab and the repair form through Robolectric, from the main screen to the
 * backend's recorded requests. Each test starts the backend, signs in and marks the user as
 * returning. startApp then opens the main screen and waits for the overview grid, and
 * openRequestTab switches tabs and waits for the three contacts. requestRepairFor picks a unit in
 * the equipment list and captures the intent that starts RepairActivity. openRepair builds that
 * activity from the intent and waits for the form to fill, and fillForm and addGalleryPhoto enter
 * values into it. Results are checked in the backend's service requests, in intents Robolectric
 * captured, and in dialogs looked up by fragment tag.
 */
package com.jalveria.kcolapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalveria.kcolapp.models.view.DispatchOption;
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel;
import com.jalveria.kcolapp.scene.MainActivity;
import com.jalveria.kcolapp.scene.equipmentlist.EquipmentListFragment;
import com.jalveria.kcolapp.scene.request.RepairActivity;
import com.jalveria.kcolapp.scene.request.RepairFragment;
import com.jalveria.kcolapp.scene.request.RequestFragment;
import com.jalveria.kcolapp.widgets.ConfirmationDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import backend.BackendServer;

/**
 * Issue 16: the request-service tab (contacts, entrapment card, dial and mail) and the repair
 * request form, from the main screen through the equipment pick to the backend and back.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestJobsTest {

    /** Ada's first unit in the data file: a lift (type 001); 42000002 is a door (type 004). */
    private static final String LIFT = "41234567";
    /**
     * Used where the form must leave out the car and door questions.
     */
    private static final String DOOR = "42000002";

    /**
     * Being signed in and marked as returning makes the launcher land on the main screen, which
     * startApp waits on.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.startBackend();
        TestHost.signIn();
        TestHost.returningUser();
    }

    /**
     * Stops whichever server TestHost.backend currently points to, including one a test restarted
     * itself.
     */
    @After
    public void tearDown() {
        TestHost.stopBackend();
    }

    @Test
    public void requestTabListsTheContactsAndTheEntrapmentCard() {
        MainActivity main = startApp();
        RequestFragment tab = openRequestTab(main);
        RecyclerView list = tab.requireView().findViewById(R.id.recycler_view_contact_cards);

        // Position 0 is the service desk. A later test moves the first contact to the end of the
        // data and still finds the service desk first, so this order comes from the app and not
        // from the data.
        assertEquals("Service desk", contactTitle(list, 0));
        assertEquals("Mikko Salonen", contactTitle(list, 1));
        assertEquals("Sara Lind", contactTitle(list, 2));
        assertEquals(View.VISIBLE, tab.requireView().findViewById(R.id.entrapment_card_layout).getVisibility());
        assertEquals("+358800123456", ((TextView) tab.requireView().findViewById(R.id.button_entrapment_phone)).getText().toString());
        // The repair block shows here because callout is permitted in the unchanged data.
        assertEquals(View.VISIBLE, tab.requireView().findViewById(R.id.constraint_layout_repair_needed).getVisibility());
    }

    @Test
    public void phoneAndEmailOpenDialAndMail() {
        MainActivity main = startApp();
        RequestFragment tab = openRequestTab(main);
        RecyclerView list = tab.requireView().findViewById(R.id.recycler_view_contact_cards);
        // Position 1 is a person's card, which has both a phone number and an e-mail address to
        // tap.
        View row = list.findViewHolderForAdapterPosition(1).itemView;

        // Each tap starts a chooser, and chosen unwraps the intent inside it so its action, scheme
        // and number can be checked.
        Intent dial = chosen(main, row.findViewById(R.id.text_phone)::performClick);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        assertEquals("+358401112233", dial.getData().getSchemeSpecificPart());

        Intent mail = chosen(main, row.findViewById(R.id.text_email)::performClick);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("mikko.salonen@example.com", mail.getData().getSchemeSpecificPart());

        // The entrapment button dials the same number it shows as its label.
        Intent entrapment = chosen(main, tab.requireView().findViewById(R.id.button_entrapment_phone)::performClick);
        assertEquals(Intent.ACTION_DIAL, entrapment.getAction());
        assertEquals("+358800123456", entrapment.getData().getSchemeSpecificPart());
    }

    @Test
    public void repairRequestIsSentWithTheFormValuesAndClosesWithTheSuccessPopup() throws Exception {
        MainActivity main = startApp();
        ShadowActivity.IntentForResult started = requestRepairFor(main, LIFT);

        // Robolectric only records the intent that was started, so the form activity is built from
        // that intent by hand.
        RepairActivity repair = openRepair(started.intent);
        View form = form(repair);
        fillForm(repair, "bo.berg@example.com");
        addGalleryPhoto(repair);
        form.findViewById(R.id.sendButton).performClick();
        // Sending runs in the background, so the test polls. The form finishes only after the
        // backend has accepted the request; the test with the stopped backend shows it stays open
        // otherwise.
        assertTrue("the form closes", TestHost.waitFor(repair::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(repair).getResultCode());

        // Exactly one request reached the backend, and its fields are checked against what
        // fillForm and addGalleryPhoto entered.
        assertEquals(1, TestHost.backend.serviceRequests().size());
        JsonObject kept = TestHost.backend.serviceRequests().get(0);
        assertEquals(LIFT, kept.get("assetName").getAsString());
        // Radio answers are sent as Yes or No strings: not in operation, car at a floor, doors not
        // closed.
        assertEquals("No", kept.get("unitInOperation").getAsString());
        assertEquals("Yes", kept.get("carPosition").getAsString());
        assertEquals("No", kept.get("carDoors").getAsString());
        assertEquals("TODAY_OUTSIDE_SERVICE_HOURS", kept.get("dispatchTime").getAsString());
        assertEquals("Car stops between floors 2 and 3", kept.get("description").getAsString());
        // The main contact comes from the signed-in profile, not from anything typed into the
        // form.
        assertEquals("Ada Lovelace", kept.getAsJsonObject("mainContact").get("name").getAsString());
        JsonObject extra = kept.getAsJsonArray("additionalContacts").get(0).getAsJsonObject();
        assertEquals("Bo Berg", extra.get("name").getAsString());
        assertEquals("bo.berg@example.com", extra.get("email").getAsString());
        assertEquals("+358 40 765 4321", extra.get("phoneNumber").getAsString());
        assertEquals(1, kept.getAsJsonArray("attachments").size());
        assertEquals("door.png", kept.getAsJsonArray("attachments").get(0).getAsJsonObject().get("fileName").getAsString());

        // The form's RESULT_OK is handed to the main screen by hand, as finishing would deliver
        // it, and the main screen must then show the generic success dialog.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        TestHost.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog-generic") != null);
        DialogFragment popup = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog-generic");
        assertNotNull("the success popup shows", popup);
        assertTrue(texts(popup.getDialog().getWindow().getDecorView()).contains("Service request sent"));
    }

    @Test
    public void additionalContactWithBadEmailIsRefused() {
        RepairActivity repair = openRepair(requestRepairFor(startApp(), LIFT).intent);
        // This e-mail has nothing after the at sign, so validation must stop the send before
        // anything reaches the backend.
        fillForm(repair, "bo.berg@");
        form(repair).findViewById(R.id.sendButton).performClick();
        // A fixed settle is used instead of waitFor, because the expected outcome is that nothing
        // closes and nothing is sent.
        TestHost.settle(300);

        assertFalse(repair.isFinishing());
        assertEquals(0, TestHost.backend.serviceRequests().size());
        // The error dialog belongs to the activity's fragment manager, unlike the cancel question,
        // which belongs to the form fragment's child manager.
        DialogFragment error = (DialogFragment) repair.getSupportFragmentManager().findFragmentByTag("dialog-error");
        assertNotNull("the user is told", error);
        assertTrue(texts(error.getDialog().getWindow().getDecorView())
                .contains("The additional contact's name, e-mail or phone number is not valid"));
    }

    @Test
    public void cancellingAsksFirst() {
        RepairActivity repair = openRepair(requestRepairFor(startApp(), LIFT).intent);
        // askToCancel presses the form's back button and returns the confirmation dialog it shows.
        DialogFragment ask = askToCancel(repair);
        String shown = texts(ask.getDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("Cancel the request?"));
        assertTrue(shown, shown.contains("You will lose all information"));
        // Declining must leave the form open. A second question is then answered with confirm,
        // which closes the form without sending anything.
        ask.getDialog().findViewById(R.id.button_cancel).performClick();
        TestHost.settle(100);
        assertFalse("declining keeps the form", repair.isFinishing());

        askToCancel(repair).getDialog().findViewById(R.id.button_confirm).performClick();
        TestHost.settle(100);
        assertTrue(repair.isFinishing());
        assertEquals(0, TestHost.backend.serviceRequests().size());
    }

    @Test
    public void mainContactComesFirstAndWithoutEntrapmentFlagOrCalloutNeitherCardNorRepairBlockShows() throws Exception {
        // Reads the backend data file, edits it and restarts the backend on the same port, so the
        // app keeps talking to the address it already uses.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray contacts = data.getAsJsonArray("contacts");
        // Moves the first contact to the end, so the position-0 check below shows the app puts the
        // service desk first by itself.
        contacts.add(contacts.remove(0));
        // The entrapment flag hides the entrapment card, and removing the callout permission hides
        // the repair block.
        data.getAsJsonObject("profile").addProperty("showEntrapmentCard", false);
        data.getAsJsonObject("permissions").addProperty("callout", false);
        Path changed = Files.createTempFile("request-data", ".json");
        Files.write(changed, data.toString().getBytes(StandardCharsets.UTF_8));
        int port = TestHost.backend.port();
        TestHost.stopBackend();
        // TestHost.backend is reassigned so that tearDown stops this server and later checks read
        // its requests.
        TestHost.backend = BackendServer.start(port, changed);
        // Signs in against the restarted server before startApp, which expects a signed-in
        // returning user.
        TestHost.signIn();

        RequestFragment tab = openRequestTab(startApp());
        assertEquals(View.GONE, tab.requireView().findViewById(R.id.entrapment_card_layout).getVisibility());
        assertEquals(View.GONE, tab.requireView().findViewById(R.id.constraint_layout_repair_needed).getVisibility());
        assertEquals("Service desk", contactTitle(tab.requireView().findViewById(R.id.recycler_view_contact_cards), 0));
    }

    @Test
    public void onADoorNotInOperationCarAndDoorAreNotAskedAndSentAsUnknown() {
        RepairActivity repair = openRepair(requestRepairFor(startApp(), DOOR).intent);
        View form = form(repair);
        // The buttons are tagged km3Yes and km3No. Answering Yes shows the car and door questions,
        // and switching to No on a door hides them again.
        form.findViewById(R.id.radio_group_operation).findViewWithTag("km3Yes").performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_car_position).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_door_position).getVisibility());

        form.findViewById(R.id.radio_group_operation).findViewWithTag("km3No").performClick();
        assertEquals(View.GONE, form.findViewById(R.id.layout_car_position).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.layout_door_position).getVisibility());
        // The dispatch radio buttons are tagged with their DispatchOption values, so one can be
        // picked by value.
        form.findViewById(R.id.radio_group_preferred_dispatch_time).findViewWithTag(DispatchOption.NEXT_MAINTENANCE_VISIT).performClick();
        ((TextView) form.findViewById(R.id.edit_text_description)).setText("Door stuck half open");
        form.findViewById(R.id.sendButton).performClick();
        assertTrue("the form closes", TestHost.waitFor(repair::isFinishing));

        JsonObject kept = TestHost.backend.serviceRequests().get(0);
        assertEquals(DOOR, kept.get("assetName").getAsString());
        assertEquals("No", kept.get("unitInOperation").getAsString());
        // Questions that were hidden are sent as NA rather than left out of the request.
        assertEquals("NA", kept.get("carPosition").getAsString());
        assertEquals("NA", kept.get("carDoors").getAsString());
        // No extra contact was added, since fillForm was not called, so the list is sent empty.
        assertEquals(0, kept.getAsJsonArray("additionalContacts").size());
    }

    @Test
    public void aCameraPictureAndAGalleryPictureAtMostAndARemovedOneIsNotSent() throws Exception {
        RepairActivity repair = openRepair(requestRepairFor(startApp(), LIFT).intent);
        View form = form(repair);
        // Registers an activity that handles ACTION_IMAGE_CAPTURE, so the form finds a camera app
        // to start.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(repair.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(repair.getPackageManager()).addIntentFilterForActivity(camera, cameraFilter());

        ShadowActivity.IntentForResult capture = chooseInSheet(repair, R.id.button_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The form passes a FileProvider uri in EXTRA_OUTPUT and has already created the file
        // under external Pictures before the camera runs.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.jalveria.kcolapp.fileprovider", output.getAuthority());
        File photo = new File(repair.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        assertTrue("the camera writes into external Pictures", photo.exists());
        // The camera result comes back with no data intent, so the form must read the picture from
        // the file it named.
        writePng(photo);
        shadowOf(repair).receiveResult(capture.intent, Activity.RESULT_OK, null);
        TestHost.settle(50);
        addGalleryPhoto(repair);
        // One camera picture plus one gallery picture gives two attachment views.
        assertEquals(2, ((ViewGroup) form.findViewById(R.id.attachments)).getChildCount());

        form.findViewById(R.id.button_select_pictures).performClick();
        TestHost.settle(50);
        // With two pictures attached, the add button opens no camera-or-gallery sheet.
        assertNull("no third picture is offered", repair.getSupportFragmentManager().findFragmentByTag("dialog-camera-or-gallery"));

        ((ViewGroup) form.findViewById(R.id.attachments)).getChildAt(0).findViewById(R.id.image_button_remove).performClick();
        TestHost.settle(50);
        // The removal question is found by type; if more than one ConfirmationDialogFragment were
        // shown, the loop would keep the last.
        DialogFragment ask = null;
        for (Fragment shown : repair.getSupportFragmentManager().getFragments()) {
            if (shown instanceof ConfirmationDialogFragment) {
                ask = (DialogFragment) shown;
            }
        }
        assertNotNull("removing asks first", ask);
        ask.getDialog().findViewById(R.id.button_confirm).performClick();
        TestHost.settle(50);
        // Confirming removes the first attachment, the camera picture, which leaves only the
        // gallery PNG.
        assertEquals(1, ((ViewGroup) form.findViewById(R.id.attachments)).getChildCount());

        fillForm(repair, "bo.berg@example.com");
        form.findViewById(R.id.sendButton).performClick();
        assertTrue("the form closes", TestHost.waitFor(repair::isFinishing));
        JsonArray sent = TestHost.backend.serviceRequests().get(0).getAsJsonArray("attachments");
        assertEquals(1, sent.size());
        // Only door.png is sent, so the camera picture that was removed is dropped from the
        // request.
        assertEquals("door.png", sent.get(0).getAsJsonObject().get("fileName").getAsString());
    }

    @Test
    public void aContactNameWithSymbolsIsFlaggedAndARemovedContactIsNotSent() {
        RepairActivity repair = openRepair(requestRepairFor(startApp(), LIFT).intent);
        View form = form(repair);
        fillForm(repair, "bo.berg@example.com");
        // fillForm added exactly one card, so it is at position 0.
        View card = ((RecyclerView) form.findViewById(R.id.recycler_view_additional_contacts)).findViewHolderForAdapterPosition(0).itemView;
        ((TextView) card.findViewById(R.id.edit_text_name)).setText("Bo Berg!");
        // A name with a symbol is flagged while typing, and the error clears once the name has
        // only letters and a space.
        assertEquals("Only letters are allowed", ((TextInputLayout) card.findViewById(R.id.name_input_layout)).getError().toString());
        ((TextView) card.findViewById(R.id.edit_text_name)).setText("Bo Berg");
        assertNull("corrected", ((TextInputLayout) card.findViewById(R.id.name_input_layout)).getError());

        // On a contact card this label removes the card. The list then empties and the add button
        // shows again.
        card.findViewById(R.id.text_add_additional_contact_label).performClick();
        TestHost.settle(50);
        assertEquals(0, ((RecyclerView) form.findViewById(R.id.recycler_view_additional_contacts)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_button_add_additional_contact).getVisibility());
        form.findViewById(R.id.sendButton).performClick();
        assertTrue("the form closes", TestHost.waitFor(repair::isFinishing));
        assertEquals(0, TestHost.backend.serviceRequests().get(0).getAsJsonArray("additionalContacts").size());
    }

    @Test
    public void leavingTheRequestTabLetsItsOldListGoAndComingBackShowsTheContacts() {
        MainActivity main = startApp();
        RequestFragment tab = openRequestTab(main);
        // Keeps a reference to the tab's list from before leaving, to check it after the tab is
        // replaced.
        RecyclerView left = tab.requireView().findViewById(R.id.recycler_view_contact_cards);
        tab.requireView().findViewById(R.id.button_request_repair).performClick();
        assertTrue(TestHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof EquipmentListFragment));
        // Waiting for the row ensures the equipment list has fully replaced the tab before its old
        // list is checked.
        equipmentRow((EquipmentListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame), LIFT);
        // Leaving the tab clears the old list's adapter.
        assertNull(left.getAdapter());
        // Back returns to the tab, whose view is rebuilt and must load the three contacts again.
        main.onBackPressed();
        assertTrue(TestHost.waitFor(() -> tab.getView() != null && ((RecyclerView) tab.requireView()
                .findViewById(R.id.recycler_view_contact_cards)).getAdapter().getItemCount() == 3));
    }

    @Test
    public void aCameraPictureTakenWhileTheFormWasRecreatedIsAttached() throws Exception {
        // Built through an ActivityController instead of openRepair, so that the activity can be
        // recreated later.
        ActivityController<RepairActivity> controller = Robolectric.buildActivity(RepairActivity.class,
                requestRepairFor(startApp(), LIFT).intent).setup();
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(controller.get().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(controller.get().getPackageManager()).addIntentFilterForActivity(camera, cameraFilter());
        ShadowActivity.IntentForResult capture = chooseInSheet(controller.get(), R.id.button_camera);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written under the file name the form chose before it was recreated.
        writePng(new File(controller.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));

        // The result is delivered to the new activity instance, which must still know the file it
        // asked the camera to write.
        controller.recreate();
        shadowOf(controller.get()).receiveResult(capture.intent, Activity.RESULT_OK, null);
        TestHost.settle(50);
        assertEquals(1, ((ViewGroup) form(controller.get()).findViewById(R.id.attachments)).getChildCount());
    }

    @Test
    public void aRequestTheBackendCannotTakeKeepsTheFormAndTellsTheUser() {
        RepairActivity repair = openRepair(requestRepairFor(startApp(), LIFT).intent);
        fillForm(repair, "bo.berg@example.com");
        // Stopping the backend after the form is filled makes the send fail when the request goes
        // out.
        TestHost.stopBackend();
        form(repair).findViewById(R.id.sendButton).performClick();

        assertTrue("the user is told", TestHost.waitFor(() ->
                repair.getSupportFragmentManager().findFragmentByTag("dialog-error") != null));
        assertFalse(repair.isFinishing());
        // Once the error shows, the grey loading overlay is hidden again so the user can retry.
        assertEquals(View.GONE, repair.findViewById(R.id.relative_layout_loading_grey_overlay).getVisibility());
    }

    // ---- host help ----

    /** The launcher for the signed-in returning user, followed to the main screen it lands on. */
    private static MainActivity startApp() {
        MainActivity main = TestHost.openMainScreen(null);
        // The user looks at the overview until it has loaded before leaving it.
        assertTrue("the overview loads", TestHost.waitFor(() -> filledGrid(main.getWindow().getDecorView())));
        return main;
    }

    /** The overview's out-of-order grid, once its cells are built. */
    private static boolean filledGrid(View view) {
        // Searches the view tree depth-first for the grid. It returns true as soon as the grid has
        // a child, and false if the grid is missing or empty.
        if (view.getId() == R.id.layout_grid) {
            return ((ViewGroup) view).getChildCount() > 0;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (filledGrid(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Selects the tab through the bottom navigation as a user would. It then waits until the
     * request fragment is in content_frame and its list shows the three contacts in the data.
     */
    private static RequestFragment openRequestTab(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_request);
        assertTrue("the request tab shows", TestHost.waitFor(() ->
                main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof RequestFragment));
        RequestFragment tab = (RequestFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        RecyclerView list = tab.requireView().findViewById(R.id.recycler_view_contact_cards);
        assertTrue("the contacts load", TestHost.waitFor(() -> list.getAdapter().getItemCount() == 3
                && list.getVisibility() == View.VISIBLE));
        // Without this layout pass the RecyclerView has no bound view holders, so
        // findViewHolderForAdapterPosition would return null.
        layout(tab.requireView());
        return tab;
    }

    /** Request repair on the request tab, then the unit in the equipment pick: the form's intent. */
    private static ShadowActivity.IntentForResult requestRepairFor(MainActivity main, String unit) {
        // The repair button replaces the request tab with the equipment pick in content_frame.
        openRequestTab(main).requireView().findViewById(R.id.button_request_repair).performClick();
        assertTrue("the equipment pick opens", TestHost.waitFor(() ->
                main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof EquipmentListFragment));
        View row = equipmentRow((EquipmentListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame), unit);
        // Tapping the unit's row starts RepairActivity for result, and startedBy captures that
        // start.
        ShadowActivity.IntentForResult started = startedBy(main, row::performClick);
        assertEquals(RepairActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /** What the action starts: Robolectric queues every started activity, so the queue is emptied first. */
    private static ShadowActivity.IntentForResult startedBy(Activity activity, Runnable action) {
        // A null from getNextStartedActivityForResult means the queue is empty.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // dropped: started before the action
        }
        action.run();
        // Gives posted work, such as a dialog's click handling, time to start its activity.
        TestHost.settle(50);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Fails the test if the action started nothing.
        assertNotNull("an activity was started", started);
        return started;
    }

    /**
     * Reads the title of the bound row at the given position; the list has to be laid out first,
     * or the view holder is null.
     */
    private static String contactTitle(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.text_title)).getText().toString();
    }

    /** The intent inside the chooser the action started. */
    private static Intent chosen(Activity activity, Runnable action) {
        Intent chooser = startedBy(activity, action).intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser's EXTRA_INTENT carries the intent the user would pick a handler for.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Polls until the pick has a view and an adapter, lays the list out so its rows exist, and
     * then searches them. The one-element array lets the lambda pass the found row out.
     */
    private static View equipmentRow(EquipmentListFragment pick, String number) {
        View[] found = new View[1];
        assertTrue("the unit is listed", TestHost.waitFor(() -> {
            RecyclerView rows = pick.getView() == null ? null : pick.requireView().findViewById(R.id.recyclerview);
            if (rows == null || rows.getAdapter() == null) {
                return false;
            }
            layout(rows);
            found[0] = findEquipment(rows, number);
            return found[0] != null;
        }));
        return found[0];
    }

    /**
     * Matches a view whose tag is the EquipmentListViewModel.Equipment with this id, searching
     * children depth-first. The first match wins, and null means the unit is not in the tree.
     */
    private static View findEquipment(View view, String number) {
        if (view.getTag() instanceof EquipmentListViewModel.Equipment
                && number.equals(((EquipmentListViewModel.Equipment) view.getTag()).getId())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findEquipment(((ViewGroup) view).getChildAt(i), number);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static RepairActivity openRepair(Intent intent) {
        // Waits for the equipment number, the TODAY_OUTSIDE_SERVICE_HOURS option and the contact
        // name, because tests click that option and check those fields right away.
        RepairActivity repair = Robolectric.buildActivity(RepairActivity.class, intent).setup().get();
        View form = form(repair);
        assertTrue("the form loads", TestHost.waitFor(() ->
                ((TextView) form.findViewById(R.id.text_equipment_number)).getText().length() > 0
                        && ((RadioGroup) form.findViewById(R.id.radio_group_preferred_dispatch_time)).findViewWithTag(DispatchOption.TODAY_OUTSIDE_SERVICE_HOURS) != null
                        && ((TextView) form.findViewById(R.id.text_contact_person_details_name)).getText().length() > 0));
        return repair;
    }

    private static RepairFragment frag(RepairActivity repair) {
        // The form fragment sits in RepairActivity's content_frame; the cast fails if a different
        // fragment is there.
        return (RepairFragment) repair.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static View form(RepairActivity repair) {
        return frag(repair).requireView();
    }

    /** Unit not in operation, car at a floor, doors not closed, outside service hours, a description, one more contact. */
    private static void fillForm(RepairActivity repair, String email) {
        View form = form(repair);
        form.findViewById(R.id.radio_group_operation).findViewWithTag("km3No").performClick();
        // Answering not in operation must reveal the car and door questions before they can be
        // answered.
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_car_position).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_door_position).getVisibility());
        form.findViewById(R.id.radio_group_car_position).findViewWithTag("km3Yes").performClick();
        form.findViewById(R.id.radio_group_door_position).findViewWithTag("km3No").performClick();
        form.findViewById(R.id.radio_group_preferred_dispatch_time).findViewWithTag(DispatchOption.TODAY_OUTSIDE_SERVICE_HOURS).performClick();
        ((TextView) form.findViewById(R.id.edit_text_description)).setText("Car stops between floors 2 and 3");

        // Adding a contact creates a card in the RecyclerView, and the layout pass binds it so it
        // can be found at position 0.
        form.findViewById(R.id.button_add_additional_contact).performClick();
        TestHost.settle(50);
        layout(form);
        RecyclerView contacts = form.findViewById(R.id.recycler_view_additional_contacts);
        View card = contacts.findViewHolderForAdapterPosition(0).itemView;
        ((TextView) card.findViewById(R.id.edit_text_name)).setText("Bo Berg");
        ((TextView) card.findViewById(R.id.edit_text_email)).setText(email);
        ((TextView) card.findViewById(R.id.edit_text_phone)).setText("+358 40 765 4321");
        // Once a contact card shows, the add button hides.
        assertEquals(View.GONE, form.findViewById(R.id.layout_button_add_additional_contact).getVisibility());
        // With every required answer given, the send button must be enabled.
        assertTrue(form.findViewById(R.id.sendButton).isEnabled());
    }

    /** Add picture -> gallery -> the gallery app hands back a PNG. */
    private static void addGalleryPhoto(RepairActivity repair) throws Exception {
        ViewGroup attachments = form(repair).findViewById(R.id.attachments);
        // The count is taken first, so the final check holds whether this is the first picture or
        // the second.
        int before = attachments.getChildCount();
        ShadowActivity.IntentForResult pick = chooseInSheet(repair, R.id.button_gallery);
        Intent gallery = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());

        // The PNG is written under external Pictures and served through the app's FileProvider
        // authority, so the form reads it through a content uri, as it would one from a gallery.
        File png = new File(repair.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "door.png");
        png.getParentFile().mkdirs();
        writePng(png);
        Uri uri = FileProvider.getUriForFile(repair, "com.jalveria.kcolapp.fileprovider", png);
        shadowOf(repair).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        TestHost.settle(50);
        assertEquals(before + 1, attachments.getChildCount());
    }

    /** The form's back button: the question it asks, nothing closed yet. */
    private static DialogFragment askToCancel(RepairActivity repair) {
        // button_action_start is the form's back button.
        form(repair).findViewById(R.id.button_action_start).performClick();
        TestHost.settle(100);
        assertFalse("nothing closes before the answer", repair.isFinishing());
        // The question lives in the form fragment's child fragment manager, not the activity's.
        DialogFragment ask = (DialogFragment) frag(repair).getChildFragmentManager().findFragmentByTag("dialog-cancel");
        assertNotNull("cancelling asks first", ask);
        return ask;
    }

    /** Add picture, then camera or gallery in the sheet: the intent the form started. */
    private static ShadowActivity.IntentForResult chooseInSheet(RepairActivity repair, int button) {
        form(repair).findViewById(R.id.button_select_pictures).performClick();
        TestHost.settle(50);
        DialogFragment sheet = (DialogFragment) repair.getSupportFragmentManager().findFragmentByTag("dialog-camera-or-gallery");
        assertNotNull("camera or gallery is asked", sheet);
        // The camera and gallery buttons are inside the sheet's dialog, not the form.
        return startedBy(repair, sheet.getDialog().findViewById(button)::performClick);
    }

    /**
     * Matches what a camera app declares. CATEGORY_DEFAULT is required for an implicit
     * ACTION_IMAGE_CAPTURE start to resolve to the registered activity.
     */
    private static IntentFilter cameraFilter() {
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

    /**
     * Writes a real 8 by 8 PNG so the form can decode it as an image; try-with-resources closes
     * the stream even if compress fails.
     */
    private static void writePng(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Path dataFile() {
        // The backend.data system property can point to another data file; without it the path is
        // relative to the working directory.
        String property = System.getProperty("backend.data");
        return property != null ? Paths.get(property) : Paths.get("stubs/backend/data.json");
    }

    private static void layout(View view) {
        // Measures the view 1080 wide and at most 8000 high, then lays it out at its measured
        // height, so RecyclerViews inside bind their rows before they are read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    private static String texts(View view) {
        // Joins every text TestHost.texts finds with newlines, so a contains check can match a
        // phrase within one text view.
        return String.join("\n", TestHost.texts(view));
    }
}
