/*
 * Value holder that pairs a toolbar icon resource with the callback run when the icon is tapped.
 * Two actions are equal when both the icon id and the callback are equal, and the hash code
 * combines the same two fields.
 */
package com.jalveria.kcolapp.scene;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ToolbarAction {
    private final Function1<View, Unit> callback;
    private final int iconResource;

    public ToolbarAction(int iconResource, Function1<? super View, Unit> callback) {
        this.iconResource = iconResource;
        this.callback = (Function1<View, Unit>) callback;
    }

    public final Function1<View, Unit> getCallback() {
        return this.callback;
    }

    public final int getIconResource() {
        return this.iconResource;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ToolbarAction)) {
            return false;
        }
        ToolbarAction it = (ToolbarAction) obj;
        // Intrinsics.areEqual treats two null callbacks as equal and otherwise uses equals.
        return this.iconResource == it.iconResource && Intrinsics.areEqual(this.callback, it.callback);
    }

    @Override
    public int hashCode() {
        // Example: icon 5 with a null callback gives 5 * 31 + 0 = 155.
        int result = this.iconResource * 31;
        Function1<View, Unit> callback = this.callback;
        return result + (callback != null ? callback.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ToolbarAction(iconResource=" + this.iconResource + ", callback=" + this.callback + ")";
    }
}
