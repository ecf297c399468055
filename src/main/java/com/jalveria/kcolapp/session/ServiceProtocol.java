/*
 * Memberless interface, implemented by ServiceProtocolImpl and taken by SessionImpl's constructor.
 */
package com.jalveria.kcolapp.session;

public interface ServiceProtocol {

}
