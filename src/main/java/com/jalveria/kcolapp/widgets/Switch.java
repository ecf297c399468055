/*
 * A switch whose label is the translation of a key, from the layout attribute or from
 * setTranslation. The key is kept for getTranslation.
 */
package com.jalveria.kcolapp.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A switch whose label is the translation of a key (app:translation in layouts, the translation
 * property in code). A label that is no key is shown as it is.
 */
public class Switch extends SwitchCompat {
    private String translation;

    public Switch(Context context) {
        // A switch constructed in code shows no translated label until setTranslation is called.
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        translateAttribute(attrs);
    }

    public Switch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        translateAttribute(attrs);
    }

    private void translateAttribute(AttributeSet attrs) {
        String key = Translator.keyFromAttributes(getContext(), attrs);
        // Translation is skipped without the attribute, and also in the layout editor
        // (isInEditMode).
        if (key != null && !isInEditMode()) {
            setTranslation(key);
        }
    }

    public String getTranslation() {
        return translation;
    }

    /**
     * The key passed here, not the resulting text, is what getTranslation returns.
     */
    public void setTranslation(String key) {
        this.translation = key;
        setText(Translator.translate(key));
    }
}
