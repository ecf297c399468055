package com.jalveria.kcolapp.widgets.picker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.ViewIds;
import com.jalveria.kcolapp.extensions.ViewGroupExtensionsKt;
import com.jalveria.kcolapp.models.view.SelectionViewModel;
import com.jalveria.kcolapp.widgets.TextView;

import f.b0;
import f.j0.c.l;
import f.j0.d.k;

import java.util.ArrayList;

/**
 * Adapter for single-choice rows. Each row click passes that row's model to onItemClick, shared by
 * all holders.
 */
public final class SingleSelectionAdapter extends RecyclerView.Adapter<SingleSelectionAdapter.SingleSelectionViewHolder> {
    private ArrayList<SelectionViewModel> items;
    private final l<SelectionViewModel, b0> onItemClick;

    public SingleSelectionAdapter(l<? super SelectionViewModel, b0> lVar)
    {
        onItemClick = (l<SelectionViewModel, b0>) lVar;
        items = new ArrayList();
    }

    @Override
	public void onBindViewHolder(SingleSelectionViewHolder singleSelectionViewHolder, int i)
    {
        k.e(singleSelectionViewHolder, "viewHolder");
        Object obj = this.items.get(i);
        k.d(obj, "data[position]");
        singleSelectionViewHolder.bind((SelectionViewModel) obj);
    }

    @Override
    public SingleSelectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        k.e(viewGroup, "parent");
        View view = ViewGroupExtensionsKt.inflate$default(viewGroup, R.layout.item_single_selection, false, 2, null);
        return new SingleSelectionViewHolder(view, onItemClick);
    }

    /**
     * Keeps the given list itself, not a copy, and rebinds every row.
     */
    public final void setItems(ArrayList<SelectionViewModel> arrayList)
    {
        k.e(arrayList, "value");
        this.items = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return this.items.size();
    }

    public static final class SingleSelectionViewHolder extends RecyclerView.ViewHolder {
        private SelectionViewModel boundData;
        private final l<SelectionViewModel, b0> onItemClick;

        public SingleSelectionViewHolder(View view, l<? super SelectionViewModel, b0> lVar)
        {
            super(view);
            k.e(view, "view");
            this.onItemClick = (l<SelectionViewModel, b0>) lVar;

          // Attached once per holder. The handler reads boundData at click time, so a recycled
          // holder reports the row it is currently bound to, and clicks before the first bind do
          // nothing.
          this.itemView.setOnClickListener(new View.OnClickListener() {
              @Override
              public final void onClick(View view) {
                  SelectionViewModel boundData = access$getBoundData$p(SingleSelectionViewHolder.this);
                  if (boundData != null) {
                      l onItemClick = access$getOnItemClick$p(SingleSelectionViewHolder.this);
                      if (onItemClick != null) {
                          b0 invoke = (b0) onItemClick.invoke(boundData);
                      }
                  }
              }
          });
        }

        public static final l access$getOnItemClick$p(SingleSelectionViewHolder SingleSelectionViewHolder)
        {
            return SingleSelectionViewHolder.onItemClick;
        }

        public static final SelectionViewModel access$getBoundData$p(SingleSelectionViewHolder SingleSelectionViewHolder)
        {
            return SingleSelectionViewHolder.boundData;
        }

        public final void bind(SelectionViewModel selectionViewModel)
        {
            k.e(selectionViewModel, "data");
            boundData = selectionViewModel;
            // For these keys the icon is hidden with View.INVISIBLE (4), which keeps its space,
            // the divider is shown with View.VISIBLE (0), and row clicks are removed.
            if (f.p0.k.s(selectionViewModel.getKey())) {
                ImageView imageView = (ImageView) this.itemView.findViewById(ViewIds.icon);
                k.d(imageView, "itemView.icon");
                imageView.setVisibility(4);
                View findViewById = this.itemView.findViewById(ViewIds.vertical_line_divider);
                k.d(findViewById, "itemView.vertical_line_divider");
                findViewById.setVisibility(0);
                this.itemView.setOnClickListener(null);
            }
            // Rows with this key stay in the list but have a disabled label and no click handler.
            if (k.a(selectionViewModel.getKey(), "key_disable_filter_item")) {
                this.itemView.setOnClickListener(null);
                TextView label = (TextView) this.itemView.findViewById(ViewIds.label);
                k.d(label, "itemView.label");
                label.setEnabled(false);
            }
            ((TextView) this.itemView.findViewById(ViewIds.label)).setTranslation(selectionViewModel.getLabel());
            // One of the two drawables is always set, so a reused holder never keeps the previous
            // row's mark.
            if (selectionViewModel.getSelected()) {
                ((ImageView) this.itemView.findViewById(ViewIds.icon)).setImageResource(R.drawable.ic_single_selection_checked);
            } else {
                ((ImageView) this.itemView.findViewById(ViewIds.icon)).setImageResource(R.drawable.ic_single_selection_unchecked);
            }
        }
    }
}
