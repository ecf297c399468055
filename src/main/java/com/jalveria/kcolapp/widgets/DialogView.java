package com.jalveria.kcolapp.widgets;

/**
 * Categorizes instances responsible for the display of translated strings.
 */
public interface DialogView {

    /**
     * Used to display a translated message together with a translated title.
     *
     * @param message The translated message to present to the user
     * @param title A translated message title
     */
    void showTitledMessage(String message, String title);

    /**
     * Used to display a translated message.
     *
     * @param message The translated message to present to the user
     */
    void showMessage(String message);
}
