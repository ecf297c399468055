/*
 * Shows restart events grouped by building in a RecyclerView. There is one row per building, and
 * each row lists that building's events below its name and address. For each bind, the adapter
 * picks out the events whose equipment number belongs to the building and hands them to the
 * holder. The holder inflates one event view per event. Taps go out through two callbacks: one
 * gets the building (from its name or arrow), the other gets the event's equipment number (from
 * the event's first row). Texts are translated through the content repository.
 */
package com.jalveria.kcolapp.restart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.content.ContentRepositoryImpl;
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel;
import com.jalveria.kcolapp.restart.RestartEventListViewModel.RestartEvent;
import com.jalveria.kcolapp.restart.RestartEventListViewModel.RestartEventType;
import com.jalveria.kcolapp.equipment.CommonUtilsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RestartEventBuildingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Function1<? super EquipmentListViewModel.Item.Building, Unit> buildingClickCallback;
    /**
     * Building order and count set the row order and count; events alone never add a row.
     */
    private final ArrayList<EquipmentListViewModel.Item.Building> buildingList;
    private final ContentRepositoryImpl contentRepository;
    private final Function1<? super String, Unit> equipmentNameClickCallback;
    private final RestartEventListViewModel eventListVM;

    public RestartEventBuildingAdapter(RestartEventListViewModel eventListVM, ArrayList<EquipmentListViewModel.Item.Building> buildingList, Function1<? super EquipmentListViewModel.Item.Building, Unit> buildingClickCallback, Function1<? super String, Unit> equipmentNameClickCallback, ContentRepositoryImpl contentRepository) {
        this.eventListVM = eventListVM;
        this.buildingList = buildingList;
        this.buildingClickCallback = buildingClickCallback;
        this.equipmentNameClickCallback = equipmentNameClickCallback;
        this.contentRepository = contentRepository;
    }

    @Override
    public int getItemCount() {
        return this.buildingList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EquipmentListViewModel.Item.Building building = this.buildingList.get(position);
        // Reads the event list from the view model on every bind, so a rebind reflects its current
        // contents.
        Iterable<RestartEvent> events = this.eventListVM.getEvents();
        // Only the events of this building's equipment
        ArrayList<RestartEvent> buildingEvents = new ArrayList<>();
        for (RestartEvent next : events) {
            // Matches by equipment number. An event whose number belongs to no building is never
            // shown, and one listed under two buildings appears in both.
            if (building.getEquipmentNumbers().contains(next.getEquipmentNumber())) {
                buildingEvents.add(next);
            }
        }
        ((BuildingViewHolder) holder).bindBuilding(buildingEvents, building);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Mask 2 leaves the third argument at its default value
        View view = CommonUtilsKt.inflateView(parent, R.layout.restart_event_building_item_template, false, 2, null);
        // Every holder gets the same two callbacks and repository; only the building and events
        // change per bind.
        return new BuildingViewHolder(view, this.buildingClickCallback, this.equipmentNameClickCallback, this.contentRepository);
    }

    public static final class BuildingViewHolder extends RecyclerView.ViewHolder {
        private final ContentRepositoryImpl contentRepository;
        private final Function1<? super String, Unit> onEquipmentNameTap;
        private final Function1<? super EquipmentListViewModel.Item.Building, Unit> onBuildingTap;

        public BuildingViewHolder(View buildingListViewItem, Function1<? super EquipmentListViewModel.Item.Building, Unit> onBuildingTap, Function1<? super String, Unit> equipmentNameClickCallback, ContentRepositoryImpl contentRepository) {
            super(buildingListViewItem);
            this.onBuildingTap = onBuildingTap;
            this.onEquipmentNameTap = equipmentNameClickCallback;
            this.contentRepository = contentRepository;
        }

        /**
         * Fills one inflated event view. The description is the translated event description
         * followed by the builder's equipment message. The divider colour comes from the event's
         * drawable resource. Action events get a show-more toggle; resolved events hide it.
         */
        private final void bindEvent(final View view, final RestartEvent event, NotificationMessageBuilder messageBuilder) {
            CharSequence translate = this.contentRepository.translate(event.getDescription());
            TextView descriptionView = (TextView) view.findViewById(R.id.description_tv);
            StringBuilder sb = new StringBuilder();
            sb.append(translate);
            sb.append(messageBuilder.buildEquipmentNotificationMessage(event, this.contentRepository));
            descriptionView.setText(sb.toString());
            TextView equipmentTypeView = (TextView) view.findViewById(R.id.equipment_type);
            equipmentTypeView.setText(event.getEquipmentName());
            ((ImageView) view.findViewById(R.id.equipment_icon)).setImageResource(event.getEquipmentIcon());
            TextView dateView = (TextView) view.findViewById(R.id.date_tv);
            dateView.setText(event.getEventTimeStamp());
            View divider = view.findViewById(R.id.cell_top_divider);
            Context context = this.itemView.getContext();
            // The event colour is used as a drawable resource id, loaded with the holder's
            // context.
            divider.setBackground(ContextCompat.getDrawable(context, event.getEventColor()));
            ((ImageView) view.findViewById(R.id.action_needed_icon)).setImageResource(event.getActionIcon());
            boolean isAction = event.getEventType() == RestartEventType.ACTION;
            TextView eventTypeView = (TextView) view.findViewById(R.id.event_type_tv);
            // The label is chosen from the event type: ACTION shows the action-needed key, every
            // other type shows the resolved key.
            eventTypeView.setText(this.contentRepository.translate(isAction ? "km3NotificationsActionNeededLabel" : "km3Resolved"));
            if (isAction) {
                TextView showMoreView = (TextView) view.findViewById(R.id.show_more_text);
                showMoreView.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.show_more_text)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        // Toggles between the collapsed and the expanded description
                        TextView description = (TextView) view.findViewById(R.id.description_tv);
                        // The toggle reads the current line limit instead of keeping its own flag.
                        // For example, at 2 lines a tap expands to 50 and shows "show less" with
                        // an up arrow; the next tap sees 50 and goes back to 2. A starting limit
                        // other than 2 makes the first tap collapse.
                        if (description.getMaxLines() == 2) {
                            ((TextView) view.findViewById(R.id.description_tv)).setMaxLines(50);
                            TextView showMore = (TextView) view.findViewById(R.id.show_more_text);
                            showMore.setText(contentRepository.translate("km3SearchShowLess"));
                            ((TextView) view.findViewById(R.id.show_more_text)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_uparrow, 0);
                        } else {
                            TextView showMore = (TextView) view.findViewById(R.id.show_more_text);
                            showMore.setText(contentRepository.translate("km3ShowMore"));
                            ((TextView) view.findViewById(R.id.show_more_text)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_blue, 0);
                            ((TextView) view.findViewById(R.id.description_tv)).setMaxLines(2);
                        }
                    }
                });
            } else {
                TextView showMoreView = (TextView) view.findViewById(R.id.show_more_text);
                // GONE, so the hidden toggle takes no space.
                showMoreView.setVisibility(View.GONE);
            }
            ((RelativeLayout) view.findViewById(R.id.event_item_first_row)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // Sends the equipment number, not the display name, to the callback.
                    onEquipmentNameTap.invoke(event.getEquipmentNumber());
                }
            });
        }

        /**
         * Rebuilds the whole row for one building. The event container is cleared first because
         * holders are recycled; without that, events from the building last bound here would stay
         * under the new one. An empty list leaves a visible but empty section.
         */
        public final void bindBuilding(List<RestartEvent> eventVMList, final EquipmentListViewModel.Item.Building building) {
            View view = this.itemView;
            ((LinearLayout) view.findViewById(R.id.restart_event_list_ll)).removeAllViews();
            final View itemView = this.itemView;
            TextView buildingNameView = (TextView) itemView.findViewById(R.id.building_name_tv);
            buildingNameView.setText(building.getName());
            ((TextView) itemView.findViewById(R.id.building_name_tv)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // The name and the arrow both report the same building, so either tap leads to
                    // the same place.
                    onBuildingTap.invoke(building);
                }
            });
            ((ImageView) itemView.findViewById(R.id.right_blue_arrow_iv)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    onBuildingTap.invoke(building);
                }
            });
            TextView buildingAddressView = (TextView) itemView.findViewById(R.id.building_address_tv);
            buildingAddressView.setText(building.getAddress());
            for (RestartEvent next : eventVMList) {
                LinearLayout eventsListView = (LinearLayout) this.itemView.findViewById(R.id.restart_event_list_ll);
                // Inflated with the container as parent so its layout params apply, but not
                // attached, because addView below adds it exactly once.
                View eventView = LayoutInflater.from(this.itemView.getContext()).inflate(R.layout.restart_event_item_template, eventsListView, false);
                // Each event gets a new message builder.
                bindEvent(eventView, next, new NotificationMessageBuilder());
                eventsListView.addView(eventView);
            }
            LinearLayout eventsList = (LinearLayout) this.itemView.findViewById(R.id.restart_event_list_ll);
            // Made visible even when no events were added.
            eventsList.setVisibility(View.VISIBLE);
        }
    }
}
