/*
 * Hosts the repair-request screen: a single fragment in content_frame and a grey loading overlay
 * that the screen's presenter can show and hide. onCreate takes the equipment id and an optional
 * details JSON from the intent, adds the fragment the first time and wires it to a new presenter
 * built from ServiceLocator repositories. The back key goes through the fragment's cancel dialog,
 * so leaving the screen needs the user's confirmation.
 */
package com.jalveria.kcolapp.scene.request;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.scene.BaseActivity;
import com.jalveria.kcolapp.scene.LoadingView;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class RepairActivity extends BaseActivity implements LoadingView {
    /**
     * Layout id to view, filled lazily by findCachedViewById.
     */
    private HashMap viewCache;

    /**
     * Caches findViewById results by id. A null result is stored but looked up again next time,
     * since a null entry is treated as a miss.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cached = (View) this.viewCache.get(id);
        if ((View) this.viewCache.get(id) == null) {
            cached = this.findViewById(id);
            this.viewCache.put(id, cached);
        }

        return cached;
    }

    @Override
    public void hideLoadingState() {
        RelativeLayout overlay = (RelativeLayout) this.findCachedViewById(R.id.relative_layout_loading_grey_overlay);
        Intrinsics.checkNotNullExpressionValue(overlay, "relative_layout_loading_grey_overlay");
        // 8 is View.GONE, so the overlay takes no space and stops covering the screen.
        overlay.setVisibility(8);
    }

    @Override
    public void onBackPressed() {
        // The fragment in content_frame is cast to RepairView. When it is there, the default back
        // handling runs only from the block given to its cancel dialog, that is after the user
        // confirms. With no fragment, back behaves as usual.
        RepairView fragment = (RepairView) this.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        kotlin.jvm.functions.Function0<Unit> block = new kotlin.jvm.functions.Function0<Unit>() {
            @Override
            public Unit invoke() {
                RepairActivity.super.onBackPressed();
                return Unit.INSTANCE;
            }
        };
        if (fragment != null) {
            fragment.showCancelDialog(block);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_single_fragment_with_loader);
        String equipmentId = this.getIntent().getStringExtra("equipment-id");
        String equipmentDetails = this.getIntent().getStringExtra("equipment-details");
        // After recreation the fragment manager has already restored the fragment, so a new one is
        // added only when none exists. Without an equipment id there is nothing to request, and
        // the activity closes.
        RepairFragment repairFragment = (RepairFragment) this.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (repairFragment == null) {
            if (equipmentId != null) {
                repairFragment = RepairFragment.Factory.newInstance(equipmentId, equipmentDetails);
                androidx.fragment.app.FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.content_frame, repairFragment);
                transaction.commit();
            } else {
                this.finish();
            }
        }

        // The presenter is set on every onCreate, also for a restored fragment, so the fragment
        // always gets a presenter built for this activity instance.
        if (repairFragment != null) {
            repairFragment.setPresenter(new RepairPresenterImpl(ServiceLocator.instance.getProfileRepository(), ServiceLocator.instance.getEquipmentRepository(), ServiceLocator.instance.getContentRepository(), ServiceLocator.instance.getRequestRepairService(), ServiceLocator.instance.getEquipmentDetailsLoader(), repairFragment));
        }

    }

    @Override
    public void showLoadingState() {
        RelativeLayout overlay = (RelativeLayout) this.findCachedViewById(R.id.relative_layout_loading_grey_overlay);
        Intrinsics.checkNotNullExpressionValue(overlay, "relative_layout_loading_grey_overlay");
        // 0 is View.VISIBLE, so the grey overlay covers the screen.
        overlay.setVisibility(0);
    }
}
