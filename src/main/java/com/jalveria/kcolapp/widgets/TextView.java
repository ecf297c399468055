/*
 * Shows translated text. A key comes from the layout attribute or from setTranslation, is kept in
 * translation and is looked up through Translator. The other setters build on that key or on the
 * text already shown, and they join any extra part with a single space.
 */
package com.jalveria.kcolapp.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shows the translation of a key (app:translation in layouts, setTranslation in
 * code). Text that is no key is shown as it is.
 */
public class TextView extends AppCompatTextView {
    /**
     * The last key given to setTranslation, or key1 of setTranslations. It is null until one of
     * them runs, and then setTranslationParameter starts from empty text.
     */
    private String translation;

    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the constructors that get attributes read a key, so a view made in code from a
        // Context alone starts with no text.
        translateAttribute(attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        translateAttribute(attrs);
    }

    private void translateAttribute(AttributeSet attrs) {
        String key = Translator.keyFromAttributes(getContext(), attrs);
        // In the layout editor the key is not looked up, so the preview keeps the text the layout
        // itself gives.
        if (key != null && !isInEditMode()) {
            setTranslation(key);
        }
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String key) {
        this.translation = key;
        setText(Translator.translate(key));
    }

    /** Shows the translation of the current key with the parameter before (true) or after it. */
    public void setTranslationParameter(String parameter, boolean before) {
        String text = translation != null ? Translator.translate(translation) : "";
        setText(join(text, parameter, before));
    }

    /** Shows the current text with the given text before (true) or after it. */
    public void setFormattedText(String formatted, boolean before) {
        setText(join(String.valueOf(getText()), formatted, before));
    }

    /** Shows two translations joined by the separator. */
    public void setTranslations(String key1, String separator, String key2) {
        // Only key1 is kept, so a later setTranslationParameter rebuilds from key1 alone and drops
        // the separator and key2.
        this.translation = key1;
        setText(Translator.translate(key1) + separator + Translator.translate(key2));
    }

    private static String join(String text, String part, boolean before) {
        // Empty text gives the part alone, with no leading space. For example, join("", "3", true)
        // is "3", while join("Open", "3", false) is "Open 3".
        if (text.isEmpty()) {
            return part;
        }
        return before ? part + " " + text : text + " " + part;
    }
}
