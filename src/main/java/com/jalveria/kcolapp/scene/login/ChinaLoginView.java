package com.jalveria.kcolapp.scene.login;

/**
 * Implementers supply the current token and show a message made of two strings.
 */
public interface LoginCallback {
    String getToken();

    void showMessage(String str, String str2);
}
