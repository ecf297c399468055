/*
 * Shows the terms-and-conditions layout in an AlertDialog and forwards three user events to
 * optional function callbacks: a tap on the link, a tap on the action button and a cancellation.
 * Instances come from the shared factory's create, which sets only cancelability and an empty
 * argument bundle, so everything on screen comes from the layout. The callbacks are plain fields
 * read when each event fires, so they may be set before or after the dialog is shown. Because they
 * are not in the arguments, a fragment that the system recreates has none. Changes to the accept
 * checkbox go to a TermsCheckedListener built with the root view.
 */
package com.jalveria.kcolapp.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalveria.kcolapp.R;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A terms and conditions dialog whose action button is enabled or disabled by the accept checkbox.
 */
public final class TermsConsentDialogFragment extends DialogFragment {

    private HashMap viewCache;
    /**
     * Each callback is optional. A null callback means the event does only its built-in work,
     * which for the action button is dismissing.
     */
    private Function0<Unit> actionCallback;
    private Function0<Unit> cancelCallback;
    private Function0<Unit> linkCallback;

    /**
     * One factory is shared by all callers. It is built through the public marker constructor,
     * with null passed for the marker.
     */
    final public static TermsDialogFactory factory =
        new TermsDialogFactory(null);

    /**
     * A simplified factory class for creating dialogs of this type.
     * */
    public static final class TermsDialogFactory {

        private TermsDialogFactory() {}

        public TermsDialogFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Create a terms and conditions dialog.
         *
         * @param cancelable        True if the dialog can be cancelled by the user, false otherwise
         * @return an instance of {@link TermsDialogFragment}
         */
        public final TermsConsentDialogFragment create(boolean cancelable) {

            // Every call returns a new fragment, so callbacks must be set on that instance
            // afterwards.
            TermsConsentDialogFragment fragment = new TermsConsentDialogFragment();

            // The bundle stays empty. All text comes from the layout, and onCreateDialog reads
            // nothing back.
            Bundle bundle = new Bundle();
            fragment.setArguments(bundle);
            // When this is false, the user cannot cancel the dialog by pressing back or tapping
            // outside it.
            fragment.setCancelable(cancelable);

            return fragment;
        }
    }

    /**
     * Creates the content view for the dialog.
     *
     * @param savedInstanceState the saved instance state, if any
     * @return the newly created dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Without an activity, the default dialog from the superclass is returned instead.
        Activity context = getActivity();

        if (context != null) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);

            LayoutInflater inflater = context.getLayoutInflater();

            // No arguments are read. The text and the initial button state come from this layout.
            final View root = inflater.inflate(R.layout.dialog_terms_and_conditions, null);

            ((TextView) root.findViewById(R.id.text_view_link))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // The callback is read when the click happens, so setLinkCallback may be
                        // called after the dialog is shown.
                        Function0 linkCallback = getLinkCallback();
                        // With no link callback set, a tap on the link does nothing.
                        if (linkCallback != null) {
                            Unit result = (Unit) linkCallback.invoke();
                        }

                    }
                });

            ((CheckBox) root.findViewById(R.id.checkbox_accept))
                .setOnCheckedChangeListener(new TermsCheckedListener(root));

            ((Button) root.findViewById(R.id.button_action))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // The callback runs after dismiss(), and its result is ignored.
                        dismiss();
                        // Read when the tap happens, like the link callback, so setActionCallback
                        // may also be called after the dialog is shown.
                        Function0 actionCallback = getActionCallback();
                        if (actionCallback != null) {
                            Unit result = (Unit) actionCallback.invoke();
                        }

                    }
                });


            // Only cancellation runs cancelCallback. The action and link clicks never call it.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public final void onCancel(DialogInterface it) {
                    // Read at cancel time. With no callback set, cancelling simply closes the
                    // dialog.
                    Function0 cancelCallback = getCancelCallback();
                    if (cancelCallback != null) {
                        Unit result = (Unit) cancelCallback.invoke();
                    }

                }
            });

            // The inflated layout is the dialog's whole content. The builder adds no title or
            // buttons of its own.
            builder.setView(root);

            Dialog dialog = builder.create();

            // Throws a NullPointerException naming the expression if the builder returned null.
            Intrinsics.checkNotNullExpressionValue(dialog, "builder.create()");

            return dialog;
        }

        // Reached only when no activity is attached, so no listener is attached to this dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The same null check, applied to the default dialog.
        Intrinsics.checkNotNullExpressionValue(dialog, "super.onCreateDialog(savedInstanceState)");

        return dialog;
    }

    /**
     * The click and cancel listeners read the current callbacks through these getters.
     */
    public final Function0<Unit> getCancelCallback() {
        return cancelCallback;
    }

    public final Function0<Unit> getLinkCallback() {
        return linkCallback;
    }

    public final Function0<Unit> getActionCallback() {
        return actionCallback;
    }

    /**
     * Read when the link is clicked, so it may be set before or after the dialog is shown.
     */
    public final void setLinkCallback(Function0<Unit> linkCallback) {
        this.linkCallback = linkCallback;
    }

    /**
     * Replaces any earlier callback. The action button reads it each time it is tapped.
     */
    public final void setActionCallback(Function0<Unit> actionCallback) {
        this.actionCallback = actionCallback;
    }

    /**
     * Empties the view cache if one exists. onDestroyView calls this.
     */
    public void _$_clearFindViewByIdCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Runs after the superclass has torn down the view.
        _$_clearFindViewByIdCache();
    }
}
