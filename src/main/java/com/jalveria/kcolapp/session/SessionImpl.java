package com.jalveria.kcolapp.session;

/**
 * Holds no fields; the constructor takes a ServiceProtocol but keeps nothing.
 */
public final class SessionImpl implements SessionController {
  public SessionImpl(ServiceProtocol serviceProtocol) {
  }

  @Override
  public void logout() {
    // Intentionally empty: this session keeps no state to clear.
  }
}
