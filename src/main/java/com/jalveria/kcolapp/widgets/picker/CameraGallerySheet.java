/*
 * Shows a bottom sheet with a camera button and a gallery button. Each tap runs the matching
 * callback, if one was set through its setter, and then dismisses the sheet. The click handlers
 * read the callback field when clicked, not when the view is built, so a callback set after the
 * sheet appears is still used. Views are looked up by id through a map that fills on first lookup
 * and is emptied in onDestroyView.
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

public final class CameraGallerySheet extends BottomSheetDialogFragment {
    /**
     * Maps view ids to views already found under the current root view. It is created on the first
     * lookup and cleared when the view is destroyed.
     */
    private HashMap _$_findViewCache;
    /**
     * Runs on a camera tap. It may stay null, and then a tap only dismisses the sheet.
     */
    private Function0<Unit> onCameraClick;
    private Function0<Unit> onGalleryClick;

    public final Function0<Unit> getOnCameraClick() { return this.onCameraClick; }

    public final Function0<Unit> getOnGalleryClick() { return this.onGalleryClick; }

    public final void setOnCameraClick(Function0<Unit> aVar)
    {
        this.onCameraClick = aVar;
    }

    public final void setOnGalleryClick(Function0<Unit> aVar)
    {
        this.onGalleryClick = aVar;
    }

    public void _$_clearFindViewByIdCache()
    {
        HashMap hashMap;

        hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the cached view for the id, or finds it under getView() and stores it. While the
     * fragment has no view it returns null and stores nothing, so a lookup outside the view's
     * lifetime leaves no entry behind.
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
        // Inflated with false because the fragment attaches the returned view itself.
        return layoutInflater.inflate(R.layout.bottom_sheet_camera_or_gallery, viewGroup, false);
    }

    @Override
	public void onDestroyView()
    {
        super.onDestroyView();
        // Empties the lookup map so that its entries do not outlive the destroyed view hierarchy.
        _$_clearFindViewByIdCache();
    }

    @Override
	public void onViewCreated(View view, Bundle bundle)
    {
        Intrinsics.checkNotNullParameter(view, "view");
        // The cached lookups below depend on getView() already returning the view inflated in
        // onCreateView.
        super.onViewCreated(view, bundle);
        ((Button) _$_findCachedViewById(R.id.button_camera)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Read at click time, so the latest setOnCameraClick value wins.
                Function0<Unit> onCameraClick = CameraGallerySheet.this.getOnCameraClick();
                if (onCameraClick != null) {
                    Unit invoke = onCameraClick.invoke();
                }
                // Dismisses whether or not a callback was set.
                CameraGallerySheet.this.dismiss();
            }
        });
        ((Button) _$_findCachedViewById(R.id.button_gallery)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Read at click time, so a callback set after the sheet was shown still runs.
                Function0<Unit> onGalleryClick = CameraGallerySheet.this.getOnGalleryClick();
                if (onGalleryClick != null) {
                    Unit invoke = onGalleryClick.invoke();
                }
                // Closes the sheet after the callback returns, or right away when there is none.
                CameraGallerySheet.this.dismiss();
            }
        });
    }
}
