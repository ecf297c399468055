package com.jalveria.kcolapp.scene.login;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.jalveria.kcolapp.scene.MvpView;

public interface LoginViewContract extends MvpView<LoginPresenterContract> {
    void hideLoadingState();

    void clearWebData();

    void onLoginStarted();

    void onLoginSuccess();

    void openMainScreen();

    void onRetryRequested();

    /**
     * Asks for the phone state permission; the callback receives the result as an Integer.
     */
    void requestPhoneStatePermission(Function1<? super Integer, Unit> lVar);

    void showTermsConsent(String str);

    void showLoadingState();

    void showPopupError();

    void loadPage(String str);
}
