/*
 * Supplies the two pages of the equipment details pager, both built from the same equipment view
 * model. Position 1 gets a header details fragment, and every other position gets a status
 * fragment wired to a new presenter that points at the online status socket address. When height
 * adjustment is on, each time a page becomes primary the adapter finds that page's layout in the
 * pager's root view and has the KMViewPager resize to it.
 */
package com.jalveria.kcolapp.scene.equipmentdetails;

import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.models.view.EquipmentDetailsViewModel;
import com.jalveria.kcolapp.widgets.KMViewPager;

/**
 * Custom page adapter for the equipment details view pager
 */
public final class EquipmentDetailsPagerAdapter extends FragmentPagerAdapter {

    private final EquipmentDetailsViewModel equipmentDetails;
    /**
     * When false, setPrimaryItem only calls the superclass and leaves the pager's sizing alone.
     */
    private final boolean adjustHeightToContent;

    /**
     * Constructs a new adapter using the passed in fragment manager, view model
     * and boolean value
     */
    public EquipmentDetailsPagerAdapter(FragmentManager fm,
                                        EquipmentDetailsViewModel equipmentDetails,
                                        boolean adjustHeightToContent) {
        super(fm);
        this.equipmentDetails = equipmentDetails;
        this.adjustHeightToContent = adjustHeightToContent;
    }

    @Override
    public Fragment getItem(int position) {
        // Only position 1 is the details page; 0 and any other index fall to the status page.
        if (position == 1) {
            return EquipmentHeaderDetailsFragment.factory.newInstance(equipmentDetails);

        } else {
            // The presenter is attached before the fragment is returned, so the page has it from
            // creation.
            EquipmentHeaderStatusFragment statusPage = EquipmentHeaderStatusFragment.factory.newInstance(equipmentDetails);
            // Mask 60 leaves the last four constructor arguments at their defaults
            EquipmentHeaderStatusPresenterImpl statusPresenter = new EquipmentHeaderStatusPresenterImpl(statusPage, com.jalveria.kcolapp.BuildConfig.ONLINE_STATUS_URL + "/socket", null, null, null, null, 60, null);
            statusPage.setPresenter(statusPresenter);
            return statusPage;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (adjustHeightToContent) {

            // The cast requires this adapter to be set on a KMViewPager.
            KMViewPager kmViewPager = (KMViewPager) container;
            switch (position) {
                case 0:
                    ConstraintLayout statusLayout =
                            kmViewPager.getRootView()
                                    .findViewById(R.id.equipment_status_layout);
                    // Null when the page's layout is not in the view tree yet; the height then
                    // stays unchanged until a later call.
                    if (statusLayout != null) {
                        kmViewPager.setCustomViewHeightAndRedrawViewPager(statusLayout);

                    }
                    break;
                // Covers position 1, the details page.
                default:
                    ConstraintLayout constraintLayout =
                            kmViewPager.getRootView()
                                    .findViewById(R.id.equipment_detail_layout);
                    if (constraintLayout != null) {
                        kmViewPager.setCustomViewHeightAndRedrawViewPager(constraintLayout);
                    }
                    break;
            }
        }
    }
}
