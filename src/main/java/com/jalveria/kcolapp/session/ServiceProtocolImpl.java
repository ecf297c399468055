/*
 * Implements the memberless ServiceProtocol and adds no members of its own.
 */
package com.jalveria.kcolapp.session;

public final class ServiceProtocolImpl implements ServiceProtocol {
}
