/*
 * Implemented by ChinaWebLoginFragment, whose loadWebview also replaces the launch mode with the
 * one it is given.
 */
package com.jalveria.kcolapp.scene.login;

/**
 * The China login view: it supplies its launch mode and loads the web page of a mode with a session id.
 */
public interface ChinaLoginView {
    String getLaunchMode();

    void loadWebview(String mode, String sid);
}
