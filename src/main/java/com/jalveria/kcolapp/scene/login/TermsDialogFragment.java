/*
 * Shows terms and conditions as a full-screen dialog with an HTML body in a web view, a translated
 * title, and an optional accept area whose button is gated by a checkbox. Content travels through
 * the fragment arguments set by the Companion factories and is read back in onCreateDialog. The
 * caller learns the outcome through two optional callbacks: onAcceptListener after accepting, and
 * onCloseListener after closing or cancelling. Neither callback runs if it was left null. onStart
 * then stretches the created window to fill the screen.
 */
package com.jalveria.kcolapp.scene.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.widgets.Button;
import com.jalveria.kcolapp.widgets.CheckBox;
import com.jalveria.kcolapp.widgets.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TermsDialogFragment extends DialogFragment {
    public static final Companion Companion2 = new Companion(null);
    private Function0<Unit> onAcceptListener;
    private Function0<Unit> onCloseListener;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Shorthand that always shows the accept area.
         */
        public final TermsDialogFragment newInstance(String str, String str2) {
            Intrinsics.checkNotNullParameter(str, "body");
            Intrinsics.checkNotNullParameter(str2, "titleTranslation");
            return newInstanceWithAcceptButton(str, true, str2);
        }

        /**
         * Stores all three values in the arguments bundle under the keys onCreateDialog reads; the
         * accept-area flag goes under show-accept.
         */
        public final TermsDialogFragment newInstanceWithAcceptButton(String str, boolean z, String str2) {
            Intrinsics.checkNotNullParameter(str, "body");
            Intrinsics.checkNotNullParameter(str2, "titleTranslation");
            TermsDialogFragment termsDialogFragment = new TermsDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("body", str);
            bundle.putString("title_translation", str2);
            bundle.putBoolean("show-accept", z);
            termsDialogFragment.setArguments(bundle);
            return termsDialogFragment;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog create;
        String string;
        String string2;
        Bundle arguments;
        Dialog dialog;
        String str = null;
        Activity activity = getActivity();
        // Without an attached activity there is nothing to inflate from, so the plain dialog from
        // the superclass is returned instead.
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.FullScreenDialogFragment);
            Intrinsics.checkNotNullExpressionValue(activity, "it");
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            Intrinsics.checkNotNullExpressionValue(layoutInflater, "it.layoutInflater");
            View inflate = layoutInflater.inflate(R.layout.dialog_terms_and_conditions_details, null);
            boolean z = true;
            Bundle arguments2 = getArguments();
            // string ends up null when there are no arguments or no body. Both that case and an
            // empty body leave the web view unloaded.
            if (arguments2 == null || (string2 = arguments2.getString("body")) == null) {
                string = null;
            } else {
                string = string2;
            }
            // A non-empty body is loaded as UTF-8 HTML into a web view with a transparent
            // background (color 0), so the dialog's own background shows behind the text.
            if (!(string == null || string.length() == 0)) {
                Intrinsics.checkNotNullExpressionValue(inflate, "root");
                ((WebView) inflate.findViewById(R.id.web_view_body)).setBackgroundColor(0);
                ((WebView) inflate.findViewById(R.id.web_view_body)).loadData(string, "text/html; charset=utf-8", "utf-8");
            }
            Bundle arguments3 = getArguments();
            if (arguments3 != null) {
                str = arguments3.getString("title_translation");
            }
            // The title view keeps its inflated text when no translation was passed.
            if (str != null) {
                Intrinsics.checkNotNullExpressionValue(inflate, "root");
                ((TextView) inflate.findViewById(R.id.title)).setTranslation(str);
            }
            // z stays true when there are no arguments or when show-accept is absent or true; only
            // an explicit false hides the accept area.
            if (!((arguments = getArguments()) == null || arguments.getBoolean("show-accept", true))) {
                z = false;
            }
            if (!z) {
                Intrinsics.checkNotNullExpressionValue(inflate, "root");
                ConstraintLayout constraintLayout = (ConstraintLayout) inflate.findViewById(R.id.constraint_layout_terms_accept_button);
                Intrinsics.checkNotNullExpressionValue(constraintLayout, "root.constraint_layout_terms_accept_button");
                // 8 is View.GONE, so the hidden accept area also takes no space in the layout.
                constraintLayout.setVisibility(8);
            }
            Intrinsics.checkNotNullExpressionValue(inflate, "root");
            // The accept button is only enabled while the checkbox is checked
            ((CheckBox) inflate.findViewById(R.id.checkbox_accept)).setOnCheckedChangeListener(new TermsCheckedChangeListener(inflate));
            ((Button) inflate.findViewById(R.id.button_accept)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Accepting calls the accept callback first and then dismisses.
                    Function0<Unit> onAcceptListener2 = TermsDialogFragment.this.getOnAcceptListener();
                    if (onAcceptListener2 != null) {
                        onAcceptListener2.invoke();
                    }
                    TermsDialogFragment.this.dismiss();
                }
            });
            ((AppCompatImageButton) inflate.findViewById(R.id.image_button_close)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The close button reports a close the same way and then dismisses.
                    Function0<Unit> onCloseListener2 = TermsDialogFragment.this.getOnCloseListener();
                    if (onCloseListener2 != null) {
                        onCloseListener2.invoke();
                    }
                    TermsDialogFragment.this.dismiss();
                }
            });
            // Cancelling, for example with the back key, reports a close too but does not call
            // dismiss, since a cancelled dialog is already going away.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public final void onCancel(DialogInterface dialogInterface) {
                    Function0<Unit> onCloseListener2 = TermsDialogFragment.this.getOnCloseListener();
                    if (onCloseListener2 != null) {
                        onCloseListener2.invoke();
                    }
                }
            });
            builder.setView(inflate);
            create = builder.create();
            Intrinsics.checkNotNullExpressionValue(create, "builder.create()");
            dialog = create;
        } else {
            Dialog onCreateDialog = super.onCreateDialog(bundle);
            Intrinsics.checkNotNullExpressionValue(onCreateDialog, "super.onCreateDialog(savedInstanceState)");
            dialog = onCreateDialog;
        }
        return dialog;
    }

    public final Function0<Unit> getOnAcceptListener() {
        return this.onAcceptListener;
    }

    public final Function0<Unit> getOnCloseListener() {
        return this.onCloseListener;
    }

    /**
     * Replaces any earlier accept callback; null means that accepting only dismisses.
     */
    public final void setOnAcceptListener(Function0<Unit> aVar) {
        this.onAcceptListener = aVar;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is done in onStart, after super.onStart has shown the dialog and its window exists.
        // The -1 passed for width and height is MATCH_PARENT.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Stretch the dialog over the whole screen
                window.setLayout(-1, -1);
            }
        }
    }
}
