package com.jalveria.kcolapp.widgets;

/**
 * Presents a translated message on a given {@link DialogView} instance.
 */
public interface DialogPresenter {

    /**
     * Presents a given title and message.
     *
     * @param key1 A key representing the first localized string
     * @param key2 A key representing the second localized string
     */
    void presentTitledMessage(String key1, String key2);

    /**
     * Presents a given message.
     *
     * @param key A key representing a localized message
     */
    void presentMessage(String key);
}
