/*
 * Holds only static methods and is never instantiated. Each method passes its arguments unchanged
 * and returns the inflated view as is.
 */
package com.jalveria.kcolapp.extensions;

import android.view.View;
import android.view.ViewGroup;

import com.jalveria.kcolapp.equipment.CommonUtilsKt;

/**
 * ViewGroup inflation as the pickers call it; both forms go to CommonUtilsKt.inflateView.
 */
public final class ViewGroupExtensionsKt {
    private ViewGroupExtensionsKt() {
    }

    public static View inflate(ViewGroup parent, int layout, boolean attachToRoot) {
        return CommonUtilsKt.inflateView(parent, layout, attachToRoot);
    }

    /**
     * The default-argument form: bit 1 of mask leaves attachToRoot at false.
     */
    public static View inflate$default(ViewGroup parent, int layout, boolean attachToRoot, int mask, Object marker) {
        // mask and marker are handed on untouched, so inflateView decides which defaults apply.
        return CommonUtilsKt.inflateView(parent, layout, attachToRoot, mask, marker);
    }
}
