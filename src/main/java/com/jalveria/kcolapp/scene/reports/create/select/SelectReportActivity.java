/*
 * This is a single-fragment host. On first creation it adds SelectReportFragment with the
 * launching intent's extras as its arguments, and on recreation it reuses the fragment the manager
 * restored. Either way it attaches a new SelectReportPresenterImpl built on the profile
 * repository, with the fragment as its view, because the old presenter does not survive
 * recreation.
 */
package com.jalveria.kcolapp.scene.reports.create.select;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.scene.BaseActivity;

/**
 * Hosts SelectReportFragment, the choice of report type. The intent's extras become the fragment's
 * arguments, so a "create-report-type" extra opens that type at once. Finishes with RESULT_OK when
 * a report was created.
 */
public final class SelectReportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        SelectReportFragment fragment = (SelectReportFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment == null) {
            fragment = SelectReportFragment.Companion.newInstance();
            // getExtras() returns null when the intent has no extras, and the fragment then starts
            // with no arguments.
            fragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content_frame, fragment);
            transaction.commit();
        }
        fragment.setPresenter(new SelectReportPresenterImpl(ServiceLocator.instance.getProfileRepository(), fragment));
    }
}
