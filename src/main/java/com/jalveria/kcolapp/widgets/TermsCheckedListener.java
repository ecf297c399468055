package com.jalveria.kcolapp.widgets;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.jalveria.kcolapp.R;

/**
 * A checked state change listener that, when assigned to a checkbox view, enables or disables the
 * action button in the terms and conditions dialog.
 */
final class TermsCheckedListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Root of the inflated terms layout. The action button is looked up from it on every change.
     */
    final View rootView;

    TermsCheckedListener(View rootView) {

        this.rootView = rootView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Button actionButton = rootView.findViewById(R.id.button_action);
        // The button is enabled exactly while the box is checked, so unchecking disables the
        // action again.
        actionButton.setEnabled(isChecked);
    }
}
