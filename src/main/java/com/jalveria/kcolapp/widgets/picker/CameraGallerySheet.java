package com.jalveria.kcolapp.widgets.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.ViewIds;
import com.jalveria.kcolapp.widgets.Button;

import f.b0;
import f.j0.c.a;
import f.j0.d.k;

import java.util.HashMap;

/**
 * Bottom sheet offering camera or gallery. The owner sets onCameraClick and onGalleryClick before
 * or while the sheet is shown.
 */
public final class CameraGallerySheet extends BottomSheetDialogFragment {
    private HashMap _$_findViewCache;
    private a<b0> onCameraClick;
    private a<b0> onGalleryClick;

    public final a<b0> getOnCameraClick() { return this.onCameraClick; }

    public final a<b0> getOnGalleryClick() { return this.onGalleryClick; }

    public final void setOnCameraClick(a<b0> aVar)
    {
        this.onCameraClick = aVar;
    }

    public final void setOnGalleryClick(a<b0> aVar)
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
     * Finds a view by id in the current view and remembers it for later lookups. Returns null
     * without caching while getView() is null, which is before onCreateView returns or after the
     * view is destroyed.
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
        k.e(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.bottom_sheet_camera_or_gallery, viewGroup, false);
    }

    @Override
	public void onDestroyView()
    {
        super.onDestroyView();
        // Clearing after the view is torn down keeps a recreated view from getting views of the
        // old hierarchy.
        _$_clearFindViewByIdCache();
    }

    @Override
	public void onViewCreated(View view, Bundle bundle)
    {
        k.e(view, "view");
        super.onViewCreated(view, bundle);
        ((Button) _$_findCachedViewById(ViewIds.button_camera)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The handler is read at click time, so one set after the sheet is shown still
                // applies.
                a<b0> onCameraClick = CameraGallerySheet.this.getOnCameraClick();
                if (onCameraClick != null) {
                    b0 invoke = onCameraClick.invoke();
                }
                // Runs whether or not a handler was set.
                CameraGallerySheet.this.w1();
            }
        });
        ((Button) _$_findCachedViewById(ViewIds.button_gallery)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                a<b0> onGalleryClick = CameraGallerySheet.this.getOnGalleryClick();
                if (onGalleryClick != null) {
                    b0 invoke = onGalleryClick.invoke();
                }
                CameraGallerySheet.this.w1();
            }
        });
    }
}
