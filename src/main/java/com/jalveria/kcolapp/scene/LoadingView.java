/*
 * Contract that lets a screen show and hide its loading indicator.
 */
package com.jalveria.kcolapp.scene;

public interface LoadingView {
    void hideLoadingState();

    void showLoadingState();
}
