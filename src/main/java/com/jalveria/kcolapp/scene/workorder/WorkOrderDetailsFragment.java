/*
 * Shows one work order's details as the MVP view that a presenter fills in. Each show or hide
 * method fetches its widgets through _$_findCachedViewById, sets a plain text or a translation
 * key, and makes the widgets VISIBLE, and several also reveal the shared information container.
 * The order URL is read lazily from the fragment arguments and handed out through requireOrderUrl.
 * setPresenter must run before the view is created, because onViewCreated starts the presenter,
 * and the view cache lives only between view creation and onDestroyView. showLoading and
 * showContent swap the fragment's root view with a grey overlay owned by the host activity, and
 * onResume runs a force-update check.
 */
package com.jalveria.kcolapp.scene.workorder;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.equipment.AppLogger;
import com.jalveria.kcolapp.equipment.ForceUpdateChecker;
import com.jalveria.kcolapp.scene.BaseFragment;
import com.jalveria.kcolapp.scene.Presenter;
import com.jalveria.kcolapp.scene.work_order_details.view.SummaryBubbleView;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

/**
 * Fragment
 * Work Order Detail view
 */
public final class WorkOrderDetailsFragment extends BaseFragment<WorkOrderPresenter> implements WorkOrderView {

    /**
     * Created once per fragment instance and evaluated on the first getValue call only, so the URL
     * is read from the arguments once; later changes to the arguments are not picked up.
     */
    private final Lazy orderUrl = kotlin.LazyKt.lazy( new OrderUrlLambda() );

    /**
     * Must be assigned, normally through setPresenter, before onViewCreated runs; otherwise
     * onViewCreated throws UninitializedPropertyAccessException.
     */
    public WorkOrderPresenter presenter;

    /**
     * Maps a view id to the view found for it; created on first lookup and emptied in
     * onDestroyView so views from a destroyed hierarchy are never handed back.
     */
    private HashMap viewCache;

    /**
     * Lazily reads the order URL from the fragment arguments
     */
    private final class OrderUrlLambda extends Lambda<String> implements kotlin.jvm.functions.Function0<String> {
        /**
         * Zero is the arity of the function, matching Function0 with no parameters.
         */
        OrderUrlLambda() {
            super( 0 );
        }

        /**
         * Runs once, on the first getOrderUrl call; it yields null when the fragment has no
         * arguments or the bundle lacks the ORDER_URL key.
         */
        @Override
        public final String invoke() {
            Bundle arguments = getArguments();
            // Bundle.getString returns null for a missing key, so a bundle without this key gives
            // the same null as having no bundle at all.
            return arguments != null ? arguments.getString( "com.jalveria.kcolapp.ORDER_URL" ) : null;
        }
    }

    /**
     * The cast is needed because the Lazy field is declared without a type argument; the value may
     * be null, and requireOrderUrl is the non-null accessor.
     */
    private String getOrderUrl() {
        return (String) orderUrl.getValue();
    }

    /**
     * Show simplified status description
     *
     * @param statusDescriptionTranslationKey Translation key, which will show as a Simplified status Label
     */
    @Override
    public void showStatusDescription(String statusDescriptionTranslationKey) {
        // Throws NullPointerException for a null key before any view is touched; the key is passed
        // to setTranslation rather than shown as raw text.
        Intrinsics.checkNotNullParameter(statusDescriptionTranslationKey, "statusDescriptionTranslationKey");
        ((com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_simplified_status_label)).setTranslation(statusDescriptionTranslationKey);
    }

