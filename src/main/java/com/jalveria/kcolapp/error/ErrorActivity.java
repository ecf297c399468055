/*
 * Adds the error fragment only on first creation and gives it a new presenter on every creation,
 * including after the activity is recreated.
 */
package com.jalveria.kcolapp.error;

import android.os.Bundle;

import com.jalveria.kcolapp.scene.BaseActivity;

/**
 * Hosts the error screen (ErrorFragment) for the error type in EXTRA_ERROR_TYPE; RetryErrorHandler
 * opens it.
 */
public final class ErrorActivity extends BaseActivity {
    public static final String EXTRA_ERROR_TYPE = "ErrorType";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up first to avoid stacking a second one.
        ErrorFragment fragment = (ErrorFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            // An intent without the extra shows the no-network screen.
            fragment = ErrorFragment.Companion.newInstance(getIntent().getIntExtra(EXTRA_ERROR_TYPE, ErrorCode.NO_NETWORK.getCode()));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
        // Mask 6: the default network checker and the ServiceLocator's error handler.
        fragment.setPresenter(new ErrorPresenterImpl(fragment, null, null, 6, null));
    }
}
