/*
 * Keeps the terms accept button enabled only while the checkbox it listens to is checked. It looks
 * the button up in the held root view on each change.
 */
package com.jalveria.kcolapp.scene.login;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.jalveria.kcolapp.R;

import kotlin.jvm.internal.Intrinsics;

final class TermsCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final View view;

    TermsCheckedChangeListener(View view) {
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        View view = this.view;
        Intrinsics.checkNotNullExpressionValue(view, "root");
        Button button = (com.jalveria.kcolapp.widgets.Button) view.findViewById(R.id.button_accept);
        Intrinsics.checkNotNullExpressionValue(button, "root.button_accept");
        // Unchecking disables the button again, so accepting always needs a current check.
        button.setEnabled(z);
    }
}
