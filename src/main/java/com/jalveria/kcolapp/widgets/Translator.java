/*
 * Turns translation keys into text for the widgets. The key is either passed in code or read from
 * a layout's app:translation attribute, and the lookup goes through the content repository held by
 * ServiceLocator.
 */
package com.jalveria.kcolapp.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.locator.ServiceLocator;

/**
 * Shared by the translating widgets: looks a key up in the content repository, which hands back
 * the input itself when it is no translation key, so callers may pass resolved text as well.
 */
final class Translator {
    private Translator() {
    }

    static String translate(String key) {
        if (key == null) {
            // A null key stays null, so the repository is never asked about null and setText
            // receives null.
            return null;
        }
        return ServiceLocator.getContentRepository().translate(key);
    }

    /** The app:translation attribute of a layout, or null when it has none. */
    static String keyFromAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return null;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TranslatedView);
        String key = array.getString(R.styleable.TranslatedView_translation);
        // The key is read out before recycling because the TypedArray must not be used after
        // recycle() returns it to its pool.
        array.recycle();
        return key;
    }
}