    /**
     * Only the icon is hidden; the label and date set by the other simplified-status methods keep
     * their state. The view must exist, or the null check below throws.
     */
    @Override
    public void hideSimplifiedStatus() {
        ImageView workOrderDetailSimplifiedStatus = (AppCompatImageView) _$_findCachedViewById(R.id.work_order_detail_simplified_status);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailSimplifiedStatus, "work_order_detail_simplified_status");
        workOrderDetailSimplifiedStatus.setVisibility(android.view.View.GONE);
    }

    /**
     * Fills the same label as showStatusDescription, so whichever of the two is called last
     * decides the shown text.
     */
    @Override
    public void showSimplifiedStatus(String statusText) {
        Intrinsics.checkNotNullParameter(statusText, "status");
        ((com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_simplified_status_label)).setTranslation(statusText);
    }

    /**
     * Sets the drawable first and then forces the icon VISIBLE, which undoes an earlier
     * hideSimplifiedStatus.
     */
    @Override
    public void showSimplifiedStatusIcon(@DrawableRes int icon) {
        ((AppCompatImageView) _$_findCachedViewById(R.id.work_order_detail_simplified_status)).setImageResource(icon);
        // This second lookup hits the cache and returns the same ImageView that received the
        // drawable.
        ImageView workOrderDetailSimplifiedStatus = (AppCompatImageView) _$_findCachedViewById(R.id.work_order_detail_simplified_status);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailSimplifiedStatus, "work_order_detail_simplified_status");
        workOrderDetailSimplifiedStatus.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Unlike the status label, the date is set as plain text, not as a translation key.
     */
    @Override
    public void showSimplifiedStatusDate(String text) {
        Intrinsics.checkNotNullParameter(text, "simplifiedStatusDate");
        // If the fragment has no view yet, the lookup returns null and this check throws
        // NullPointerException naming the widget id.
        TextView workOrderDetailSimplifiedStatusDate = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_simplified_status_date);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailSimplifiedStatusDate, "work_order_detail_simplified_status_date");
        workOrderDetailSimplifiedStatusDate.setText(text);
        // Same cached widget as above; the lookup is repeated only to make it visible.
        TextView workOrderDetailSimplifiedStatusDate2 = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_simplified_status_date);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailSimplifiedStatusDate2, "work_order_detail_simplified_status_date");
        workOrderDetailSimplifiedStatusDate2.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * All three arguments must be non-null, but either date may be empty; an empty date leaves its
     * widgets untouched. The surrounding layout is always made visible.
     */
    @Override
    public void showPastStatus(String status, String reportedDate, String arrivalDate) {
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(reportedDate, "reportedDate");
        Intrinsics.checkNotNullParameter(arrivalDate, "arrivalDate");
        // Revealed first so that the rows filled below can actually be seen.
        LinearLayoutCompat pastStatusLayout = (LinearLayoutCompat)_$_findCachedViewById(R.id.past_status_layout);
        Intrinsics.checkNotNullExpressionValue(pastStatusLayout,"past_status_layout");
        pastStatusLayout.setVisibility(View.VISIBLE);


        // The status text is set as a translation key on every call, but this widget is made
        // visible only in the reportedDate branch below.
        com.jalveria.kcolapp.widgets.TextView pastStatus = (com.jalveria.kcolapp.widgets.TextView)_$_findCachedViewById(R.id.past_status);
        pastStatus.setTranslation(status);

        // Example: arrivalDate "" skips the whole block, so the arrival label and value keep their
        // current visibility; a non-empty date sets the fixed translation key on the label and
        // shows the date text.
        if (!arrivalDate.isEmpty()) {
            com.jalveria.kcolapp.widgets.TextView techArrivedLabel = (com.jalveria.kcolapp.widgets.TextView)_$_findCachedViewById(R.id.tech_arrived_label);
            techArrivedLabel.setTranslation("km3FirstArrivalDate");
            techArrivedLabel.setVisibility(View.VISIBLE);

            TextView techArrivedValue = (com.jalveria.kcolapp.widgets.TextView)_$_findCachedViewById(R.id.tech_arrived_value);
            techArrivedValue.setVisibility(View.VISIBLE);
            techArrivedValue.setText(arrivalDate);
        }

        // Example: reportedDate "" leaves the past date and the past status label hidden, unless
        // earlier code made them visible, even though the status text was already set above.
        if (!reportedDate.isEmpty()) {
            TextView pastDate = (com.jalveria.kcolapp.widgets.TextView)_$_findCachedViewById(R.id.past_date);
            pastDate.setText(reportedDate);
            pastDate.setVisibility(View.VISIBLE);

            // The status label is tied to the reported date; without this line a set status would
            // not appear.
            pastStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reveals the information container, the source label and the value, which is set as a
     * translation key.
     */
    @Override
    public void showSource(String text) {
        Intrinsics.checkNotNullParameter(text, "source");
        // Shared by all the information rows; any of them makes the container visible, and none of
        // the shown methods hides it again.
        ViewGroup workOrderDetailInformationContainer = (LinearLayoutCompat) _$_findCachedViewById(R.id.work_order_detail_information_container);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailInformationContainer, "work_order_detail_information_container");
        workOrderDetailInformationContainer.setVisibility(android.view.View.VISIBLE);
        // The label is shown together with the value, so a row never shows a value without its
        // heading.
        TextView workOrderSourceLabel = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_source_label);
        Intrinsics.checkNotNullExpressionValue(workOrderSourceLabel, "work_order_source_label");
        workOrderSourceLabel.setVisibility(android.view.View.VISIBLE);
        ((com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_source)).setTranslation(text);
        // Re-fetched from the cache only to set visibility after the translation was applied.
        TextView workOrderDetailSource = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_source);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailSource, "work_order_detail_source");
        workOrderDetailSource.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * The caller name is shown as plain text and, like the other information rows, also reveals
     * the shared container and its label.
     */
    @Override
    public void showCallerName(String text) {
        Intrinsics.checkNotNullParameter(text, "callerName");
        // Same container step as the other information rows; calling several of them is harmless
        // because visibility is just set again.
        ViewGroup workOrderDetailInformationContainer = (LinearLayoutCompat) _$_findCachedViewById(R.id.work_order_detail_information_container);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailInformationContainer, "work_order_detail_information_container");
        workOrderDetailInformationContainer.setVisibility(android.view.View.VISIBLE);
        TextView workOrderCallerNameLabel = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_caller_name_label);
        Intrinsics.checkNotNullExpressionValue(workOrderCallerNameLabel, "work_order_caller_name_label");
        workOrderCallerNameLabel.setVisibility(android.view.View.VISIBLE);
        // setText is used here, so the caller name is displayed verbatim and not looked up as a
        // translation.
        TextView workOrderDetailCallerName = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_caller_name);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailCallerName, "work_order_detail_caller_name");
        workOrderDetailCallerName.setText(text);
        // Second lookup of the same cached widget, used only to set its visibility.
        TextView workOrderDetailCallerName2 = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_caller_name);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailCallerName2, "work_order_detail_caller_name");
        workOrderDetailCallerName2.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Sets only the text; visibility is left to the layout, unlike the information rows.
     */
    @Override
    public void showOrderNumber(String text) {
        Intrinsics.checkNotNullParameter(text, "orderNumber");
        TextView workOrderDetailOrderNumber = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_order_number);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailOrderNumber, "work_order_detail_order_number");
        workOrderDetailOrderNumber.setText(text);
    }

    /**
     * Like the order number, sets only the text and leaves visibility unchanged.
     */
    @Override
    public void showEquipmentNumber(String text) {
        Intrinsics.checkNotNullParameter(text, "equipmentNumber");
        TextView workOrderDetailEquipmentNumber = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_equipment_number);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailEquipmentNumber, "work_order_detail_equipment_number");
        workOrderDetailEquipmentNumber.setText(text);
    }

    /**
     * The activity type is passed as a translation key, and visibility is not changed.
     */
    @Override
    public void showActivityType(String text) {
        Intrinsics.checkNotNullParameter(text, "activityTypeKey");
        ((com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_activity_type)).setTranslation(text);
    }

    /**
     * Shows the description row as plain text, revealing the container and the row label as well.
     */
    @Override
    public void showDescription(String text) {
        Intrinsics.checkNotNullParameter(text, "description");
        ViewGroup workOrderDetailInformationContainer = (LinearLayoutCompat) _$_findCachedViewById(R.id.work_order_detail_information_container);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailInformationContainer, "work_order_detail_information_container");
        workOrderDetailInformationContainer.setVisibility(android.view.View.VISIBLE);
        TextView workOrderDescriptionLabel = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_description_label);
        Intrinsics.checkNotNullExpressionValue(workOrderDescriptionLabel, "work_order_description_label");
        workOrderDescriptionLabel.setVisibility(android.view.View.VISIBLE);
        TextView workOrderDetailDescription = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_description);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailDescription, "work_order_detail_description");
        workOrderDetailDescription.setText(text);
        TextView workOrderDetailDescription2 = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_description);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailDescription2, "work_order_detail_description");
        workOrderDetailDescription2.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * No null check runs on the argument here, unlike most siblings, so a null reason reaches
     * setText unchecked.
     */
    @Override
    public void showReason(String text) {
        ViewGroup workOrderDetailInformationContainer = (LinearLayoutCompat) _$_findCachedViewById(R.id.work_order_detail_information_container);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailInformationContainer, "work_order_detail_information_container");
        workOrderDetailInformationContainer.setVisibility(android.view.View.VISIBLE);
        TextView workOrderDetailReasonLabel = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_reason_label);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailReasonLabel, "work_order_detail_reason_label");
        workOrderDetailReasonLabel.setVisibility(android.view.View.VISIBLE);
        TextView workOrderDetailReason = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_reason);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailReason, "work_order_detail_reason");
        workOrderDetailReason.setText(text);
        TextView workOrderDetailReason2 = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_reason);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailReason2, "work_order_detail_reason");
        workOrderDetailReason2.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Plain-text row, revealing the container, the label and the value in that order.
     */
    @Override
    public void showResponse(String text) {
        Intrinsics.checkNotNullParameter(text, "response");
        ViewGroup workOrderDetailInformationContainer = (LinearLayoutCompat) _$_findCachedViewById(R.id.work_order_detail_information_container);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailInformationContainer, "work_order_detail_information_container");
        workOrderDetailInformationContainer.setVisibility(android.view.View.VISIBLE);
        TextView workOrderDetailResponseLabel = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_response_label);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailResponseLabel, "work_order_detail_response_label");
        workOrderDetailResponseLabel.setVisibility(android.view.View.VISIBLE);
        TextView workOrderDetailResponse = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_response);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailResponse, "work_order_detail_response");
        workOrderDetailResponse.setText(text);
        TextView workOrderDetailResponse2 = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_response);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailResponse2, "work_order_detail_response");
        workOrderDetailResponse2.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * The issue description is treated as a translation key, unlike the plain description row
     * above.
     */
    @Override
    public void showIssueDescription(String text) {
        Intrinsics.checkNotNullParameter(text, "descriptionOfTheIssue");
        ViewGroup workOrderDetailInformationContainer = (LinearLayoutCompat) _$_findCachedViewById(R.id.work_order_detail_information_container);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailInformationContainer, "work_order_detail_information_container");
        workOrderDetailInformationContainer.setVisibility(android.view.View.VISIBLE);
        TextView workOrderDescriptionOfTheIssueLabel = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_description_of_the_issue_label);
        Intrinsics.checkNotNullExpressionValue(workOrderDescriptionOfTheIssueLabel, "work_order_description_of_the_issue_label");
        workOrderDescriptionOfTheIssueLabel.setVisibility(android.view.View.VISIBLE);
        ((com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_description_of_the_issue)).setTranslation(text);
        TextView workOrderDetailDescriptionOfTheIssue = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_description_of_the_issue);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailDescriptionOfTheIssue, "work_order_detail_description_of_the_issue");
        workOrderDetailDescriptionOfTheIssue.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Like showReason, this method does not check its argument for null before calling setText.
     */
    @Override
    public void showConditionOnArrival(String text) {
        ViewGroup workOrderDetailInformationContainer = (LinearLayoutCompat) _$_findCachedViewById(R.id.work_order_detail_information_container);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailInformationContainer, "work_order_detail_information_container");
        workOrderDetailInformationContainer.setVisibility(android.view.View.VISIBLE);
        TextView workOrderConditionOnArrivalLabel = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_condition_on_arrival_label);
        Intrinsics.checkNotNullExpressionValue(workOrderConditionOnArrivalLabel, "work_order_condition_on_arrival_label");
        workOrderConditionOnArrivalLabel.setVisibility(android.view.View.VISIBLE);
        TextView workOrderDetailConditionOnArrival = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_condition_on_arrival);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailConditionOnArrival, "work_order_detail_condition_on_arrival");
        workOrderDetailConditionOnArrival.setText(text);
        TextView workOrderDetailConditionOnArrival2 = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_condition_on_arrival);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailConditionOnArrival2, "work_order_detail_condition_on_arrival");
        workOrderDetailConditionOnArrival2.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * The entrapment value is a translation key; the label and value are both made visible.
     */
    @Override
    public void showEntrapment(String text) {
        Intrinsics.checkNotNullParameter(text, "entrapment");
        ViewGroup workOrderDetailInformationContainer = (LinearLayoutCompat) _$_findCachedViewById(R.id.work_order_detail_information_container);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailInformationContainer, "work_order_detail_information_container");
        workOrderDetailInformationContainer.setVisibility(android.view.View.VISIBLE);
        TextView workOrderEntrapmentLabel = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_entrapment_label);
        Intrinsics.checkNotNullExpressionValue(workOrderEntrapmentLabel, "work_order_entrapment_label");
        workOrderEntrapmentLabel.setVisibility(android.view.View.VISIBLE);
        ((com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_entrapment)).setTranslation(text);
        TextView workOrderDetailEntrapment = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_entrapment);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailEntrapment, "work_order_detail_entrapment");
        workOrderDetailEntrapment.setVisibility(android.view.View.VISIBLE);
    }


    /**
     * Passing false does nothing, so the badge keeps whatever visibility it already had; the
     * method only ever shows it.
     */
    @Override
    public void showTwentyForSevenBadge(boolean show) {
        // Only in this branch is the badge looked up, so a false call needs no view at all.
        if ( show) {
            ImageView twentyForSevenIv = (ImageView)_$_findCachedViewById(R.id.twentyForSevenIv);
            twentyForSevenIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     *  Show customer feedback comments
     */
    @Override
    public void showCustomerComments(@org.jetbrains.annotations.NotNull String feedbackComments) {
        // The comments go into a text widget nested inside the SummaryBubbleView, found through
        // that view's own _$_findCachedViewById.
        Intrinsics.checkNotNullParameter(feedbackComments, "feedbackComments");
        SummaryBubbleView workOrderCustomerComments = (SummaryBubbleView) _$_findCachedViewById(R.id.work_order_customer_comments);
        Intrinsics.checkNotNullExpressionValue(workOrderCustomerComments, "work_order_customer_comments");
        // The inner id is looked up on the bubble, not on the fragment root, so only the customer
        // bubble's note widget gets the text.
        com.jalveria.kcolapp.widgets.TextView summaryBubbleViewTechnicianNote = (com.jalveria.kcolapp.widgets.TextView) workOrderCustomerComments._$_findCachedViewById(R.id.summary_buble_view_technician_note);
        Intrinsics.checkNotNullExpressionValue(summaryBubbleViewTechnicianNote, "work_order_customer_comm\u2026uble_view_technician_note");
        com.jalveria.kcolapp.widgets.TextView summaryBubbleViewTechnicianNote2 = summaryBubbleViewTechnicianNote;
        summaryBubbleViewTechnicianNote2.setText(feedbackComments);
        // The bubble is made visible only after its text is set.
        SummaryBubbleView workOrderCustomerComments2 = (SummaryBubbleView) _$_findCachedViewById(R.id.work_order_customer_comments);
        Intrinsics.checkNotNullExpressionValue(workOrderCustomerComments2, "work_order_customer_comments");
        workOrderCustomerComments2.setVisibility(android.view.View.VISIBLE);
    }

    /**
     *  Show notes from technician
     */
    @Override
    public void showTechnicianComments(@org.jetbrains.annotations.NotNull String technicianComments) {
        // Same steps as showCustomerComments, but on the technician bubble; both bubbles use the
        // same inner id, which is safe because each lookup is scoped to its own bubble.
        Intrinsics.checkNotNullParameter(technicianComments, "technicianComments");
        SummaryBubbleView workOrderDetailTechnicianComments = (SummaryBubbleView) _$_findCachedViewById(R.id.work_order_detail_technician_comments);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailTechnicianComments, "work_order_detail_technician_comments");
        com.jalveria.kcolapp.widgets.TextView summaryBubbleViewTechnicianNote = (com.jalveria.kcolapp.widgets.TextView) workOrderDetailTechnicianComments._$_findCachedViewById(R.id.summary_buble_view_technician_note);
        Intrinsics.checkNotNullExpressionValue(summaryBubbleViewTechnicianNote, "work_order_detail_techni\u2026uble_view_technician_note");
        com.jalveria.kcolapp.widgets.TextView summaryBubbleViewTechnicianNote2 = summaryBubbleViewTechnicianNote;
        summaryBubbleViewTechnicianNote2.setText(technicianComments);
        SummaryBubbleView workOrderDetailTechnicianComments2 = (SummaryBubbleView) _$_findCachedViewById(R.id.work_order_detail_technician_comments);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailTechnicianComments2, "work_order_detail_technician_comments");
        workOrderDetailTechnicianComments2.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Hides the whole fragment view and shows the activity-level overlay; showContent reverses
     * both steps.
     */
    @Override
    public void showLoading() {
        // getView is null before onCreateView or after the view is destroyed, in which case only
        // the overlay step runs.
        View view = getView();
        if (view != null) {
            view.setVisibility(android.view.View.GONE);
        }
        // The overlay belongs to the host activity, so it is found through the activity and not
        // through the fragment's view cache.
        Activity activity = getActivity();
        if (activity != null) {
            // If the activity layout has no such overlay, findViewById returns null and the step
            // is skipped without error.
            RelativeLayout relativeLayoutLoadingGrayOverlay = (RelativeLayout) activity.findViewById(R.id.relative_layout_loading_grey_overlay);
            if (relativeLayoutLoadingGrayOverlay != null) {
                relativeLayoutLoadingGrayOverlay.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The exact reverse of showLoading; every step is null-guarded, so it is also called from
     * onDestroy when the view may already be gone.
     */
    @Override
    public void showContent() {
        View view = getView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        Activity activity = getActivity();
        if (activity != null) {
            RelativeLayout relativeLayoutLoadingGrayOverlay = (RelativeLayout) activity.findViewById(R.id.relative_layout_loading_grey_overlay);
            if (relativeLayoutLoadingGrayOverlay != null) {
                relativeLayoutLoadingGrayOverlay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the lazily read URL and throws NullPointerException when the arguments lack the
     * ORDER_URL entry.
     */
    @Override
    public String requireOrderUrl() {
        String orderUrl = getOrderUrl();
        // This is the point that fails when the fragment was created without the URL in its
        // arguments.
        Intrinsics.checkNotNull(orderUrl);
        Intrinsics.checkNotNullExpressionValue(orderUrl, "orderUrl!!");
        return orderUrl;
    }

    /**
     * Sets the building name as plain text; visibility is not changed.
     */
    @Override
    public void showBuildingName(String text) {
        Intrinsics.checkNotNullParameter(text, "buildingName");
        TextView workOrderDetailLocal = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_local);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailLocal, "work_order_detail_local");
        workOrderDetailLocal.setText(text);
    }

    /**
     * Sets the equipment name as plain text only.
     */
    @Override
    public void showEquipmentName(String text) {
        Intrinsics.checkNotNullParameter(text, "equipmentName");
        TextView workOrderDetailEquipmentName = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_equipment_name);
        Intrinsics.checkNotNullExpressionValue(workOrderDetailEquipmentName, "work_order_detail_equipment_name");
        workOrderDetailEquipmentName.setText(text);
    }


    /**
     * The parent runs first, then the cache is emptied so a new view hierarchy starts with fresh
     * lookups.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, a recreated view would receive widgets from the old, detached hierarchy.
        _$_clearFindViewByIdCache();
    }

    /**
     * Starts the presenter once the view exists, so any show call the presenter makes can find its
     * widgets.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Read as the base Presenter type, because only start is needed here.
        Presenter presenter2 = this.presenter;
        if (presenter2 != null) {
            presenter2.start();
        } else {
            // Reached when setPresenter was never called; the throw after it is never reached,
            // since the call above always throws.
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
    }

    /**
     * Hides the loading overlay before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        // Runs before the parent teardown so the activity's grey overlay does not stay visible
        // after this fragment goes away.
        showContent();
        super.onDestroy();
    }

    /**
     * Starts a force-update check each time the fragment resumes and then calls the parent.
     */
    @Override
    public void onResume() {
        // Adapts a Kotlin one-argument callback: the boxed Boolean received is unboxed and handled
        // by the typed invoke below.
        final class ForceUpdateCallback extends Lambda implements kotlin.jvm.functions.Function1 {
            ForceUpdateCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                // The cast assumes the checker passes a Boolean; a null or another type would
                // throw here.
                invoke(((Boolean) obj).booleanValue());
                return Unit.INSTANCE;
            }

            public final void invoke(boolean forceUpdate) {
                AppLogger companion = AppLogger.instance;
                StringBuilder sb = new StringBuilder();
                sb.append("WorkOrderFragment.onResume().forceUpdate= ");
                sb.append(forceUpdate);
                companion.logValue("KMForceUpdate", sb.toString());
                // The result is logged in every case, but the dialog is shown only when an update
                // is required.
                if (forceUpdate) {
                    showForceUpdateDialog();
                }
            }
        }
        // A new callback and a new checker are created on every resume, so repeated resumes start
        // repeated checks.
        ForceUpdateCallback callback = new ForceUpdateCallback();
        new ForceUpdateChecker().checkForceUpdate(callback);
        // The check is started before the parent's onResume.
        super.onResume();
    }

    /**
     * Inflates the layout without attaching it, because the fragment framework attaches the
     * returned view to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_work_order_details, container, false);
    }

    /**
     * Returns the view for an id from the cache, looking it up under the current root view on a
     * miss; returns null when the fragment has no view.
     */
    @Override
    public View _$_findCachedViewById(int i) {
        // The map is created on the first lookup, so a fragment whose views are never queried
        // allocates nothing.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // Example: the first call for the past status id misses, is found under getView() and
        // stored; the next call returns the stored view directly.
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        // A stored null counts as a miss, so an id not found in the layout is searched again on
        // every call.
        if (view == null) {
            View view2 = getView();
            // No lookup is cached while there is no view, so nothing stale is stored before
            // creation or after destruction.
            if (view2 == null) {
                return null;
            }
            // The result, possibly null, is stored under the boxed id.
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Clears the entries but keeps the map itself; a missing map means nothing was ever cached.
     */
    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * WorkOrderDetailsFragment builder
     */
    public static final class Companion {
        /**
         * Private, so outside code reaches the builder only through the static Companion field.
         */
        private Companion() {
        }

        /**
         * Whatever bundle is passed becomes the arguments, so it must contain the ORDER_URL entry
         * for requireOrderUrl to succeed.
         */
        public final WorkOrderDetailsFragment newInstance(Bundle arguments) {
            WorkOrderDetailsFragment fragment = new WorkOrderDetailsFragment();
            fragment.setArguments(arguments);
            return fragment;
        }

        /**
         * The marker parameter is ignored; this constructor exists so the static field below can
         * create the single instance.
         */
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Rejects null with NullPointerException; must be called before onViewCreated.
     */
    public final void setPresenter(@NotNull WorkOrderPresenter presenter) {
        Intrinsics.checkNotNullParameter(presenter, "<set-?>");
        this.presenter = presenter;
    }

    /**
     * The same as Companion.newInstance(arguments), for callers that name the fragment class.
     */
    public static WorkOrderDetailsFragment newInstance(Bundle arguments) {
        // Delegates to the single Companion instance and creates a new fragment on every call.
        return Companion.newInstance(arguments);
    }

    /**
     * Created once when the class is initialised and shared by every caller of newInstance.
     */
    public static final Companion Companion = new Companion(null);
}
