package com.jalveria.kcolapp.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import com.jalveria.kcolapp.R;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A dialog fragment that communicates to the user that a given action has resulted in an error.
 */
public final class ErrorDialogFragment extends DialogFragment {

    /**
     * Cleared on each view teardown.
     */
    private HashMap viewCache;
    /**
     * Optional. The action button click runs dismiss() and then this callback, if it is set.
     */
    private Function0<Unit> actionCallback;
    /**
     * Optional. It runs only when the dialog is cancelled, and a null value is skipped.
     */
    private Function0<Unit> cancelCallback;

    /**
     * A single shared factory. The marker constructor takes null because it ignores the marker.
     */
    final public static ErrorDialogFactory factory = new ErrorDialogFactory(null);

    /**
     * A simplified factory class for creating dialogs of this type.
     * */
    public static final class ErrorDialogFactory {

        private ErrorDialogFactory() {}

        /**
         * The marker is ignored, so any value, including null, gives the same factory.
         */
        public ErrorDialogFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Create an error dialog. Display the specified message and display minimal information to
         * the user.
         *
         * @param body    The message to appear in the body of the dialog
         * @return an instance of {@link ErrorDialogFragment}
         */
        public final ErrorDialogFragment createWithBody(String body) {

            Intrinsics.checkNotNullParameter(body, "body");

            // The empty title makes onCreateDialog hide the title view.
            return createWithTitle("", body);
        }

        /**
         * Create an error dialog. Display the specified title and message and display minimal
         * information to the user.
         *
         * @param title     The title to appear in the header of the dialog
         * @param body      The message to appear in the body of the dialog
         * @return an instance of {@link ErrorDialogFragment}
         */
        public final ErrorDialogFragment createWithTitle(String title, String body) {

            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(body, "body");

            // The error code, details and action are empty. This hides the code row and its link,
            // uses the default action text and shows the error icon.
            return createWithOptions(title, body, "", "", "", false, true);
        }

        /**
         * Create an error dialog. Allows the caller to customize several properties of the dialog.
         *
         * @param title             The title to appear in the dialog
         * @param body              The message to appear in the body of the dialog
         * @param errorCode         The error code to appear in the dialog
         * @param errorCodeDetails  The text that should appear in a dialog when the error code link
         *                          is clicked
         * @param action            The text to appear in the action button
         * @param forceUpdate       True to show the force-update icon and a black title, false
         *                          otherwise
         * @param cancelable        True if the dialog can be cancelled by the user, false otherwise
         * @return an instance of {@link ErrorDialogFragment}
         */
        public final ErrorDialogFragment createWithOptions(String title,
                                                           String body,
                                                           String errorCode,
                                                           String errorCodeDetails,
                                                           String action,
                                                           boolean forceUpdate,
                                                           boolean cancelable) {
            // Every string is checked before it goes into the arguments. onCreateDialog treats
            // empty and missing values alike, as "not provided".
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(body, "body");
            Intrinsics.checkNotNullParameter(errorCode, "errorCode");
            Intrinsics.checkNotNullParameter(errorCodeDetails, "errorCodeDetails");
            Intrinsics.checkNotNullParameter(action, "action");

            ErrorDialogFragment fragment = new ErrorDialogFragment();

            // The content is kept in the fragment arguments rather than in fields, so it is
            // restored when the system recreates the fragment.
            Bundle bundle = new Bundle();
            // These keys must match the ones read in onCreateDialog. Note that "error-code" uses
            // hyphens and "force_update" uses an underscore.
            bundle.putString("title", title);
            bundle.putString("body", body);
            bundle.putString("error-code", errorCode);
            bundle.putString("error-code-details", errorCodeDetails);
            bundle.putString("action", action);
            bundle.putBoolean("force_update", forceUpdate);

            fragment.setArguments(bundle);
            fragment.setCancelable(cancelable);

            return fragment;
        }

        /**
         * Create an error dialog with a title, a body and a custom action, without an error code.
         *
         * @param title             The title to appear in the dialog
         * @param body              The message to appear in the body of the dialog
         * @param action            The text to appear in the action button
         * @param forceUpdate       True to show the force-update icon and a black title, false
         *                          otherwise
         * @param cancelable        True if the dialog can be cancelled by the user, false otherwise
         * @return an instance of {@link ErrorDialogFragment}
         */
        public final ErrorDialogFragment createForUpdate(String title,
                                                         String body,
                                                         String action,
                                                         boolean forceUpdate,
                                                         boolean cancelable) {
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(body, "body");
            Intrinsics.checkNotNullParameter(action, "action");

            // The error code and details stay empty, so the code row, its link and the details
            // stay hidden.
            return createWithOptions(title, body, "", "", action, forceUpdate, cancelable);
        }
    }

