/*
 * Generic base fragment for screens that follow the MVP view contract. It caches views looked up
 * by id and clears that cache when the view is destroyed. It reports itself active only while
 * attached with a live view, and it forwards logout to its host activity through the MvpView
 * defaults. It can also show a force-update dialog whose action opens the app's store page.
 */
package com.jalveria.kcolapp.scene;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.equipment.AppLogger;
import com.jalveria.kcolapp.widgets.ErrorDialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public class BaseFragment<T extends Presenter> extends Fragment implements MvpView<T> {
    /**
     * Maps view ids to found views. The map is created lazily on the first lookup and emptied in
     * onDestroyView.
     */
    private HashMap _$_findViewCache;

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the cached view for id i, or otherwise looks it up in the current root view and
     * stores it. It returns null without caching when the fragment has no view yet. A lookup that
     * finds nothing stores null, so the next call searches again.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View it = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (it == null) {
            View view = getView();
            if (view == null) {
                return null;
            }
            it = view.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), it);
        }
        return it;
    }

    @Override
    public BaseActivity activity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public boolean isActive() {
        // All three must hold: the fragment is not being removed, it is added to an activity, and
        // it has a created view.
        return !isRemoving() && isAdded() && getView() != null;
    }

    @Override
    public void logout() {
        MvpViewDefaults.logout(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the view is gone stops later lookups from returning views of the old
        // hierarchy.
        _$_clearFindViewByIdCache();
    }

    /**
     * The default returns what MvpViewDefaults.presenter gives, which is null, so subclasses
     * supply their own.
     */
    public T presenter() {
        return MvpViewDefaults.presenter(this);
    }

    public final void showForceUpdateDialog() {
        AppLogger.instance.logValue("KMForceUpdate", "showForceUpdateDialog()");
        ErrorDialogFragment.ErrorDialogFactory errorDialogFactory = ErrorDialogFragment.factory;
        String title = getString(R.string.title_force_update_dialog);
        String body = getString(R.string.body_force_update_dialog);
        String action = getString(R.string.action_force_update_dialog);
        ErrorDialogFragment forceUpdateDialog = errorDialogFactory.createForUpdate(title, body, action, true, false);
        forceUpdateDialog.setActionCallback(new ForceUpdateAction());
        FragmentManager fragmentManager = getFragmentManager();
        // With no fragment manager the dialog is built but never shown.
        if (fragmentManager != null) {
            forceUpdateDialog.show(fragmentManager, "dialog_force_update");
        }
    }

    // Opens the app's store page
    final class ForceUpdateAction extends Lambda<Unit> implements Function0<Unit> {
        /**
         * The 0 passed up is the lambda's arity, matching Function0's lack of arguments.
         */
        ForceUpdateAction() {
            super(0);
        }

        @Override
        public Unit invoke() {
            Intent marketIntent = new Intent("android.intent.action.VIEW");
            marketIntent.setData(Uri.parse("market://details?id=com.jalveria.kcolapp"));
            BaseFragment.this.startActivity(marketIntent);
            return Unit.INSTANCE;
        }
    }
}
