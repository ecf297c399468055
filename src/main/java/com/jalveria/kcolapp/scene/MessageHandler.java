/*
 * Contract for anything that receives a text message to handle.
 */
package com.jalveria.kcolapp.scene;

public interface MessageHandler {
    void handleMessage(String str);
}
