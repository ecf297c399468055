/*
 * Session contract adding nothing beyond LogoutHandler's logout, which SessionImpl implements.
 */
package com.jalveria.kcolapp.session;

import com.jalveria.kcolapp.api.LogoutHandler;

public interface SessionController extends LogoutHandler {
}
