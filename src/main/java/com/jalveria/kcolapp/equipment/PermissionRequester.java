/*
 * Asks the user for one runtime permission through the ExcuseMe library and reports the outcome to
 * a callback as an int. The callback gets 1 at once when the permission is already held or cache
 * support is off; otherwise it gets the 1 or -1 that PermissionResultHandler passes on. While a
 * request runs, ExcuseMe calls back into an explanation dialog built from an inflated layout, with
 * texts picked by the shared language code from a Chinese or an English set. The inflated view and
 * the shown dialog are kept in fields so the button and cancel listeners can dismiss the dialog
 * before answering ExcuseMe with true or false.
 */
package com.jalveria.kcolapp.equipment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.araujo.jordan.excuseme.ExcuseMe;
import com.araujo.jordan.excuseme.view.dialog.DialogType;
import com.jalveria.kcolapp.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PermissionRequester {

    /**
     * Shared by all instances and changed only through Companion.setLanguageCode; any value other
     * than "zh_CN" selects the English strings.
     */
    private static String languageCode = "en_US";
    public static final Companion Companion = new Companion();

    private final Context context;
    /**
     * Replaced on each showDialog, so it always holds the view of the latest dialog; dialog stays
     * null until the first builder.show(), which is why every listener checks it before
     * dismissing.
     */
    private View dialogView;
    private AlertDialog dialog;
    private final ApiCacheUtils apiCacheUtils;

    /**
     * Kotlin default-argument form: when bit 2 of mask is set the passed apiCacheUtils is ignored
     * and a new one is made, e.g. mask 2 gives (2 & 2) != 0 and a fresh instance, while mask 0
     * keeps the argument.
     */
    public PermissionRequester(Context context, ApiCacheUtils apiCacheUtils, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? new ApiCacheUtils(null, 1, null) : apiCacheUtils);
    }

    /**
     * The form Kotlin callers use without an ApiCacheUtils: a new one on the given context.
     */
    public PermissionRequester(Context context) {
        this(context, new ApiCacheUtils(context));
    }

    public PermissionRequester(Context context, ApiCacheUtils apiCacheUtils) {
        this.context = context;
        this.apiCacheUtils = apiCacheUtils;
    }

    /**
     * Only checks the current state through ExcuseMe; it never prompts the user.
     */
    private boolean isPermissionGranted(String permission) {
        return ExcuseMe.Companion.doWeHavePermissionFor(context, permission);
    }

    @SuppressLint("InflateParams")
    public final void requestPermission(String permission, Function1<? super Integer, Unit> callback) {
        String advancedTitleFirst;
        String advancedDescFirst;
        String advancedTitleSecond;
        String advancedDescSecond;
        String advancedButtonFirstPositive;
        String advancedButtonFirstNegative;
        String advancedButtonSecondPositive;
        String advancedButtonSecondNegative;
        if(!isPermissionGranted(permission)){
            // The eight strings are read into locals once per request, before ExcuseMe is asked,
            // so a language change after this point doesn't alter this request's dialogs.
            if(apiCacheUtils.isCacheSupported()) {
                advancedTitleFirst = languageCode.equals("zh_CN") ? context.getString(R.string.chinese_permission_first_title) : context.getString(R.string.eng_permission_first_title);
                advancedDescFirst = languageCode.equals("zh_CN") ? context.getString(R.string.chinese_permission_first_desc) : context.getString(R.string.eng_permission_first_desc);
                advancedTitleSecond = languageCode.equals("zh_CN") ? context.getString(R.string.chinese_permission_second_title) : context.getString(R.string.eng_permission_second_title);
                advancedDescSecond = languageCode.equals("zh_CN") ? context.getString(R.string.chinese_permission_second_desc) : context.getString(R.string.eng_permission_second_desc);
                advancedButtonFirstPositive = languageCode.equals("zh_CN") ? context.getString(R.string.chinese_permission_first_button_positive) : context.getString(R.string.eng_permission_first_button_positive);
                advancedButtonFirstNegative = languageCode.equals("zh_CN") ? context.getString(R.string.chinese_permission_first_button_negative) : context.getString(R.string.eng_permission_first_button_negative);
                advancedButtonSecondPositive = languageCode.equals("zh_CN") ? context.getString(R.string.chinese_permission_second_button_positive) : context.getString(R.string.eng_permission_second_button_positive);
                advancedButtonSecondNegative = languageCode.equals("zh_CN") ? context.getString(R.string.chinese_permission_second_button_negative) : context.getString(R.string.eng_permission_second_button_negative);
                ExcuseMe excuseMe = ExcuseMe.Companion.couldYouGive(context);
                // ExcuseMe calls this whenever it wants an explanation shown, passing the dialog
                // type and a result function; each listener below answers that function once with
                // the user's choice.
                excuseMe.please(new Function2<DialogType, Function1<? super Boolean, Unit>, Unit>() {
                    @Override
                    public Unit invoke(DialogType type, Function1<? super Boolean, Unit> result) {
                        showDialog(type, result);
                        return Unit.INSTANCE;
                    }

                    // Builds a new dialog on every call and overwrites both fields, so listeners
                    // of an older dialog would dismiss the newest one.
                    public final void showDialog(DialogType type, final Function1<? super Boolean, Unit> result) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PermissionRequester.this.context);
                        PermissionRequester.this.dialogView = LayoutInflater.from(PermissionRequester.this.context).inflate(R.layout.permission_dialog, (ViewGroup) null);
                        // Because the builder is made non-cancelable below, the back key doesn't
                        // reach this; any cancel that does happen answers ExcuseMe with false.
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public final void onCancel(DialogInterface dialogInterface) {
                                AlertDialog dialog = PermissionRequester.this.dialog;
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                result.invoke(Boolean.FALSE);
                            }
                        });
                        View dialogView = PermissionRequester.this.dialogView;
                        // Listeners are attached before the texts are set; the same positive and
                        // negative buttons are looked up again by id further down.
                        Button button = dialogView != null ? (Button) dialogView.findViewById(R.id.positive_button) : null;
                        if (button != null) {
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    // Read at click time, after builder.show() has stored it, so
                                    // it is the latest dialog this instance has shown.
                                    AlertDialog dialog = PermissionRequester.this.dialog;
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    result.invoke(Boolean.TRUE);
                                }
                            });
                        }
                        View dialogView2 = PermissionRequester.this.dialogView;
                        Button button2 = dialogView2 != null ? (Button) dialogView2.findViewById(R.id.negative_button) : null;
                        if (button2 != null) {
                            button2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    AlertDialog dialog = PermissionRequester.this.dialog;
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    result.invoke(Boolean.FALSE);
                                }
                            });
                        }
                        // Reused for the negative button in both branches; a Button is a TextView,
                        // so setText applies directly.
                        TextView textView = null;
                        // EXPLAIN_AGAIN shows the first set of texts; every other dialog type gets
                        // the second set.
                        if (type == DialogType.EXPLAIN_AGAIN) {
                            View dialogView3 = PermissionRequester.this.dialogView;
                            TextView textView2 = dialogView3 != null ? (TextView) dialogView3.findViewById(R.id.dialog_title_tv) : null;
                            if (textView2 != null) {
                                textView2.setText(advancedTitleFirst);
                            }
                            View dialogView4 = PermissionRequester.this.dialogView;
                            TextView textView3 = dialogView4 != null ? (TextView) dialogView4.findViewById(R.id.dialog_desc_tv) : null;
                            if (textView3 != null) {
                                textView3.setText(advancedDescFirst);
                            }
                            View dialogView5 = PermissionRequester.this.dialogView;
                            Button button3 = dialogView5 != null ? (Button) dialogView5.findViewById(R.id.positive_button) : null;
                            if (button3 != null) {
                                button3.setText(advancedButtonFirstPositive);
                            }
                            View dialogView6 = PermissionRequester.this.dialogView;
                            if (dialogView6 != null) {
                                textView = (Button) dialogView6.findViewById(R.id.negative_button);
                            }
                            if (textView != null) {
                                textView.setText(advancedButtonFirstNegative);
                            }
                        } else {
                            View dialogView7 = PermissionRequester.this.dialogView;
                            TextView textView4 = dialogView7 != null ? (TextView) dialogView7.findViewById(R.id.dialog_title_tv) : null;
                            if (textView4 != null) {
                                textView4.setText(advancedTitleSecond);
                            }
                            View dialogView8 = PermissionRequester.this.dialogView;
                            TextView textView5 = dialogView8 != null ? (TextView) dialogView8.findViewById(R.id.dialog_desc_tv) : null;
                            if (textView5 != null) {
                                textView5.setText(advancedDescSecond);
                            }
                            View dialogView9 = PermissionRequester.this.dialogView;
                            Button button4 = dialogView9 != null ? (Button) dialogView9.findViewById(R.id.positive_button) : null;
                            if (button4 != null) {
                                button4.setText(advancedButtonSecondPositive);
                            }
                            View dialogView10 = PermissionRequester.this.dialogView;
                            if (dialogView10 != null) {
                                textView = (Button) dialogView10.findViewById(R.id.negative_button);
                            }
                            if (textView != null) {
                                textView.setText(advancedButtonSecondNegative);
                            }
                        }
                        // The view is attached only after its texts and listeners are in place;
                        // with cancelling off, the two buttons are the user's way to close it.
                        builder.setView(PermissionRequester.this.dialogView);
                        builder.setCancelable(false);
                        // show() both creates and displays the dialog; its return is stored so the
                        // listeners can dismiss it.
                        PermissionRequester.this.dialog = builder.show();
                    }
                });
                // The request starts only after the explanation handler is registered; the final
                // status goes to PermissionResultHandler, which maps it to 1 or -1 for callback.
                excuseMe.permissionFor(new String[]{permission}, new PermissionResultHandler(permission, callback));
                // Returning here keeps callback from also receiving the immediate 1 below.
                return;
            }
        }
        // Reached when the permission is already granted or cache support is off; both cases
        // report 1 before the method returns.
        callback.invoke(1);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Applies to requests started after the call, since each request reads the code once when
         * it begins.
         */
        public final void setLanguageCode(String languageCode) {
            PermissionRequester.languageCode = languageCode;
        }

    }

}
