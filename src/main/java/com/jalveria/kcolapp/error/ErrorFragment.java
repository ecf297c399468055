/*
 * Screen that shows an error chosen by an int code stored in its arguments. On view creation it
 * reads the code, asks the presenter for the message, and shows a wifi icon for the two network
 * codes. The refresh button calls presenter.retry. If the device is online, the presenter calls
 * showError back. That call either relaunches SplashActivity (login-webview code) or retries
 * pending calls and closes the activity. setPresenter must run before onViewCreated, or the
 * fallback message is shown and the refresh button does nothing.
 */
package com.jalveria.kcolapp.error;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.scene.BaseFragment;
import com.jalveria.kcolapp.scene.SplashActivity;
import com.jalveria.kcolapp.widgets.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * To create an instance of this fragment, please use {@link Companion#newInstance(int)}
 */
public final class ErrorFragment extends BaseFragment<ErrorPresenter> implements ErrorView {
    /**
     * Static holder so callers build the fragment with Companion.newInstance.
     */
    public static final Companion Companion = new Companion(null);
    private View rootView;
    private TextView bodyText;
    /**
     * Stays null when there are no arguments. Bundle.getInt returns 0 for a missing key, and 0
     * maps to the UNKNOWN message.
     */
    private Integer errorType;
    private ErrorPresenter presenter;
    /**
     * Lazily created map from view id to View, used by _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_km_error, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the cache so that views from the destroyed hierarchy are not returned after a
        // new view is created.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onStart() {
        super.onStart();
        ErrorPresenter errorPresenter = this.presenter;
        if (errorPresenter != null) {
            errorPresenter.start();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Button button;
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = this.getArguments();
        // For example, newInstance(444) stores 444, and it is unboxed here into errorType.
        this.errorType = arguments != null ? arguments.getInt("ErrorType") : null;

        this.rootView = this.getView();
        if ((rootView != null) &&
                (button = (Button)rootView.findViewById(R.id.refreshButton)) != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        ErrorPresenter errorPresenter = ErrorFragment.this.getPresenter();
                        if (errorPresenter != null) {

                            Activity actv = getActivity();
                            // A missing activity passes a null context, which the presenter treats
                            // as offline, so the tap does nothing.
                            errorPresenter.retry((actv != null) ? actv.getBaseContext() : null);
                        }

                    }
                });
        }

        View root = this.rootView;
        this.bodyText = root != null ? (TextView)root.findViewById(R.id.text_view_error_body) : null;

        ErrorPresenter errorPresenter = this.presenter;
        // With no presenter, errorDetail is null and the body falls back to the UNKNOWN message
        // below.
        String errorDetail = errorPresenter != null ? errorPresenter.getErrorMessage(this.errorType) : null;

        Integer e1 = this.errorType;

        // Codes 444 and 544 both reveal the wifi icon; every other code leaves its visibility
        // unchanged.
        if ((e1 != null) && (e1.intValue() == ErrorCode.NO_NETWORK.getCode())
                || ((e1 != null) && (e1.intValue() == ErrorCode.NO_NETWORK_FROM_LOGIN_WEBVIEW.getCode()))) {

            if ((rootView != null) &&
                    (rootView.findViewById(R.id.wifi_error) != null)) {

                 ((ImageView)rootView.findViewById(R.id.wifi_error)).setVisibility(View.VISIBLE);

            }

        }

        // Every code except 544 goes through setTranslation. For example, 500 passes "Internal
        // server error". 544 instead shows the check_internet_connection string resource as plain
        // text.
        if ((e1 == null) || (e1.intValue() != ErrorCode.NO_NETWORK_FROM_LOGIN_WEBVIEW.getCode())) {

            if (bodyText != null) {

                bodyText.setTranslation((errorDetail != null) ? errorDetail : ErrorCode.UNKNOWN.getMessage());
            }

        } else {

            if (bodyText !=null) {

                Activity actv = getActivity();
                bodyText.setText((actv != null) ? actv.getString(R.string.check_internet_connection) : null);

            }
        }

    }

    @Override
    public void showError(RetryErrorHandler errorService) {
        Intrinsics.checkParameterIsNotNull(errorService, "errorService");

        // The login-webview code finishes the current activity and then launches SplashActivity
        // from it, restarting the flow instead of retrying calls.
        int localErrorCod = ErrorCode.NO_NETWORK_FROM_LOGIN_WEBVIEW.getCode();
        Integer typeCode = errorType;
        if ((typeCode != null) &&
                (localErrorCod == typeCode.intValue())) {

            Activity actv = getActivity();
            if (actv != null) actv.finish();

            Activity act = getActivity();
            if (act != null) act.startActivity(new Intent(getActivity(), SplashActivity.class));

        } else {

            // The other codes replay the queued calls first and only then close the activity, so
            // the retries are sent before the screen goes away.
            errorService.retryPendingCalls();

            Activity actv = getActivity();
            if (actv != null) actv.finish();

        }
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    @Override
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap<>();
        }
        View view = (View) this._$_findViewCache.get(id);
        // A lookup that found nothing stores null, which reads back as a miss, so that id is
        // searched again on the next call.
        if (view == null) {
            View root = this.getView();
            // Before the view exists nothing is looked up or cached.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this._$_findViewCache.put(id, view);
        }
        return view;
    }

    public ErrorPresenter getPresenter() {
        return this.presenter;
    }

    public void setPresenter(ErrorPresenter presenter) {
        this.presenter = presenter;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final ErrorFragment newInstance(int errorType) {

            ErrorFragment e = new ErrorFragment();
            Bundle b = new Bundle();
            // Stored under "ErrorType", the same key onViewCreated reads.
            b.putInt("ErrorType", errorType);

            e.setArguments(b);
            return e;
        }

    }
}
