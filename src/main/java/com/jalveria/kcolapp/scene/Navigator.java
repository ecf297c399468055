/*
 * Navigation contract that also shows loading states and dialogs. Its default navigateTo forwards
 * with a null bundle.
 */
package com.jalveria.kcolapp.scene;

import android.os.Bundle;

public interface Navigator extends LoadingView, DialogHost {
    void navigateTo(ScreenId screenId);

    void navigateWithBundle(ScreenId screenId, Bundle bundle);

    void setToolbar(ToolbarConfiguration toolbarConfiguration);

    public final class NavigatorDefaults {
        public static void navigateTo(Navigator _this, ScreenId type) {
            // A null bundle means the target screen gets no extra arguments.
            _this.navigateWithBundle(type, (Bundle) null);
        }
    }
}
