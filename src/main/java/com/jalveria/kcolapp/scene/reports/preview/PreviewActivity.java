/*
 * PreviewReportFragment is added only while content_frame is empty. A recreated activity therefore
 * keeps the restored fragment and its arguments instead of stacking a second copy. No presenter is
 * attached here.
 */
package com.jalveria.kcolapp.scene.reports.preview;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.scene.BaseActivity;

/**
 * Shows a stored report: the "uri" extra (the report's FileProvider Uri) goes on to
 * PreviewReportFragment as its argument.
 */
public final class PreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
            PreviewReportFragment fragment = PreviewReportFragment.companion.newInstance();
            // The whole extras bundle becomes the arguments, so the fragment reads the same "uri"
            // key that CreateReportActivity.openFile puts.
            fragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content_frame, fragment);
            transaction.commit();
        }
    }
}
