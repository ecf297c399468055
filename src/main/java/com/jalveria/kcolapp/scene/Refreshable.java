/*
 * Contract for a screen or component that can reload its content.
 */
package com.jalveria.kcolapp.scene;

public interface Refreshable {
    void refresh();
}
