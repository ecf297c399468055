package com.jalveria.kcolapp.scene.request;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.ViewIds;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.scene.BaseActivity;
import com.jalveria.kcolapp.scene.LoadingView;

import f.b0;
import f.j0.d.k;
import f.o;

import java.util.HashMap;

@o(bv = {1, 0, 3}, d1 = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0006\u0018\u00002\u00020\u00012\u00020\u0002B\u0007\u00a2\u0006\u0004\b\f\u0010\u0005J\u000f\u0010\u0004\u001a\u00020\u0003H\u0016\u00a2\u0006\u0004\b\u0004\u0010\u0005J\u000f\u0010\u0006\u001a\u00020\u0003H\u0016\u00a2\u0006\u0004\b\u0006\u0010\u0005J\u0019\u0010\t\u001a\u00020\u00032\b\u0010\b\u001a\u0004\u0018\u00010\u0007H\u0014\u00a2\u0006\u0004\b\t\u0010\nJ\u000f\u0010\u000b\u001a\u00020\u0003H\u0016\u00a2\u0006\u0004\b\u000b\u0010\u0005\u00a8\u0006\r", d2 = {"Lcom/jalveria/kcolapp/scene/request/RepairActivity;",
        "Lcom/jalveria/kcolapp/scene/g;", "Lcom/jalveria/kcolapp/scene/BaseActivity;", "", "hideLoadingState", "()V",
        "onBackPressed", "Landroid/os/Bundle;", "savedInstanceState", "onCreate", "(Landroid/os/Bundle;)V",
        "showLoadingState", "<init>", "app_prodRelease"}, k = 1, mv = {1, 1, 15}, pn = "", xi = 0, xs = "")
public final class RepairActivity extends BaseActivity implements LoadingView {
    private HashMap viewCache;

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
        RelativeLayout overlay = (RelativeLayout) this.findCachedViewById(ViewIds.relative_layout_loading_grey_overlay);
        k.d(overlay, "relative_layout_loading_grey_overlay");
        overlay.setVisibility(8);
    }

    @Override
    public void onBackPressed() {
        RepairView fragment = (RepairView) this.C().d(R.id.content_frame);
        f.j0.c.a<b0> block = new f.j0.c.a<b0>() {
            @Override
            public b0 invoke() {
                RepairActivity.super.onBackPressed();
                return b0.a;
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
        RepairFragment repairFragment = (RepairFragment) this.C().d(R.id.content_frame);
        if (repairFragment == null) {
            if (equipmentId != null) {
                repairFragment = RepairFragment.Companion.newInstance(equipmentId, equipmentDetails);
                androidx.fragment.app.o transaction = this.C().b();
                transaction.b(R.id.content_frame, repairFragment);
                transaction.h();
            } else {
                this.finish();
            }
        }

        if (repairFragment != null) {
            repairFragment.setPresenter(new RepairPresenterImpl(ServiceLocator.instance.getProfileRepository(), ServiceLocator.instance.getEquipmentRepository(), ServiceLocator.instance.getContentRepository(), ServiceLocator.instance.getServiceRequestRepository(), ServiceLocator.instance.getEquipmentUtils(), repairFragment));
        }

    }

    @Override
    public void showLoadingState() {
        RelativeLayout overlay = (RelativeLayout) this.findCachedViewById(ViewIds.relative_layout_loading_grey_overlay);
        k.d(overlay, "relative_layout_loading_grey_overlay");
        overlay.setVisibility(0);
    }
}
