/*
 * Shows a bottom sheet with share and preview buttons. A tap runs the matching callback, when one
 * is set, and then always dismisses the sheet. Callbacks come in through the setters and are read
 * when a button is clicked, so they may be assigned before or after the sheet is shown. Views are
 * found by id through a map that fills lazily and is cleared when the view is destroyed.
 */
package com.jalveria.kcolapp.widgets.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.widgets.Button;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class SharePreviewSheet extends BottomSheetDialogFragment {
    /**
     * Caches views found by id under the current root view. It starts null, is built on the first
     * lookup and is emptied in onDestroyView.
     */
    private HashMap _$_findViewCache;

    /**
     * Runs on a preview tap. Null means the tap only dismisses.
     */
    private Function0<Unit> onPreviewClick;
    private Function0<Unit> onShareClick;

    public final Function0<Unit> getOnPreviewClick() { return this.onPreviewClick; }

    public final Function0<Unit> getOnShareClick() { return this.onShareClick; }

    public final void setOnPreviewClick(Function0<Unit> aVar)
    {
        this.onPreviewClick = aVar;
    }

    public final void setOnShareClick(Function0<Unit> aVar)
    {
        this.onShareClick = aVar;
    }

    public void _$_clearFindViewByIdCache()
    {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Gives back the stored view for the id, or searches getView() and stores the result. Before
     * the view exists or after it is gone, it returns null and adds no entry.
     */
    public View _$_findCachedViewById(int i)
    {
        View view;

        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            view = getView();
            if (view == null) {
                return null;
            }
            view = view.findViewById(i);
            this._$_findViewCache.put(i, view);
        }
        return view;
    }

    @Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // The false flag leaves attaching to the fragment, which places the returned view itself.
        return layoutInflater.inflate(R.layout.bottom_sheet_share_or_preview, viewGroup, false);
    }

    @Override
	public void onDestroyView()
    {
        super.onDestroyView();
        // Cleared after the view is destroyed so that later lookups search the new view rather
        // than reuse old ones.
        _$_clearFindViewByIdCache();
    }

    @Override
	public void onViewCreated(View view, Bundle bundle)
    {
        Intrinsics.checkNotNullParameter(view, "view");
        // The lookups that follow rely on getView() returning the view made in onCreateView.
        super.onViewCreated(view, bundle);
        ((Button) _$_findCachedViewById(R.id.button_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Fetched at click time, so a callback set after the sheet opened is used.
                Function0<Unit> onShareClick = SharePreviewSheet.this.getOnShareClick();
                if (onShareClick != null) {
                    Unit invoke = onShareClick.invoke();
                }
                // The sheet closes even when no share callback is set.
                SharePreviewSheet.this.dismiss();
            }
        });
        ((Button) _$_findCachedViewById(R.id.button_preview)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Fetched at click time, just as for the share button.
                Function0<Unit> onPreviewClick = SharePreviewSheet.this.getOnPreviewClick();
                if (onPreviewClick != null) {
                    Unit invoke = onPreviewClick.invoke();
                }
                // Closes the sheet after the callback, or right away when there is none.
                SharePreviewSheet.this.dismiss();
            }
        });
    }
}
