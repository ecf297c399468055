package com.jalveria.kcolapp.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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
 * A dialog with an optional icon, title, body and link, plus an action button. All content comes
 * from the fragment arguments.
 */
public final class GenericDialogFragment extends DialogFragment {

    private HashMap viewCache;
    private Function0<Unit> actionCallback;
    private Function0<Unit> cancelCallback;
    /**
     * Optional and run on link clicks. A null value is skipped.
     */
    private Function0<Unit> linkCallback;

    /**
     * A single shared factory. The marker constructor takes null because it ignores the marker.
     */
    final public static GenericDialogFactory factory = new GenericDialogFactory(null);

    /**
     * A simplified factory class for creating dialogs of this type.
     * */
    public static final class GenericDialogFactory {

        private GenericDialogFactory() {}

        public GenericDialogFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Create a generic dialog.
         *
         * @param title             The title to appear in the dialog
         * @param body              The message to appear in the body of the dialog
         * @param link              The text of the link; the link is hidden when it is empty
         * @param action            The text to appear in the action button
         * @param cancelable        True if the dialog can be cancelled by the user, false otherwise
         * @param iconDrawableId    An optional resource identifier pointing to a drawable resource
         *                          to show as the icon; 0 hides the icon
         * @return an instance of {@link GenericDialogFragment}
         */
        public final GenericDialogFragment create(String title, String body, String link, String action, boolean cancelable, int iconDrawableId) {
            // Every string is checked before it is stored. An empty value hides its view, except
            // the action text, which falls back to the default string.
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(body, "body");
            Intrinsics.checkNotNullParameter(link, "link");
            Intrinsics.checkNotNullParameter(action, "action");

            GenericDialogFragment fragment = new GenericDialogFragment();

            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("body", body);
            bundle.putString("link", link);
            bundle.putString("action", action);
            // 0 means "no icon". onCreateDialog also reads 0 when the key or the bundle is
            // missing.
            bundle.putInt("icon", iconDrawableId);

            fragment.setArguments(bundle);
            fragment.setCancelable(cancelable);

            return fragment;
        }
    }

    /**
     * Builds the generic dialog from the fragment arguments.
     *
     * @param savedInstanceState the saved instance state, if any
     * @return the newly created dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Activity context = getActivity();

        if (context != null) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);

            LayoutInflater inflater = context.getLayoutInflater();

            // Inflated without a parent view, so the root's own layout parameters are not applied.
            final View root = inflater.inflate(R.layout.dialog_generic, null);

            String title = getArguments() != null ? getArguments().getString("title") : null;
            String body = getArguments() != null ? getArguments().getString("body") : null;
            String link = getArguments() != null ? getArguments().getString("link") : null;
            String action = getArguments() != null ? getArguments().getString("action") : null;
            // The default 0 means a missing bundle or key hides the icon.
            int iconId = getArguments() != null ? getArguments().getInt("icon", 0) : 0;

            // Configure the icon
            if (iconId != 0) {

                // Set the drawable resource of the icon
                AppCompatImageView signEmptyImage = root.findViewById(R.id.image_view_icon);

                // Any non-zero value is passed through unchecked and must name a drawable
                // resource.
                signEmptyImage.setImageResource(iconId);

            } else {

                // Hide the icon
                AppCompatImageView imageView = root.findViewById(R.id.image_view_icon);
                imageView.setVisibility(View.GONE);
            }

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

            // Set the link text view. Hide it if no link was provided.
            if (!(link == null || link.length() == 0)) {

                // Set the text of the link and add click event handler
                TextView linkTextView = root.findViewById(R.id.text_view_link);
                linkTextView.setText(link);
                linkTextView = root.findViewById(R.id.text_view_link);
                linkTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // Unlike the action button, a link click does not call dismiss(). The
                        // callback's result is ignored.
                        Function0 linkCallback = getLinkCallback();
                        if (linkCallback != null) {
                            Unit result = (Unit) linkCallback.invoke();
                        }

                    }
                });

            } else {

                TextView linkTextView = root.findViewById(R.id.text_view_link);
                linkTextView.setVisibility(View.GONE);
            }

            // Set the action string
            if (action == null || action.length() == 0) {

                // Missing or empty action text falls back to the dialog_action_default string
                // resource.
                action = getString(R.string.dialog_action_default);
                Intrinsics.checkNotNullExpressionValue(action, "getString(R.string.dialog_action_default)");
            }

            ((Button) root.findViewById(R.id.button_action)).setTranslation(action);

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


            // Only cancellation runs cancelCallback. The action and link clicks never call it.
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

    public final Function0<Unit> getLinkCallback() {
        return linkCallback;
    }

    public final Function0<Unit> getActionCallback() {
        return actionCallback;
    }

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
