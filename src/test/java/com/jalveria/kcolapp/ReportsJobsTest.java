/*
 * Walks through the reports feature under Robolectric the way a user would. The reports tab lists
 * what the backend returns, the new-report button opens the type chooser for a result, and a type
 * opens the create form for a result. Generating closes the form and starts a preview, and a
 * tapped row opens a sheet to preview or share. Robolectric does not run started activities, so
 * the helpers take each started intent, launch it and feed results back by hand, from form to
 * chooser to main. The two IntentForResult fields carry that chain, so openTypeChoice and
 * chooseType must run before backToList.
 */
package com.jalveria.kcolapp;

import static com.jalveria.kcolapp.TestHost.launch;
import static com.jalveria.kcolapp.TestHost.nextStarted;
import static com.jalveria.kcolapp.TestHost.nextStartedForResult;
import static com.jalveria.kcolapp.TestHost.openMainScreen;
import static com.jalveria.kcolapp.TestHost.restartBackendWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalveria.kcolapp.scene.MainActivity;
import com.jalveria.kcolapp.scene.reportlist.ReportsFragment;
import com.jalveria.kcolapp.scene.reports.create.CreateReportActivity;
import com.jalveria.kcolapp.scene.reports.create.SomethingWentWrongFragment;
import com.jalveria.kcolapp.scene.reports.create.select.SelectReportActivity;
import com.jalveria.kcolapp.scene.reports.preview.PreviewActivity;
import com.jalveria.kcolapp.widgets.picker.SharePreviewSheet;
import com.jalveria.kcolapp.widgets.picker.SingleSelectionAdapter;
import com.jalveria.kcolapp.widgets.picker.SingleSelectionDialogFragment;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Issue 14, reports: the reports tab of the main screen, the choice of report type, the two
 * create forms, preview and share, as a signed-in returning user on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openTypeChoice. backToList hands the chooser's result to the main screen under this
     * request.
     */
    private IntentForResult typeChoiceRequest;
    /**
     * Set by chooseType. backToList uses it to deliver the form's RESULT_OK to the chooser.
     */
    private IntentForResult createRequest;

    @Before
    public void setUp() throws Exception {
        TestHost.startBackend();
        TestHost.returningUser();
        TestHost.signIn();
    }

    @After
    public void tearDown() {
        TestHost.stopBackend();
    }

    @Test
    public void reportsTabListsTheUsersReportsAndSortsThem() throws Exception {
        ReportsFragment reports = openReportsTab(openMainScreen(null));

        // The backend's own list, newest first, is the expected order for the default sort.
        JsonArray kept = backendReports();
        List<String> newestFirst = new ArrayList<>();
        for (int i = 0; i < kept.size(); i++) {
            JsonObject r = kept.get(i).getAsJsonObject();
            newestFirst.add(r.get("reportName").getAsString() + "|" + r.get("dateLabel").getAsString());
        }
        // The backend starts with two reports for this user.
        assertEquals(2, newestFirst.size());
        assertEquals(newestFirst, cells(reports));
        assertTrue(newestFirst.get(0).startsWith("Maintenance plan|"));

        Spinner sort = reports.requireView().findViewById(R.id.spinner_sort);
        // Position 1 of the sort spinner is "Oldest first". The layout pass gives the spinner a
        // selected view whose text can be read.
        sort.setSelection(1);
        layOut(sort);
        assertEquals("Oldest first", ((TextView) sort.getSelectedView()).getText().toString());
        List<String> oldestFirst = new ArrayList<>(newestFirst);
        java.util.Collections.reverse(oldestFirst);
        assertEquals(oldestFirst, cells(reports));
    }

    @Test
    public void listOfWorkReportIsCreatedOnTheBackendAndListed() throws Exception {
        // Each create test works on the same MainActivity and ReportsFragment, because the results
        // are later handed back to that screen and its list is counted there.
        MainActivity main = openMainScreen(null);
        ReportsFragment reports = openReportsTab(main);
        SelectReportActivity chooser = openTypeChoice(main, reports);
        CreateReportActivity form = chooseType(chooser, R.id.button_list_of_work);

        RadioGroup timeframe = form.findViewById(R.id.radio_group_timeframe);
        // The timeframe choices are found by their tags, used here as they stand.
        timeframe.findViewWithTag("km3ReportsLast6Months").performClick();
        form.findViewById(R.id.layout_portfolios).performClick();
        // The portfolio dialog is shown from the child fragment manager of the form's content
        // fragment, so it is looked up there and not in the activity's manager.
        pick(form.getSupportFragmentManager().findFragmentById(R.id.content_frame).getChildFragmentManager(),
                "dialog-portfolios", "Helsinki region");
        assertEquals("Helsinki region", ((TextView) form.findViewById(R.id.text_name)).getText().toString());
        Uri uri = generate(form);

        // The expected period runs from six months back to today, in the same "d.M.yyyy" form the
        // app labels with.
        String period = label(Calendar.MONTH, -6) + " - " + label(Calendar.MONTH, 0);
        JsonObject newest = backendReports().get(0).getAsJsonObject();
        // The new report takes the id after the two the backend starts with.
        assertEquals("R3", newest.get("id").getAsString());
        assertEquals("List of work", newest.get("reportName").getAsString());
        assertEquals(period, newest.get("dateLabel").getAsString());
        // The portfolio chosen in the dialog must appear in the generated file itself, not only in
        // the backend's list.
        assertTrue(pdfText(uri).contains("Portfolio: Helsinki region"));

        backToList(main, chooser);
        // The tab reloads only after the results are passed back, so the third row is waited for.
        assertTrue(TestHost.waitFor(() -> count(reports) == 3));
        assertEquals("List of work|" + period, cells(reports).get(0));
    }

    @Test
    public void maintenancePlanReportWithItsDetailLevelIsCreatedAndListed() throws Exception {
        MainActivity main = openMainScreen(null);
        ReportsFragment reports = openReportsTab(main);
        SelectReportActivity chooser = openTypeChoice(main, reports);
        CreateReportActivity form = chooseType(chooser, R.id.button_maintenance_report);

        RadioGroup detail = form.findViewById(R.id.radio_group_detail_level);
        detail.findViewWithTag("km3ReportsDetailed").performClick();
        // Plan only hides the detail level; back to planned and completed, the checked one counts.
        form.findViewById(R.id.radio_button_plan_only).performClick();
        form.findViewById(R.id.radio_button_planned_and_completed).performClick();
        // The generated file must carry the detail level, checked again after the content choice
        // was switched away and back.
        Uri uri = generate(form);

        JsonObject newest = backendReports().get(0).getAsJsonObject();
        assertEquals("Maintenance plan", newest.get("reportName").getAsString());
        String text = pdfText(uri);
        // The whole text is the failure message, so a mismatch shows what the file holds.
        assertTrue(text, text.contains("Detail level: Detailed"));
        assertTrue(text, text.contains("Content: Planned and completed"));

        backToList(main, chooser);
        assertTrue(TestHost.waitFor(() -> count(reports) == 3));
        assertEquals("Maintenance plan|" + newest.get("dateLabel").getAsString(), cells(reports).get(0));
    }

    @Test
    public void reportIsPreviewedAndShared() throws Exception {
        MainActivity main = openMainScreen(null);
        ReportsFragment reports = openReportsTab(main);

        // Row 0 is the newest report, whose file the preview opens as R2.pdf.
        tapReport(main, reports, 0, R.id.button_preview);
        Intent previewIntent = nextStarted();
        assertEquals(PreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        Uri uri = previewIntent.getParcelableExtra("uri");
        // The file is shared through the app's FileProvider authority, package name plus
        // ".fileprovider", under the reports path.
        assertEquals("content://" + app.getPackageName() + ".fileprovider/reports/R2.pdf", uri.toString());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, previewIntent).setup().get();
        assertEquals(1, ((PDFView) preview.findViewById(R.id.pdfview)).getPageCount());

        // The device's share sheet.
        ComponentName chooser = new ComponentName("android", "android.ChooserActivity");
        // Robolectric's package manager has no chooser activity by default, so one is registered
        // with an ACTION_CHOOSER filter for the share intent to resolve.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        tapReport(main, reports, 0, R.id.button_share);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The send intent must grant read access to the content Uri, or the receiving app could
        // not open the file.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void userWithoutMaintenanceReportPermissionDoesNotSeeThatType() throws Exception {
        // restartBackendWith edits the backend's starting JSON before the app signs in. Here it
        // turns the maintenanceReport permission off.
        restartBackendWith(data -> data.getAsJsonObject("permissions").addProperty("maintenanceReport", false));
        MainActivity main = openMainScreen(null);
        ReportsFragment reports = openReportsTab(main);
        SelectReportActivity chooser = openTypeChoice(main, reports);

        assertEquals(View.VISIBLE, chooser.findViewById(R.id.layout_list_of_work).getVisibility());
        assertEquals(View.GONE, chooser.findViewById(R.id.layout_maintenance_report).getVisibility());
    }

    @Test
    public void noReportsAndNoPermittedTypeShowEmptyListWithoutNewReport() throws Exception {
        restartBackendWith(data -> {
            data.getAsJsonObject("permissions").addProperty("maintenanceReport", false);
            data.getAsJsonObject("permissions").addProperty("completeUnitHistory", false);
            // An empty reports array together with both permissions off leaves nothing to list and
            // nothing to create.
            data.add("reports", new JsonArray());
        });
        MainActivity main = openMainScreen(null);
        // openReportsTab is not used here, because it waits for at least one report and would time
        // out on an empty list.
        main.findViewById(R.id.navigation_reports).performClick();
        TestHost.settle(300);
        // content_frame's view is searched directly, since the ids below belong to the reports
        // section inside it.
        View list = main.findViewById(R.id.content_frame);

        assertTrue(TestHost.waitFor(() -> list.findViewById(R.id.text_list_is_empty).getVisibility() == View.VISIBLE
                && list.findViewById(R.id.button_new_report).getVisibility() == View.GONE));
        assertEquals(View.GONE, list.findViewById(R.id.recyclerview_reports).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.text_start_by_generating).getVisibility());
    }

    @Test
    public void failedGenerationShowsSomethingWentWrongAndClosesWithoutResult() throws Exception {
        MainActivity main = openMainScreen(null);
        SelectReportActivity chooser = openTypeChoice(main, openReportsTab(main));
        CreateReportActivity form = chooseType(chooser, R.id.button_list_of_work);
        // The backend stops only after the form has loaded its portfolios, so the generate call
        // itself is the one that fails.
        TestHost.stopBackend();

        form.findViewById(R.id.button_generate_report).performClick();
        FragmentManager screens = form.getSupportFragmentManager();
        assertTrue(TestHost.waitFor(() -> screens.findFragmentById(R.id.content_frame) instanceof SomethingWentWrongFragment));
        // The generate button hides while the error screen shows.
        assertEquals(View.GONE, form.findViewById(R.id.button_generate_report).getVisibility());
        screens.findFragmentById(R.id.content_frame).requireView().findViewById(R.id.button_ok).performClick();
        assertTrue(form.isFinishing());
        // The form finishes without RESULT_OK, so no new report is reported back.
        assertNotEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    // ---- the app's screens, as the user goes through them ----

    private ReportsFragment openReportsTab(MainActivity main) {
        main.findViewById(R.id.navigation_reports).performClick();
        // The tab must hold at least one report before it is returned, so this helper fits only
        // lists that are not empty.
        TestHost.settle(100);
        ReportsFragment reports = (ReportsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue("reports listed", TestHost.waitFor(() -> count(reports) > 0));
        return reports;
    }

    private SelectReportActivity openTypeChoice(MainActivity main, ReportsFragment reports) {
        // The button can be GONE, as the empty-list test shows, so the helper waits for it to
        // become visible before tapping.
        View newReport = reports.requireView().findViewById(R.id.button_new_report);
        assertTrue(TestHost.waitFor(() -> newReport.getVisibility() == View.VISIBLE));
        newReport.performClick();
        // The recorded request is kept in typeChoiceRequest for backToList.
        typeChoiceRequest = nextStartedForResult(main, SelectReportActivity.class);
        SelectReportActivity chooser = (SelectReportActivity) launch(typeChoiceRequest.intent);
        assertTrue("types shown", TestHost.waitFor(() -> chooser.findViewById(R.id.layout_list_of_work).getVisibility() == View.VISIBLE));
        return chooser;
    }

    private CreateReportActivity chooseType(SelectReportActivity chooser, int button) {
        chooser.findViewById(button).performClick();
        createRequest = nextStartedForResult(chooser, CreateReportActivity.class);
        CreateReportActivity form = (CreateReportActivity) launch(createRequest.intent);
        // The portfolio row becoming visible marks the form as loaded and ready for input.
        assertTrue("portfolios loaded", TestHost.waitFor(() -> form.findViewById(R.id.layout_portfolios).getVisibility() == View.VISIBLE));
        return form;
    }

    /** Generates the report: the form closes with RESULT_OK and opens the stored file's preview. */
    private Uri generate(CreateReportActivity form) {
        form.findViewById(R.id.button_generate_report).performClick();
        // The form finishes on its own once the report is generated. The wait fails if generation
        // never completes.
        assertTrue("report generated", TestHost.waitFor(form::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The preview is started after the form closes, and its "uri" extra names the stored file.
        Intent preview = nextStarted();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        return preview.getParcelableExtra("uri");
    }

    /** The form's result goes to the type choice, which closes and hands it to the reports tab. */
    private void backToList(MainActivity main, SelectReportActivity chooser) {
        // The chooser first gets the form's RESULT_OK and must finish in response. Its own result
        // code exists only after that, which is why this order is kept.
        shadowOf(chooser).receiveResult(createRequest.intent, Activity.RESULT_OK, null);
        assertTrue(chooser.isFinishing());
        // The main screen gets whatever code the chooser set, under the type-choice request, so
        // the tab can reload.
        shadowOf(main).receiveResult(typeChoiceRequest.intent, shadowOf(chooser).getResultCode(), null);
    }

    private void tapReport(MainActivity main, ReportsFragment reports, int position, int sheetButton) {
        RecyclerView list = reports.requireView().findViewById(R.id.recyclerview_reports);
        // Without a layout pass, findViewHolderForAdapterPosition returns null for positions that
        // are not yet bound.
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestHost.settle(50);
        // The tapped row opens a sheet found under this tag in the main screen's fragment manager,
        // and the sheet's buttons choose preview or share.
        SharePreviewSheet sheet = (SharePreviewSheet) main.getSupportFragmentManager().findFragmentByTag("dialog-share-or-preview");
        sheet.requireView().findViewById(sheetButton).performClick();
    }

    private static void pick(FragmentManager manager, String tag, String label) {
        TestHost.settle(50);
        SingleSelectionDialogFragment dialog = (SingleSelectionDialogFragment) manager.findFragmentByTag(tag);
        RecyclerView items = dialog.getDialog().findViewById(R.id.recycler_view_items);
        layOut(items);
        // Items are matched by their label in the adapter's data, and the matching row's view
        // holder is clicked.
        SingleSelectionAdapter adapter = (SingleSelectionAdapter) items.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (label.equals(adapter.getItems().get(i).getLabel())) {
                items.findViewHolderForAdapterPosition(i).itemView.performClick();
                TestHost.settle(50);
                return;
            }
        }
        // Reached only when no item carries the label.
        throw new AssertionError("no choice " + label);
    }

    private static int count(ReportsFragment reports) {
        RecyclerView list = reports.requireView().findViewById(R.id.recyclerview_reports);
        // 0 while no adapter is set, so waits that poll the count never meet a null.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Each report cell as "name|date", in the order shown. */
    private static List<String> cells(ReportsFragment reports) {
        RecyclerView list = reports.requireView().findViewById(R.id.recyclerview_reports);
        // Every position must be bound within the 2400-pixel layout, or its view holder is null
        // and the read fails.
        layOut(list);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View cell = list.findViewHolderForAdapterPosition(i).itemView;
            cells.add(((TextView) cell.findViewById(R.id.text_report_name)).getText() + "|"
                    + ((TextView) cell.findViewById(R.id.text_report_date)).getText());
        }
        return cells;
    }

    private static void layOut(View view) {
        TestHost.settle(50);
        // The fixed 1080 by 2400 pixel measure and layout make a RecyclerView bind holders for its
        // visible positions and give a Spinner a selected view.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 2400);
        TestHost.settle(50);
    }

    // ---- the backend's side ----

    /** The reports the backend keeps for the user, newest first. */
    private static JsonArray backendReports() throws Exception {
        // Tokens come straight from the backend object, so the list is read as the backend keeps
        // it, without going through the app.
        BackendServer.Tokens tokens = TestHost.backend.issueTokens();
        Request request = new Request.Builder().url(TestHost.backend.apiBaseUrl() + "content/reports")
                .header("Authorization", "Bearer " + tokens.accessToken).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The reports sit under list.reports in the response body. try-with-resources closes
            // the response.
            return JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("list").getAsJsonArray("reports");
        }
    }

    /** The text of the report file the app stored (the Uri's path under the app's files folder). */
    private String pdfText(Uri uri) throws Exception {
        // The Uri path, such as "/reports/R2.pdf", is resolved as a child of the app's files
        // folder, where the app stored the file.
        try (PDDocument document = PDDocument.load(new File(app.getFilesDir(), uri.getPath()))) {
            return new PDFTextStripper().getText(document);
        }
    }

    /** A date as the report labels show it, months from today. */
    private static String label(int field, int amount) {
        Calendar day = Calendar.getInstance();
        // Calendar.add on MONTH keeps the day if it can, but clamps it when the target month is
        // shorter, so day 31 moved into a 30-day month becomes 30.
        day.add(field, amount);
        // The pattern has no leading zeros, and Locale.US fixes the digits whatever the default
        // locale is.
        return new SimpleDateFormat("d.M.yyyy", Locale.US).format(day.getTime());
    }
}
