/*
 * Defines what a login view can ask of its presenter, namely handling a deep link, logging out and
 * retrying, on top of the base presenter contract.
 */
package com.jalveria.kcolapp.scene.login;

import android.net.Uri;

import com.jalveria.kcolapp.scene.Presenter;

public interface LoginPresenterContract extends Presenter {

    public final class DefaultImpls {
        public static void attachDefaults(LoginPresenterContract loginPresenterContract) {
            Presenter.BasePresenterDefaults.attachDefaults(loginPresenterContract);
        }
    }

    void handleDeepLink(Uri uri);

    void logout();

    void onRetry();
}
