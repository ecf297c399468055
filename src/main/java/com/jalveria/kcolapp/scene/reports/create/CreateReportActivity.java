/*
 * The activity serves as both the host and the view of a CreateReportPresenterImpl, which is built
 * from the reports and portfolios repositories. Whatever sits in content_frame is the current
 * screen: the form at first, then a status screen that showScreen swaps in. Each of these
 * fragments gets the same presenter through setPresenterOf, so a status screen can act on the
 * report as well. The presenter answers through the ReportExportView callbacks below, and they
 * drive every screen change and the activity's result.
 */
package com.jalveria.kcolapp.scene.reports.create;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.models.view.reports.ReportType;
import com.jalveria.kcolapp.scene.BaseActivity;
import com.jalveria.kcolapp.scene.reports.preview.PreviewActivity;
import com.jalveria.kcolapp.widgets.TextView;

/**
 * Creates a report of the type named by the "create-report-type" extra: shows its form
 * (ListOfWorkReportFragment or MaintenancePlanReportFragment), and on "generate" posts it
 * (CreateReportPresenterImpl). While the report is made the downloading screen shows; a report file
 * opens in PreviewActivity, a report still being made shows its id on the in-progress screen, and
 * anything else shows the something-went-wrong screen. Finishes with RESULT_OK once a report was
 * created. "create-report-auto-generated" (a push) generates with the form's defaults at once.
 */
public final class CreateReportActivity extends BaseActivity implements ReportExportView {

    /**
     * A new presenter is built in every onCreate, so a fragment restored after recreation must be
     * given this one again.
     */
    private ReportCreatePresenter presenter;
    /**
     * Set only when a new form is added, so a recreated activity does not generate a second time;
     * onStart clears it, so it fires once.
     */
    private boolean autoGenerate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_report);
        ReportType type = ReportType.valueOf(getIntent().getStringExtra("create-report-type"));
        presenter = new CreateReportPresenterImpl(ServiceLocator.instance.getReportsRepository(), ServiceLocator.instance.getPortfoliosRepository(), this);
        // The report type first: it makes the model every other setting goes to.
        presenter.setReportType(type);

        // A non-null fragment was restored by the fragment manager after recreation, and it may be
        // a status screen rather than a form.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment == null) {
            // The type maps to a case number: 1 gives the list-of-work form and 2 the
            // maintenance-plan form. Any other type has no form, so the activity finishes and
            // returns before the buttons are wired.
            switch (ReportTypeSwitchMap.whenMappings[type.ordinal()]) {
                case 1:
                    fragment = ListOfWorkReportFragment.companion.newInstance();
                    break;
                case 2:
                    fragment = MaintenancePlanReportFragment.companion.newInstance();
                    break;
                default:
                    finish();
                    return;
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content_frame, fragment);
            transaction.commit();
            // This is read only on first creation, next to the form being added.
            autoGenerate = getIntent().getBooleanExtra("create-report-auto-generated", false);
        }
        // This runs for restored fragments too, since the presenter they held went away with the
        // old activity.
        setPresenterOf(fragment);
        // A restored status screen keeps the generate button hidden, just as showScreen left it.
        if (!(fragment instanceof ListOfWorkReportFragment) && !(fragment instanceof MaintenancePlanReportFragment)) {
            findViewById(R.id.button_generate_report).setVisibility(View.GONE);
        }

        findViewById(R.id.button_generate_report).setOnClickListener(v -> presenter.generateReport());
        findViewById(R.id.button_close).setOnClickListener(v -> finish());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The form has sent its defaults by now (its view is made as the activity starts).
        if (autoGenerate) {
            autoGenerate = false;
            presenter.generateReport();
        }
    }

    /**
     * Each known fragment class has its own setter. Any other fragment, such as the downloading
     * screen, gets no presenter.
     */
    private void setPresenterOf(Fragment fragment) {
        if (fragment instanceof ListOfWorkReportFragment) {
            ((ListOfWorkReportFragment) fragment).setPresenter(presenter);
        } else if (fragment instanceof MaintenancePlanReportFragment) {
            ((MaintenancePlanReportFragment) fragment).setPresenter(presenter);
        } else if (fragment instanceof CreateReportInProgressFragment) {
            ((CreateReportInProgressFragment) fragment).setCreateReportPresenter(presenter);
        } else if (fragment instanceof SomethingWentWrongFragment) {
            ((SomethingWentWrongFragment) fragment).setCreateReportPresenter(presenter);
        }
    }

    /** Puts a status screen in place of the form. */
    private void showScreen(Fragment fragment) {
        // commitAllowingStateLoss lets a presenter callback that arrives after the state is saved
        // still change the screen. Such a change may not survive recreation.
        setPresenterOf(fragment);
        findViewById(R.id.button_generate_report).setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean isActive() {
        // This stays true until finish() is called or the activity is destroyed.
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void showMessage(String message) {
        // RESULT_OK is set because a report was created even though it is not ready yet. The
        // message, the report id, goes into text_report_id outside content_frame, so it stays
        // visible above the in-progress screen.
        setResult(RESULT_OK);
        TextView reportId = findViewById(R.id.text_report_id);
        reportId.setText(message);
        reportId.setVisibility(View.VISIBLE);
        showScreen(CreateReportInProgressFragment.Companion.newInstance());
    }

    @Override
    public void showLoadingState() {
        // This replaces the form with the downloading screen. showProgress and hideLoadingState
        // only toggle the grey overlay over whatever screen is current.
        showScreen(DownloadingReportFragment.Companion.getFactory().create());
    }

    @Override
    public void showProgress() {
        findViewById(R.id.relative_layout_loading_grey_overlay).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingState() {
        findViewById(R.id.relative_layout_loading_grey_overlay).setVisibility(View.GONE);
    }

    @Override
    public void showEmptyState() {
        // An empty answer and a retry both lead to the same something-went-wrong screen.
        showScreen(SomethingWentWrongFragment.Companion.newInstance());
    }

    @Override
    public void showRetry() {
        showScreen(SomethingWentWrongFragment.Companion.newInstance());
    }

    @Override
    public void openFile(Uri uri) {
        // The "uri" key is the one PreviewActivity hands on to its fragment. The result is set
        // before finish() so the caller receives RESULT_OK.
        startActivity(new Intent(this, PreviewActivity.class).putExtra("uri", uri));
        setResult(RESULT_OK);
        finish();
    }
}
