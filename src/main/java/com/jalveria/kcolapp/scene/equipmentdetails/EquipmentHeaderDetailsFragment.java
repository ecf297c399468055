/*
 * Shows one equipment's header facts. Factory.newInstance serializes an EquipmentDetailsViewModel
 * to JSON in the arguments, and onViewCreated parses it back and fills in the address, model,
 * equipment number and manufacturer number. All views are looked up through a per-fragment id
 * cache, which onDestroyView empties so that each new view hierarchy gets fresh references. For
 * 24/7 equipment the status line is worded and coloured by connection state; for other equipment
 * the 24/7 icon, label and status are hidden.
 */
package com.jalveria.kcolapp.scene.equipmentdetails;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.models.view.EquipmentDetailsViewModel;
import com.jalveria.kcolapp.widgets.TextView;

import java.util.HashMap;

/**
 * Header page showing address, model, equipment number, manufacturer number and 24/7 status. The
 * equipment arrives as JSON in the "equipment-details" argument written by Factory.newInstance.
 */
public final class EquipmentHeaderDetailsFragment extends Fragment {

    /**
     * The only Factory instance, since the Factory constructor is private; callers build pages
     * through factory.newInstance.
     */
    public static final Factory factory = new Factory();

    /**
     * Maps a boxed view id to the View found for it under the current root. It is created lazily
     * on the first lookup and is null until then.
     */
    private HashMap viewCache;

