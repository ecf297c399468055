/*
 * Single callback a component implements to end the user's session.
 */
package com.jalveria.kcolapp.api;

public interface LogoutHandler {

    void logout();

}
