/*
 * Lists multi-selection items as rows, each with a label and a switch. setItems replaces the whole
 * list and redraws every row. onBindViewHolder hands each position's item to a holder, which keeps
 * it as boundItem. Toggling a switch writes the new state into the bound item through setSelected
 * and then passes that item to the callback given to the adapter's constructor, so the list that
 * getItems returns carries the user's choices. Disabled items show a greyed label and a switch
 * that takes no input.
 */
package com.jalveria.kcolapp.widgets.picker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.extensions.ViewGroupExtensionsKt;
import com.jalveria.kcolapp.models.view.KMMultiSelectionViewModel;
import com.jalveria.kcolapp.widgets.Switch;
import com.jalveria.kcolapp.widgets.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class MultiSelectionAdapter extends RecyclerView.Adapter<MultiSelectionAdapter.MultiSelectionViewHolder> {
    /**
     * Held by reference. setItems stores the caller's list and getItems returns that same list, so
     * edits made to it from outside show up only after another setItems call or a notify.
     */
    private ArrayList<KMMultiSelectionViewModel> items;
    /**
     * Shared by every holder and called with the item whose switch changed.
     */
    private final Function1<KMMultiSelectionViewModel, Unit> onItemSelected;

    public MultiSelectionAdapter(Function1<? super KMMultiSelectionViewModel, Unit> lVar)
    {
        this.onItemSelected = (Function1<KMMultiSelectionViewModel, Unit>) lVar;
        this.items = new ArrayList();
    }

    @Override
	public void onBindViewHolder(MultiSelectionViewHolder viewHolder, int i)
    {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // The position comes from the RecyclerView and must lie between 0 and getItemCount() minus
        // 1, or ArrayList.get throws.
        Object obj = this.items.get(i);
        Intrinsics.checkNotNullExpressionValue(obj, "filterItems[position]");
        viewHolder.bind((KMMultiSelectionViewModel) obj);
    }

    @Override
    public MultiSelectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View view = ViewGroupExtensionsKt.inflate$default(viewGroup, R.layout.item_multi_selection, false, 2, null);
        // Each new holder gets the adapter's callback. The switch listener is wired once in the
        // holder constructor, not on each bind.
        return new MultiSelectionViewHolder(view, onItemSelected);
    }

    public final ArrayList<KMMultiSelectionViewModel> getItems()
    {
        return this.items;
    }

    public final void setItems(ArrayList<KMMultiSelectionViewModel> arrayList)
    {
        Intrinsics.checkNotNullParameter(arrayList, "value");
        this.items = arrayList;
        // Every row is rebound, since no difference between the old and new lists is worked out.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return this.items.size();
    }

    public static final class MultiSelectionViewHolder extends RecyclerView.ViewHolder {
        /**
         * Item from the latest bind. It is null until then, and a switch change before the first
         * bind does nothing.
         */
        private KMMultiSelectionViewModel boundItem;
        private final Function1<KMMultiSelectionViewModel, Unit> onItemChecked;

        public MultiSelectionViewHolder(View view, Function1<? super KMMultiSelectionViewModel, Unit> lVar)
        {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.onItemChecked = (Function1<KMMultiSelectionViewModel, Unit>) lVar;
            // Looked up once to wire the listener. bind looks the switch up again each time.
            Switch filterSwitch = (Switch) this.itemView.findViewById(R.id.filter_switch);

            // Reads boundItem when the change happens, so a recycled holder updates the item it
            // shows now, not the one it was built for.
            filterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                    // The item is updated before the callback runs, so the callback sees the new
                    // value. For example, turning on the switch of an item whose selected is false
                    // sets it to true and then calls onItemChecked with that item.
                    KMMultiSelectionViewModel boundItem = access$getBoundItem$p(MultiSelectionViewHolder.this);
                    if (boundItem != null) {
                        boundItem.setSelected(z);
                    }
                    KMMultiSelectionViewModel boundItem2 = access$getBoundItem$p(MultiSelectionViewHolder.this);
                    if (boundItem2 != null) {
                        Function1 onItemChecked = access$getOnItemChecked$p(MultiSelectionViewHolder.this);
                        if (onItemChecked != null) {
                            Unit invoke = (Unit) onItemChecked.invoke(boundItem2);
                        }
                    }
                }
            });
        }

        /**
         * Static accessors through which the anonymous listener reads the holder's private fields.
         */
        public static final Function1 access$getOnItemChecked$p(MultiSelectionViewHolder multiSelectionViewHolder)
        {
            return multiSelectionViewHolder.onItemChecked;
        }

        public static final KMMultiSelectionViewModel access$getBoundItem$p(MultiSelectionViewHolder multiSelectionViewHolder)
        {
            return multiSelectionViewHolder.boundItem;
        }

        public final void bind(KMMultiSelectionViewModel kMMultiSelectionViewModel)
        {
            Intrinsics.checkNotNullParameter(kMMultiSelectionViewModel, "selectedItem");
            // Set before the setChecked call below. When that call changes the switch state,
            // CompoundButton fires the listener, which then acts on this new item: it writes back
            // the item's own selected value and invokes the callback.
            this.boundItem = kMMultiSelectionViewModel;
            // A disabled item gets no row click handler, a greyed and disabled label, and a
            // disabled switch. An enabled one gets label and switch back, since a reused holder may
            // have shown a disabled item.
            if (!kMMultiSelectionViewModel.isEnabled()) {
                this.itemView.setOnClickListener(null);
                TextView typeLabel = (TextView) this.itemView.findViewById(R.id.workorder_type_tv);
                Intrinsics.checkNotNullExpressionValue(typeLabel, "itemView.workorder_type_tv");
                typeLabel.setEnabled(false);
                ((TextView) this.itemView.findViewById(R.id.workorder_type_tv)).setTextColor(this.itemView.getContext().getColor(R.color.semiLightGray));
                Switch filterSwitch = (Switch) this.itemView.findViewById(R.id.filter_switch);
                Intrinsics.checkNotNullExpressionValue(filterSwitch, "itemView.filter_switch");
                filterSwitch.setEnabled(false);
            } else {
                ((TextView) this.itemView.findViewById(R.id.workorder_type_tv)).setEnabled(true);
                ((TextView) this.itemView.findViewById(R.id.workorder_type_tv)).setTextColor(this.itemView.getContext().getColor(R.color.ui_text));
                ((Switch) this.itemView.findViewById(R.id.filter_switch)).setEnabled(true);
            }
            ((TextView) this.itemView.findViewById(R.id.workorder_type_tv)).setTranslation(kMMultiSelectionViewModel.getLabel());
            ((Switch) this.itemView.findViewById(R.id.filter_switch)).setChecked(kMMultiSelectionViewModel.isSelected());
        }
    }
}
