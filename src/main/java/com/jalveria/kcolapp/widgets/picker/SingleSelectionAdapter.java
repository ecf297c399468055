/*
 * Lists single-selection items as rows with a label and a check icon, and reports the item of a
 * tapped row to the callback given to the constructor. setItems replaces the list and redraws all
 * rows. Each holder keeps the item it shows and a row click handler that it builds once. bind
 * decides how each row looks and whether it takes taps. A blank key shows a divider in place of
 * the icon and drops row clicks, and the key "key_disable_filter_item" drops row clicks and
 * disables the label. The selected flag picks the checked or unchecked icon. The adapter never
 * changes an item's selected flag itself.
 */
package com.jalveria.kcolapp.widgets.picker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.extensions.ViewGroupExtensionsKt;
import com.jalveria.kcolapp.models.view.SelectionViewModel;
import com.jalveria.kcolapp.widgets.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class SingleSelectionAdapter extends RecyclerView.Adapter<SingleSelectionAdapter.SingleSelectionViewHolder> {
    /**
     * Kept by reference. getItems returns the very list last passed to setItems.
     */
    private ArrayList<SelectionViewModel> items;
    /**
     * Handed to each holder, which calls it with the item of the tapped row.
     */
    private final Function1<SelectionViewModel, Unit> onItemClick;

    public SingleSelectionAdapter(Function1<? super SelectionViewModel, Unit> lVar)
    {
        onItemClick = (Function1<SelectionViewModel, Unit>) lVar;
        items = new ArrayList();
    }

    @Override
	public void onBindViewHolder(SingleSelectionViewHolder singleSelectionViewHolder, int i)
    {
        Intrinsics.checkNotNullParameter(singleSelectionViewHolder, "viewHolder");
        // The position comes from the RecyclerView and must be in range, or ArrayList.get throws.
        Object obj = this.items.get(i);
        Intrinsics.checkNotNullExpressionValue(obj, "data[position]");
        singleSelectionViewHolder.bind((SelectionViewModel) obj);
    }

    @Override
    public SingleSelectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View view = ViewGroupExtensionsKt.inflate$default(viewGroup, R.layout.item_single_selection, false, 2, null);
        // Every holder gets the same callback. The click handler that uses it is made once per
        // holder, not on each bind.
        return new SingleSelectionViewHolder(view, onItemClick);
    }

    public final ArrayList<SelectionViewModel> getItems()
    {
        return this.items;
    }

    public final void setItems(ArrayList<SelectionViewModel> arrayList)
    {
        Intrinsics.checkNotNullParameter(arrayList, "value");
        this.items = arrayList;
        // All rows are rebound, because no per-item change is computed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return this.items.size();
    }

    public static final class SingleSelectionViewHolder extends RecyclerView.ViewHolder {
        /**
         * Item from the latest bind, and null before the first one.
         */
        private SelectionViewModel boundData;
        private final Function1<SelectionViewModel, Unit> onItemClick;
        private final View.OnClickListener rowClickListener;

        public SingleSelectionViewHolder(View view, Function1<? super SelectionViewModel, Unit> lVar)
        {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.onItemClick = (Function1<SelectionViewModel, Unit>) lVar;

          // Attached once per holder. The handler reads boundData at click time, so a recycled
          // holder reports the row it is currently bound to, and clicks before the first bind do
          // nothing. It is kept so that bind can attach it again to a reused holder.
          this.rowClickListener = new View.OnClickListener() {
              @Override
              public final void onClick(View view) {
                  SelectionViewModel boundData = access$getBoundData$p(SingleSelectionViewHolder.this);
                  if (boundData != null) {
                      Function1 onItemClick = access$getOnItemClick$p(SingleSelectionViewHolder.this);
                      if (onItemClick != null) {
                          Unit invoke = (Unit) onItemClick.invoke(boundData);
                      }
                  }
              }
          };
          this.itemView.setOnClickListener(rowClickListener);
        }

        /**
         * Static accessors through which the anonymous click handler reads the holder's private
         * fields.
         */
        public static final Function1 access$getOnItemClick$p(SingleSelectionViewHolder SingleSelectionViewHolder)
        {
            return SingleSelectionViewHolder.onItemClick;
        }

        public static final SelectionViewModel access$getBoundData$p(SingleSelectionViewHolder SingleSelectionViewHolder)
        {
            return SingleSelectionViewHolder.boundData;
        }

        public final void bind(SelectionViewModel selectionViewModel)
        {
            Intrinsics.checkNotNullParameter(selectionViewModel, "data");
            // Stored first so that the click handler reports this item as soon as it is attached
            // below.
            boundData = selectionViewModel;
            // isBlank treats an empty key and a whitespace-only key alike. For a key of "  ", the
            // icon is hidden but keeps its space (4 is View.INVISIBLE), the divider is shown (0 is
            // View.VISIBLE), and the row ignores taps.
            if (StringsKt.isBlank(selectionViewModel.getKey())) {
                ImageView imageView = (ImageView) this.itemView.findViewById(R.id.icon);
                Intrinsics.checkNotNullExpressionValue(imageView, "itemView.icon");
                imageView.setVisibility(4);
                View findViewById = this.itemView.findViewById(R.id.vertical_line_divider);
                Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.vertical_line_divider");
                findViewById.setVisibility(0);
                this.itemView.setOnClickListener(null);
            } else {
                // Other rows get the layout's state back (icon shown, divider gone) and row clicks,
                // since a reused holder may have shown a blank or disabled row.
                this.itemView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                this.itemView.findViewById(R.id.vertical_line_divider).setVisibility(View.GONE);
                this.itemView.setOnClickListener(rowClickListener);
            }
            // Checked after the blank test. That non-blank key has just had the row listener
            // attached in the else branch, and this removes it again, so a row with this key never
            // reacts to taps.
            if (Intrinsics.areEqual(selectionViewModel.getKey(), "key_disable_filter_item")) {
                this.itemView.setOnClickListener(null);
                TextView label = (TextView) this.itemView.findViewById(R.id.label);
                Intrinsics.checkNotNullExpressionValue(label, "itemView.label");
                label.setEnabled(false);
            } else {
                ((TextView) this.itemView.findViewById(R.id.label)).setEnabled(true);
            }
            ((TextView) this.itemView.findViewById(R.id.label)).setTranslation(selectionViewModel.getLabel());
            // Only the icon shows selection. On a blank-key row the image is still set but stays
            // invisible.
            if (selectionViewModel.getSelected()) {
                ((ImageView) this.itemView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_single_selection_checked);
            } else {
                ((ImageView) this.itemView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_single_selection_unchecked);
            }
        }
    }
}
