/*
 * Lets the presenter give the view its retry handler once a retry is allowed.
 */
package com.jalveria.kcolapp.error;

import com.jalveria.kcolapp.scene.MvpView;

public interface ErrorView extends MvpView<ErrorPresenter> {

    void showError(RetryErrorHandler errorService);
}
