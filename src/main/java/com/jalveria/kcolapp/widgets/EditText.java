/*
 * An input field whose hint, not its text, is set from a translation key, taken from the layout
 * attribute or from setTranslation. The key is kept for getTranslation.
 */
package com.jalveria.kcolapp.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input field whose hint is the translation of a key (app:translation in layouts, the
 * translation property in code). A hint that is no key is shown as it is.
 */
public class EditText extends AppCompatEditText {
    private String translation;

    public EditText(Context context) {
        // Built in code, the field has no translated hint until setTranslation is called.
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        translateAttribute(attrs);
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        translateAttribute(attrs);
    }

    private void translateAttribute(AttributeSet attrs) {
        String key = Translator.keyFromAttributes(getContext(), attrs);
        // No translation happens without the attribute, or in the layout editor (isInEditMode).
        if (key != null && !isInEditMode()) {
            setTranslation(key);
        }
    }

    public String getTranslation() {
        return translation;
    }

    /**
     * Only the hint changes. Text the user has typed is left as it is.
     */
    public void setTranslation(String key) {
        this.translation = key;
        setHint(Translator.translate(key));
    }
}