    /**
     * Builds the error dialog from the fragment arguments.
     *
     * @param savedInstanceState the saved instance state, if any
     * @return the newly created dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Without an attached activity there is no context to inflate the layout, so the
        // superclass dialog is returned further down.
        Activity context = getActivity();

        if (context != null) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);

            LayoutInflater inflater = context.getLayoutInflater();

            // Inflated without a parent view, so the root's own layout parameters are not applied.
            final View root = inflater.inflate(R.layout.dialog_error, null);

            // A missing bundle or key gives null, which the checks below handle the same way as an
            // empty string.
            String title = getArguments() != null ? getArguments().getString("title") : null;
            String body = getArguments() != null ? getArguments().getString("body") : null;
            String errorCode = getArguments() != null
                ? getArguments().getString("error-code")
                : null;
            String errorCodeDetails = getArguments() != null
                ? getArguments().getString("error-code-details")
                : null;
            String action = getArguments() != null ? getArguments().getString("action") : null;
            // Stays null without arguments, which fails when it is unboxed below
            Boolean forceUpdate = getArguments() != null
                ? getArguments().getBoolean("force_update", false)
                : null;

            // Set the title of the dialog, if one was provided
            if (!(title == null || title.length() == 0)) {

                TextView titleTextView = ((TextView) root.findViewById(R.id.text_view_title));
                titleTextView.setTranslation(title);

            } else {

                TextView titleTextView = root.findViewById(R.id.text_view_title);
                titleTextView.setVisibility(View.GONE);
            }

            // Set the text body of the dialog, if one was provided
            if (!(body == null || body.length() == 0)) {

                TextView titleTextView = ((TextView) root.findViewById(R.id.text_view_body));
                titleTextView.setTranslation(body);

            } else {

                TextView titleTextView = root.findViewById(R.id.text_view_body);
                titleTextView.setVisibility(View.GONE);
            }

            // Set the error code and details
            if (!(errorCode == null || errorCode.length() == 0)) {

                TextView codeTextView = root.findViewById(R.id.text_view_error_code);
                codeTextView.setText(errorCode);

                // With a code but no details, the code is shown directly and there is nothing to
                // expand.
                if (errorCodeDetails == null || errorCodeDetails.length() == 0) {

                    // Hide the link to the error details
                    TextView linkTextView = root.findViewById(R.id.text_view_error_code_link);
                    linkTextView.setVisibility(View.GONE);

                    // Show the error code
                    codeTextView.setVisibility(View.VISIBLE);

                    // Hide the error details
                    TextView detailsTextView = root.findViewById(R.id.text_view_error_code_body);
                    detailsTextView.setVisibility(View.GONE);

                } else {

                    // Set the error details text
                    TextView detailsTextView = root.findViewById(R.id.text_view_error_code_body);
                    // The details text is filled in now. The code and details keep their layout
                    // visibility until the link is clicked.
                    detailsTextView.setText(errorCodeDetails);

                    // Show the link to the error details
                    TextView linkTextView = root.findViewById(R.id.text_view_error_code_link);
                    linkTextView.setVisibility(View.VISIBLE);

                    // Set the click event that will show the error details
                    linkTextView.setOnClickListener(new ShowErrorDetailsListener(root));
                }

            } else {

                // Hide the link to the error details
                TextView linkTextView = root.findViewById(R.id.text_view_error_code_link);
                linkTextView.setVisibility(View.GONE);

                // Hide the error code
                TextView codeTextView = root.findViewById(R.id.text_view_error_code);
                codeTextView.setVisibility(View.GONE);

                // Hide the error details
                TextView detailsTextView = root.findViewById(R.id.text_view_error_code_body);
                detailsTextView.setVisibility(View.GONE);
            }

            // Set the text of the action button
            {
                Button actionButton = root.findViewById(R.id.button_action);

                // Missing or empty action text falls back to the dialog_action_default string
                // resource.
                if (!(action == null || action.length() == 0)) {

                    actionButton.setText(action);

                } else {

                    action = getString(R.string.dialog_action_default);
                    Intrinsics.checkNotNullExpressionValue(action, "getString(R.string.dialog_action_default)");

                    actionButton.setTranslation(action);
                }
            }

            // Force update changes the icon and makes the title black. Otherwise the title colour
            // is left as the layout sets it.
            if (forceUpdate) {

                AppCompatImageView imageView = ((AppCompatImageView)
                    root.findViewById(R.id.image_view_icon));

                imageView.setImageResource(R.drawable.ic_force_update_icon);

                TextView titleTextView = ((TextView) root.findViewById(R.id.text_view_title));

                titleTextView.setTextColor(Color.BLACK);

            } else {

                AppCompatImageView imageView = ((AppCompatImageView)
                    root.findViewById(R.id.image_view_icon));

                imageView.setImageResource(R.drawable.ic_error);
            }

            ((Button) root.findViewById(R.id.button_action))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // The callback runs after dismiss(), and its result is ignored.
                        dismiss();
                        Function0 actionCallback = getActionCallback();
                        if (actionCallback != null) {
                            Unit result = (Unit) actionCallback.invoke();
                        }

                    }
                });


            // Only cancellation runs cancelCallback. The action button click never calls it.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public final void onCancel(DialogInterface it) {
                    Function0 cancelCallback = getCancelCallback();
                    if (cancelCallback != null) {
                        Unit result = (Unit) cancelCallback.invoke();
                    }

                }
            });

            builder.setView(root);

            Dialog dialog = builder.create();

            Intrinsics.checkNotNullExpressionValue(dialog, "builder.create()");

            return dialog;
        }

        // Reached only when no activity is attached. None of the arguments are applied to this
        // dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Intrinsics.checkNotNullExpressionValue(dialog, "super.onCreateDialog(savedInstanceState)");

        return dialog;
    }

    public final Function0<Unit> getCancelCallback() {
        return cancelCallback;
    }

    public final Function0<Unit> getActionCallback() {
        return actionCallback;
    }

    /**
     * The click handler reads this when the click happens, so it may be set before or after the
     * dialog is shown.
     */
    public final void setActionCallback(Function0<Unit> actionCallback) {
        this.actionCallback = actionCallback;
    }

    /**
     * Does nothing if the cache was never created.
     */
    public void _$_clearFindViewByIdCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Runs after the superclass has torn down the view, so cached lookups do not outlive it.
        _$_clearFindViewByIdCache();
    }
}
