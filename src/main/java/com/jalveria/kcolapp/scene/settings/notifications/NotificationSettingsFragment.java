/*
 * Shows four notification switches and a details panel, binds them to a presenter, and greys out
 * the screen while work is in progress. The host creates it through Factory with an onboarding
 * flag, which onViewCreated uses to restyle the intro text before starting the presenter. View
 * lookups go through a per-fragment id cache that onDestroyView empties. showSettings fills the
 * switches while their listeners are detached, then attaches listeners that forward each toggle to
 * the presenter, and finally asks the host Refreshable captured in onAttach to refresh. The
 * presenter must be set with setPresenter before the view is created.
 */
package com.jalveria.kcolapp.scene.settings.notifications;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.models.view.NotificationSettingsViewModel;
import com.jalveria.kcolapp.scene.BaseFragment;
import com.jalveria.kcolapp.scene.Refreshable;
import com.jalveria.kcolapp.widgets.ErrorDialogFragment;
import com.jalveria.kcolapp.widgets.Switch;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class NotificationSettingsFragment extends BaseFragment<NotificationSettingsPresenter> implements NotificationSettingsView {
    /**
     * Shared factory instance; the constructor's marker argument only selects the public
     * constructor.
     */
    public static final Factory Factory = new Factory(null);
    /**
     * Assigned in onAttach from the host context and used at the end of showSettings.
     */
    public Refreshable listener;
    public NotificationSettingsPresenter presenter;
    /**
     * Maps view ids to found views. It is created on the first lookup and emptied, not dropped, in
     * onDestroyView.
     */
    private HashMap viewCache;

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Bit 1 of i replaces z with false, so newInstance$default(f, true, 1, null) still yields
         * a non-onboarding fragment; obj is ignored.
         */
        public static NotificationSettingsFragment newInstance$default(Factory factory, boolean z, int i, Object obj) {
            if ((i & 1) != 0) {
                z = false;
            }
            return factory.newInstance(z);
        }

        /**
         * Stores the flag under the onboarding key, which isOnboarding and onViewCreated read
         * back.
         */
        public final NotificationSettingsFragment newInstance(boolean z) {
            NotificationSettingsFragment notificationSettingsFragment = new NotificationSettingsFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("onboarding", z);
            Unit unit = Unit.INSTANCE;
            notificationSettingsFragment.setArguments(bundle);
            return notificationSettingsFragment;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache after the base teardown stops later lookups from returning views of
        // the destroyed layout. Such lookups fall through to getView instead.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public View _$_findCachedViewById(int id) {
        // The first lookup after construction allocates the map.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A cached null counts as a miss and is looked up again, because get cannot tell it apart
        // from an absent key.
        if (view != null) {
            return view;
        }
        View root = getView();
        // Without a root view, null is returned and nothing is cached.
        if (root == null) {
            return null;
        }
        View findViewById = root.findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    @Override // com.jalveria.kcolapp.scene.settings.notifications.NotificationSettingsView
    public void hideLoadingState() {
        // Each loading method fetches the four switches and the overlay. Calling it while no view
        // exists makes the null checks throw.
        Switch switch_enable_notifications = (Switch) _$_findCachedViewById(R.id.switch_enable_notifications);
        Intrinsics.checkNotNullExpressionValue(switch_enable_notifications, "switch_enable_notifications");
        switch_enable_notifications.setClickable(true);
        Switch switch_unexpected = (Switch) _$_findCachedViewById(R.id.switch_unexpected);
        Intrinsics.checkNotNullExpressionValue(switch_unexpected, "switch_unexpected");
        switch_unexpected.setClickable(true);
        Switch switch_scheduled = (Switch) _$_findCachedViewById(R.id.switch_scheduled);
        Intrinsics.checkNotNullExpressionValue(switch_scheduled, "switch_scheduled");
        switch_scheduled.setClickable(true);
        Switch switch_restart_notification = (Switch) _$_findCachedViewById(R.id.switch_restart_notification);
        Intrinsics.checkNotNullExpressionValue(switch_restart_notification, "switch_restart_notification");
        switch_restart_notification.setClickable(true);
        RelativeLayout relativeLayout = (RelativeLayout) _$_findCachedViewById(R.id.relative_layout_loading_grey_overlay);
        Intrinsics.checkNotNullExpressionValue(relativeLayout, "relative_layout_loading_grey_overlay");
        // 8 is View.GONE, so the grey overlay leaves the layout entirely.
        relativeLayout.setVisibility(8);
    }

    @Override // com.jalveria.kcolapp.scene.settings.notifications.NotificationSettingsView
    public boolean isOnboarding() {
        Bundle arguments = getArguments();
        // False when there are no arguments or the key is missing, since getBoolean then returns
        // false.
        return arguments != null && arguments.getBoolean("onboarding");
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        try {
            // The host must implement Refreshable. Any other context aborts attachment with a
            // ClassCastException whose message includes the context.
            this.listener = (Refreshable) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnCompleteListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Inflated without attaching to the container; the fragment's own view is attached by the
        // fragment manager.
        return layoutInflater.inflate(R.layout.fragment_notifications, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        Bundle arguments = getArguments();
        // Onboarding restyles the intro text and reveals the subtitle. Otherwise the inflated
        // layout is left as it is.
        if (arguments != null && arguments.getBoolean("onboarding")) {
            TextView textView = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.text_info);
            Intrinsics.checkNotNullExpressionValue(textView, "text_info");
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            // The margin is changed only when the text's layout params are LinearLayout params.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) (!(layoutParams instanceof LinearLayout.LayoutParams) ? null : layoutParams);
            if (params != null) {
                Context context = getContext();
                if (context != null) {
                    Resources resources = context.getResources();
                    if (resources != null) {
                        // Unit 1 is density-independent pixels, so zero dp becomes a top margin of
                        // zero pixels at any density.
                        params.topMargin = (int) TypedValue.applyDimension(1, 0.0f, resources.getDisplayMetrics());
                    }
                }
                Unit unit = Unit.INSTANCE;
            } else {
                params = null;
            }
            textView.setLayoutParams(params);
            ((com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.text_info)).setTextSize(0, getResources().getDimension(R.dimen.textsize_all_20sp));
            Context context = getContext();
            // The colour change is skipped when the fragment has no context.
            if (context != null) {
                ((com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.text_info)).setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.darkGray));
            }
            TextView subtitle = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.text_info_subtitle);
            Intrinsics.checkNotNullExpressionValue(subtitle, "text_info_subtitle");
            // 0 is View.VISIBLE.
            subtitle.setVisibility(0);
        }
        // The presenter starts last, after any styling. If no presenter was set beforehand, this
        // throws UninitializedPropertyAccessException.
        NotificationSettingsPresenter notificationSettingsPresenter = this.presenter;
        if (notificationSettingsPresenter != null) {
            notificationSettingsPresenter.start();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
    }

    @Override // com.jalveria.kcolapp.scene.settings.notifications.NotificationSettingsView
    public void showEmptyState() {
        FragmentManager fragmentManager = getFragmentManager();
        // Without a fragment manager, for example when the fragment is not attached, no dialog is
        // shown.
        if (fragmentManager != null) {
            // The empty-state body is a fixed English string, not a translated one.
            ErrorDialogFragment.factory.createWithBody("Unable to fetch notification settings from server.").show(fragmentManager, "dialog-empty");
        }
    }

    @Override // com.jalveria.kcolapp.scene.settings.notifications.NotificationSettingsView
    public void showError(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            // Uses a different tag from the empty-state dialog, so the two can be found separately
            // in the fragment manager.
            ErrorDialogFragment.factory.createWithBody(message).show(fragmentManager, "dialog-error");
        }
    }

    @Override // com.jalveria.kcolapp.scene.settings.notifications.NotificationSettingsView
    public void showLoadingState() {
        // Mirror of hideLoadingState: the switches stop taking taps and the overlay becomes
        // visible over them.
        Switch switch_enable_notifications = (Switch) _$_findCachedViewById(R.id.switch_enable_notifications);
        Intrinsics.checkNotNullExpressionValue(switch_enable_notifications, "switch_enable_notifications");
        switch_enable_notifications.setClickable(false);
        Switch switch_unexpected = (Switch) _$_findCachedViewById(R.id.switch_unexpected);
        Intrinsics.checkNotNullExpressionValue(switch_unexpected, "switch_unexpected");
        switch_unexpected.setClickable(false);
        Switch switch_scheduled = (Switch) _$_findCachedViewById(R.id.switch_scheduled);
        Intrinsics.checkNotNullExpressionValue(switch_scheduled, "switch_scheduled");
        switch_scheduled.setClickable(false);
        Switch switch_restart_notification = (Switch) _$_findCachedViewById(R.id.switch_restart_notification);
        Intrinsics.checkNotNullExpressionValue(switch_restart_notification, "switch_restart_notification");
        switch_restart_notification.setClickable(false);
        RelativeLayout relativeLayout = (RelativeLayout) _$_findCachedViewById(R.id.relative_layout_loading_grey_overlay);
        Intrinsics.checkNotNullExpressionValue(relativeLayout, "relative_layout_loading_grey_overlay");
        relativeLayout.setVisibility(0);
    }

    @Override // com.jalveria.kcolapp.scene.settings.notifications.NotificationSettingsView
    public void showSettings(NotificationSettingsViewModel notificationSettingsViewModel) {
        Intrinsics.checkNotNullParameter(notificationSettingsViewModel, "notificationSettingsViewModel");
        ((Switch) _$_findCachedViewById(R.id.switch_enable_notifications)).setOnCheckedChangeListener(null);
        ((Switch) _$_findCachedViewById(R.id.switch_unexpected)).setOnCheckedChangeListener(null);
        ((Switch) _$_findCachedViewById(R.id.switch_scheduled)).setOnCheckedChangeListener(null);
        ((Switch) _$_findCachedViewById(R.id.switch_restart_notification)).setOnCheckedChangeListener(null);
        // All four listeners were detached above, so these setChecked calls do not send model
        // values back to the presenter as if the user had changed them.
        Switch switch_enable_notifications = (Switch) _$_findCachedViewById(R.id.switch_enable_notifications);
        Intrinsics.checkNotNullExpressionValue(switch_enable_notifications, "switch_enable_notifications");
        switch_enable_notifications.setChecked(notificationSettingsViewModel.getEnabled());
        Switch switch_unexpected = (Switch) _$_findCachedViewById(R.id.switch_unexpected);
        Intrinsics.checkNotNullExpressionValue(switch_unexpected, "switch_unexpected");
        // On only when breakdown and entrapment are both true. For example, breakdown true with
        // entrapment false leaves this switch off.
        switch_unexpected.setChecked(notificationSettingsViewModel.getBreakdown() && notificationSettingsViewModel.getEntrapment());
        Switch switch_scheduled = (Switch) _$_findCachedViewById(R.id.switch_scheduled);
        Intrinsics.checkNotNullExpressionValue(switch_scheduled, "switch_scheduled");
        // Likewise needs both maintenance and repairs to be true.
        switch_scheduled.setChecked(notificationSettingsViewModel.getMaintenance() && notificationSettingsViewModel.getRepairs());
        Switch switch_restart_notification = (Switch) _$_findCachedViewById(R.id.switch_restart_notification);
        Intrinsics.checkNotNullExpressionValue(switch_restart_notification, "switch_restart_notification");
        switch_restart_notification.setChecked(notificationSettingsViewModel.getRestartEventNotifications());
        LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(R.id.layout_notifications_details);
        Intrinsics.checkNotNullExpressionValue(linearLayout, "layout_notifications_details");
        // The details panel is GONE when notifications are disabled and VISIBLE otherwise.
        linearLayout.setVisibility(!notificationSettingsViewModel.getEnabled() ? 8 : 0);
        ((Switch) _$_findCachedViewById(R.id.switch_enable_notifications)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override // android.widget.CompoundButton.OnCheckedChangeListener
            public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                // The details panel is shown or hidden before the presenter is told, so the panel
                // follows the switch even if the presenter call fails.
                LinearLayout linearLayout = (LinearLayout) NotificationSettingsFragment.this._$_findCachedViewById(R.id.layout_notifications_details);
                Intrinsics.checkNotNullExpressionValue(linearLayout, "layout_notifications_details");
                linearLayout.setVisibility(!z ? 8 : 0);
                NotificationSettingsFragment.this.getPresenter().setNotificationsEnabled(z);
            }
        });
        ((Switch) _$_findCachedViewById(R.id.switch_unexpected)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override // android.widget.CompoundButton.OnCheckedChangeListener
            public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                // The presenter receives one boolean for the pair of model flags shown by this
                // switch.
                NotificationSettingsFragment.this.getPresenter().setUnexpectedEnabled(z);
            }
        });
        ((Switch) _$_findCachedViewById(R.id.switch_scheduled)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override // android.widget.CompoundButton.OnCheckedChangeListener
            public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                NotificationSettingsFragment.this.getPresenter().setScheduledEnabled(z);
            }
        });
        ((Switch) _$_findCachedViewById(R.id.switch_restart_notification)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override // android.widget.CompoundButton.OnCheckedChangeListener
            public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                NotificationSettingsFragment.this.getPresenter().setRestartEventNotifications(z);
            }
        });
        // The host is asked to refresh after every fill. If onAttach never set the listener, this
        // throws UninitializedPropertyAccessException.
        Refreshable refreshable = this.listener;
        if (refreshable != null) {
            refreshable.refresh();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mListener");
            throw null;
        }
    }

    /**
     * Throws UninitializedPropertyAccessException until setPresenter has run.
     */
    public final NotificationSettingsPresenter getPresenter() {
        NotificationSettingsPresenter notificationSettingsPresenter = this.presenter;
        if (notificationSettingsPresenter != null) {
            return notificationSettingsPresenter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("presenter");
        throw null;
    }

    public final void setPresenter(NotificationSettingsPresenter notificationSettingsPresenter) {
        // A null is rejected, so once set the presenter can be replaced but never cleared.
        Intrinsics.checkNotNullParameter(notificationSettingsPresenter, "<set-?>");
        this.presenter = notificationSettingsPresenter;
    }
}