    /**
     * Empties the map but keeps it for reuse; does nothing when no lookup has run yet and the map
     * is still null.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Finds a view by id once and caches it. A miss is stored as null, which the next call treats
     * as uncached and searches again. Without a root view nothing is cached and null is returned.
     */
    public View _$_findCachedViewById(int i) {
        Object obj;
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 != null) {
                view = view2.findViewById(i);
                this.viewCache.put(Integer.valueOf(i), view);
                return view;
            }
            obj = null;
        } else {
            obj = view;
        }
        return (View) obj;
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_equipment_header_details, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy. Clearing them keeps a recreated view
        // from getting stale references.
        _$_clearFindViewByIdCache();
    }

    /**
     * Runs after onCreateView, so getView() is already set and the cached lookups below resolve
     * against this hierarchy.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Gson equipmentInfoJson = new Gson();
        Bundle argment = getArguments();
        // Missing arguments hand Gson a null string, which yields null, so nothing below is bound.
        EquipmentDetailsViewModel equipmentDetails = (EquipmentDetailsViewModel) equipmentInfoJson.fromJson(argment != null ? argment.getString("equipment-details") : null, EquipmentDetailsViewModel.class);

        if (equipmentDetails != null) {

            TextView textLabel = (TextView) _$_findCachedViewById(R.id.text_label_model);
            TextView textViewModel = (TextView) _$_findCachedViewById(R.id.text_model);

            // These strings are keys handed to setTranslation, not the shown text; the status keys
            // further down work the same way.
            String TRANSLATION_LABEL_MODEL = "km3EquipmentModel";
            String TRANSLATION_LABEL_EQUIPMENT_NUMBER = "km3EquipmentNumber";
            String TRANSLATION_LABEL_MANUFACTURER_NUMBER = "km3EquipmentManufacturerNumber";

            textLabel.setTranslation(TRANSLATION_LABEL_MODEL);
            ((TextView) _$_findCachedViewById(R.id.text_label_equipment_number)).setTranslation(TRANSLATION_LABEL_EQUIPMENT_NUMBER);
            ((TextView) _$_findCachedViewById(R.id.text_label_manufacturer_number)).setTranslation(TRANSLATION_LABEL_MANUFACTURER_NUMBER);

            // The address is set as plain text with setText rather than through a translation key,
            // unlike the labels above.
            AppCompatTextView appCompatTextView = (AppCompatTextView) _$_findCachedViewById(R.id.building_address_tv);
            appCompatTextView.setText(equipmentDetails.getAddress());
            TextView textModel = textViewModel;
            textModel.setText(equipmentDetails.getModel());
            TextView textViewEquipmentNumber = (TextView) _$_findCachedViewById(R.id.text_equipment_number);
            textViewEquipmentNumber.setText(equipmentDetails.getEquipmentNumber());
            TextView textViewManufacturerNumber = (TextView) _$_findCachedViewById(R.id.text_manufacturer_number);
            textViewManufacturerNumber.setText(equipmentDetails.getManufacturerNumber());
            // Both image variables end up holding the icon_247 view; only i2 differs between the
            // two branches.
            int i2;
            AppCompatImageView appCompatImageView;
            AppCompatImageView appCompatImageView2;
            // Connected equipment gets green status text. Otherwise the status turns orange, the
            // icon switches to its orange drawable and the data-safe info line is shown.
            if (equipmentDetails.is247equipment()) {

                // Example: 24/7 and connected gives green text with the connected key and leaves
                // the icon as inflated; 24/7 and not connected gives orange text, the orange icon
                // and a visible info line; not 24/7 skips this block, and all three views become
                // GONE.
                if (equipmentDetails.isConnected()) {
                    ((TextView) _$_findCachedViewById(R.id.text_247_status)).setTranslation("km3EquipmentConnected");
                    TextView textView2 = (TextView) _$_findCachedViewById(R.id.text_247_status);
                    Context context = getContext();
                    textView2.setTextColor(ContextCompat.getColor(context, R.color.green));
                } else {
                    ((TextView) _$_findCachedViewById(R.id.text_247_status)).setTranslation("km3EquipmentReconnecting");
                    TextView textInfoStatus = (TextView) _$_findCachedViewById(R.id.text_info_status);
                    textInfoStatus.setTranslation("km3EquipmentAllDataIsSafe");
                    textInfoStatus.setVisibility(View.VISIBLE);
                    ((AppCompatImageView) _$_findCachedViewById(R.id.icon_247)).setImageResource(R.drawable.ic_equipment_247_status_orange);
                    TextView textView2 = (TextView) _$_findCachedViewById(R.id.text_247_status);
                    Context context2 = getContext();
                    textView2.setTextColor(ContextCompat.getColor(context2, R.color.orange));
                }
                appCompatImageView2 = (AppCompatImageView) _$_findCachedViewById(R.id.icon_247);
                appCompatImageView = appCompatImageView2;
                i2 = View.VISIBLE;
            } else {
                // Non-24/7 equipment gets no status wording or colour; only the visibility below
                // is applied.
                appCompatImageView2 = (AppCompatImageView) _$_findCachedViewById(R.id.icon_247);
                appCompatImageView = appCompatImageView2;
                i2 = View.GONE;
            }
            // The 24/7 icon, label and status share one visibility: VISIBLE for 24/7 equipment,
            // GONE otherwise.
            appCompatImageView.setVisibility(i2);

            TextView textView3 = (TextView) _$_findCachedViewById(R.id.text_247);
            textView3.setVisibility(i2);
            TextView textView4 = (TextView) _$_findCachedViewById(R.id.text_247_status);
            textView4.setVisibility(i2);
        }
    }

    /**
     * The private constructor leaves the outer class's factory field as the only instance.
     */
    public static final class Factory {
        private Factory() {
        }

        /**
         * Gson turns a null model into the JSON literal null, which onViewCreated parses back to
         * null, so the page then shows its layout unfilled.
         */
        public final EquipmentHeaderDetailsFragment newInstance(EquipmentDetailsViewModel equipmentDetails) {
            EquipmentHeaderDetailsFragment equipmentHeaderFragment = new EquipmentHeaderDetailsFragment();
            Bundle bundle = new Bundle();

            // The same key is read back in onViewCreated, so both sides must change together.
            bundle.putString("equipment-details", new Gson().toJson(equipmentDetails));

            // Arguments are set before the fragment is added. The framework keeps them across
            // recreation, so the JSON is parsed again each time the view is created.
            equipmentHeaderFragment.setArguments(bundle);
            return equipmentHeaderFragment;
        }
    }
}
