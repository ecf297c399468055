/*
 * Presenter contract for the error screen: it turns an error code into a message and runs a retry
 * with a context.
 */
package com.jalveria.kcolapp.error;

import android.content.Context;

import com.jalveria.kcolapp.scene.Presenter;

public interface ErrorPresenter extends Presenter {

    public String getErrorMessage(Integer errorType);

    public void retry(Context context);

    /**
     * Gives implementations the base presenter's default stop behaviour.
     */
    final class Defaults {
        public static void stop(ErrorPresenter presenter) {
            Presenter.BasePresenterDefaults.stop(presenter);
        }
    }

}
