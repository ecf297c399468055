/*
 * Shows a PDF report stored in the app's private files directory in a PDFView. Once its view
 * exists, the fragment reads a "uri" argument, resolves the URI's path under the files directory
 * and hands that file to the viewer. View lookups go through a small id-to-view cache that is
 * emptied when the view is destroyed.
 */
package com.jalveria.kcolapp.scene.reports.preview;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.jalveria.kcolapp.R;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.HashMap;

public final class PreviewReportFragment extends Fragment {

    public static final Companion companion = new Companion(null);
    /**
     * Maps layout ids to views found in the current view hierarchy; created on the first lookup
     * and emptied in onDestroyView.
     */
    private HashMap findViewCache;

    public void _$_clearFindViewByIdCache() {
        HashMap cache = this.findViewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Returns the cached view for id, or finds it under getView() and caches it. Before
     * onCreateView has produced a view, or after it is gone, getView() is null and this returns
     * null without caching anything. A lookup that finds nothing is stored as null and looked up
     * again on the next call, because a null entry counts as a miss.
     */
    public View _$_findCachedViewById(int id) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }

        View cached = (View) this.findViewCache.get(id);
        if ((View) this.findViewCache.get(id) == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            cached = root.findViewById(id);
            this.findViewCache.put(id, cached);
        }

        return cached;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_preview_report, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptied so that a later view hierarchy does not get views from the destroyed one.
        this._$_clearFindViewByIdCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            Uri reportUri = (Uri) args.getParcelable("uri");
            if (reportUri != null) {
                Intrinsics.checkNotNullExpressionValue(reportUri, "reportUri");
                String uri = reportUri.getPath();
                String reportFilePath = (new File(uri)).toString();
                Intrinsics.checkNotNullExpressionValue(reportFilePath, "File(reportUri.path).toString()");
                Context ctx = this.getContext();
                if (ctx != null) {
                    Intrinsics.checkNotNullExpressionValue(ctx, "ctx");
                    // The URI path is resolved under the files directory, so a path of
                    // /reports/r1.pdf becomes <filesDir>/reports/r1.pdf. Without arguments, a
                    // "uri" value or a context, nothing is loaded and the viewer stays empty.
                    File reportFile = new File(ctx.getFilesDir(), reportFilePath);
                    ((PDFView) this._$_findCachedViewById(R.id.pdfview)).fromFile(reportFile).load();
                }
            }
        }

    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Creates the fragment with no arguments, so a caller must set a bundle holding a "uri"
         * Parcelable before the view is created, or onViewCreated shows nothing.
         */
        public final PreviewReportFragment newInstance() {
            return new PreviewReportFragment();
        }
    }
}
