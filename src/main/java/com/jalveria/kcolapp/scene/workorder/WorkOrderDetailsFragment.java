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

import f.b0;
import f.i_2;
import f.j0.d.k;
import f.j0.d.l;

import java.util.HashMap;

/**
 * Fragment
 * Work Order Detail view
 */
public final class WorkOrderDetailsFragment extends BaseFragment<WorkOrderPresenter> implements WorkOrderView {

    /**
     * Holds the source of the order URL. The argument lookup is in OrderUrlLambda, so the
     * arguments must already be set (see Companion.newInstance) when requireOrderUrl is first
     * called.
     */
    private final i_2 orderUrl = f.k.b( new OrderUrlLambda() );

    public WorkOrderPresenter presenter;

    /**
     * Maps a view id to the View found for it in the current layout. onDestroyView clears it, so a
     * recreated layout never gets views from the previous one.
     */
    private HashMap viewCache;

    /**
     * Lazily reads the order URL from the fragment arguments
     */
    private final class OrderUrlLambda extends l<String> implements f.j0.c.a<String> {
        OrderUrlLambda() {
            super( 0 );
        }

        @Override
        public final String invoke() {
            // getArguments is null when the fragment was created without arguments. In that case
            // the URL is null.
            Bundle arguments = getArguments();
            // Bundle.getString gives null when the key is absent. The key must match the one the
            // caller put into the bundle handed to newInstance.
            return arguments != null ? arguments.getString( "com.jalveria.kcolapp.ORDER_URL" ) : null;
        }
    }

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
        // The simplified status label is shared with showSimplifiedStatus, so whichever of the two
        // is called last sets the text.
        k.e(statusDescriptionTranslationKey, "statusDescriptionTranslationKey");
        ((com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_simplified_status_label)).setTranslation(statusDescriptionTranslationKey);
    }

    @Override
    public void hideSimplifiedStatus() {
        // Only the icon is hidden. The label and the date keep whatever state they had.
        ImageView workOrderDetailSimplifiedStatus = (AppCompatImageView) _$_findCachedViewById(R.id.work_order_detail_simplified_status);
        k.d(workOrderDetailSimplifiedStatus, "work_order_detail_simplified_status");
        workOrderDetailSimplifiedStatus.setVisibility(android.view.View.GONE);
    }

    @Override
    public void showSimplifiedStatus(String statusText) {
        k.e(statusText, "status");
        ((com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_simplified_status_label)).setTranslation(statusText);
    }

    /**
     * The image is set before the icon is made visible, so the icon never appears with an old
     * drawable.
     */
    @Override
    public void showSimplifiedStatusIcon(@DrawableRes int icon) {
        ((AppCompatImageView) _$_findCachedViewById(R.id.work_order_detail_simplified_status)).setImageResource(icon);
        ImageView workOrderDetailSimplifiedStatus = (AppCompatImageView) _$_findCachedViewById(R.id.work_order_detail_simplified_status);
        k.d(workOrderDetailSimplifiedStatus, "work_order_detail_simplified_status");
        workOrderDetailSimplifiedStatus.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void showSimplifiedStatusDate(String text) {
        // The date is written first and only then made visible, so it stays hidden until a value
        // arrives.
        k.e(text, "simplifiedStatusDate");
        TextView workOrderDetailSimplifiedStatusDate = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_simplified_status_date);
        k.d(workOrderDetailSimplifiedStatusDate, "work_order_detail_simplified_status_date");
        workOrderDetailSimplifiedStatusDate.setText(text);
        TextView workOrderDetailSimplifiedStatusDate2 = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_simplified_status_date);
        k.d(workOrderDetailSimplifiedStatusDate2, "work_order_detail_simplified_status_date");
        workOrderDetailSimplifiedStatusDate2.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void showPastStatus(String status, String reportedDate, String arrivalDate) {
        k.e(status, "status");
        k.e(reportedDate, "reportedDate");
        k.e(arrivalDate, "arrivalDate");
        LinearLayoutCompat pastStatusLayout = (LinearLayoutCompat)_$_findCachedViewById(R.id.past_status_layout);
        k.d(pastStatusLayout,"past_status_layout");
        // The past status block is shown on every call, even when both dates are empty.
        pastStatusLayout.setVisibility(View.VISIBLE);


        com.jalveria.kcolapp.widgets.TextView pastStatus = (com.jalveria.kcolapp.widgets.TextView)_$_findCachedViewById(R.id.past_status);
        // The status is treated as a translation key, not as display text.
        pastStatus.setTranslation(status);

        // The arrival row is only filled and shown for a non-empty arrival date. Otherwise its
        // visibility is left as the layout defines it.
        if (!arrivalDate.isEmpty()) {
            com.jalveria.kcolapp.widgets.TextView techArrivedLabel = (com.jalveria.kcolapp.widgets.TextView)_$_findCachedViewById(R.id.tech_arrived_label);
            techArrivedLabel.setTranslation("km3FirstArrivalDate");
            techArrivedLabel.setVisibility(View.VISIBLE);

            TextView techArrivedValue = (com.jalveria.kcolapp.widgets.TextView)_$_findCachedViewById(R.id.tech_arrived_value);
            techArrivedValue.setVisibility(View.VISIBLE);
            techArrivedValue.setText(arrivalDate);
        }

        // The reported date and the past status text are only made visible when reportedDate is
        // non-empty. An empty reportedDate leaves both at their layout visibility.
        if (!reportedDate.isEmpty()) {
            TextView pastDate = (com.jalveria.kcolapp.widgets.TextView)_$_findCachedViewById(R.id.past_date);
            pastDate.setText(reportedDate);
            pastDate.setVisibility(View.VISIBLE);

            pastStatus.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSource(String text) {
        k.e(text, "source");
        // Each information field reveals the shared information container. A single call is enough
        // to make the section appear, and none of these methods hide it again.
        ViewGroup workOrderDetailInformationContainer = (LinearLayoutCompat) _$_findCachedViewById(R.id.work_order_detail_information_container);
        k.d(workOrderDetailInformationContainer, "work_order_detail_information_container");
        workOrderDetailInformationContainer.setVisibility(android.view.View.VISIBLE);
        TextView workOrderSourceLabel = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_source_label);
        k.d(workOrderSourceLabel, "work_order_source_label");
        workOrderSourceLabel.setVisibility(android.view.View.VISIBLE);
        ((com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_source)).setTranslation(text);
        TextView workOrderDetailSource = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_source);
        k.d(workOrderDetailSource, "work_order_detail_source");
        workOrderDetailSource.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void showCallerName(String text) {
        k.e(text, "callerName");
        ViewGroup workOrderDetailInformationContainer = (LinearLayoutCompat) _$_findCachedViewById(R.id.work_order_detail_information_container);
        k.d(workOrderDetailInformationContainer, "work_order_detail_information_container");
        workOrderDetailInformationContainer.setVisibility(android.view.View.VISIBLE);
        TextView workOrderCallerNameLabel = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_caller_name_label);
        k.d(workOrderCallerNameLabel, "work_order_caller_name_label");
        workOrderCallerNameLabel.setVisibility(android.view.View.VISIBLE);
        TextView workOrderDetailCallerName = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_caller_name);
        k.d(workOrderDetailCallerName, "work_order_detail_caller_name");
        workOrderDetailCallerName.setText(text);
        TextView workOrderDetailCallerName2 = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_caller_name);
        k.d(workOrderDetailCallerName2, "work_order_detail_caller_name");
        workOrderDetailCallerName2.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void showOrderNumber(String text) {
        k.e(text, "orderNumber");
        TextView workOrderDetailOrderNumber = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_order_number);
        k.d(workOrderDetailOrderNumber, "work_order_detail_order_number");
        workOrderDetailOrderNumber.setText(text);
    }

    @Override
    public void showEquipmentNumber(String text) {
        k.e(text, "equipmentNumber");
        TextView workOrderDetailEquipmentNumber = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_equipment_number);
        k.d(workOrderDetailEquipmentNumber, "work_order_detail_equipment_number");
        workOrderDetailEquipmentNumber.setText(text);
    }

    @Override
    public void showActivityType(String text) {
        k.e(text, "activityTypeKey");
        ((com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_activity_type)).setTranslation(text);
    }

    @Override
    public void showDescription(String text) {
        k.e(text, "description");
        ViewGroup workOrderDetailInformationContainer = (LinearLayoutCompat) _$_findCachedViewById(R.id.work_order_detail_information_container);
        k.d(workOrderDetailInformationContainer, "work_order_detail_information_container");
        workOrderDetailInformationContainer.setVisibility(android.view.View.VISIBLE);
        TextView workOrderDescriptionLabel = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_description_label);
        k.d(workOrderDescriptionLabel, "work_order_description_label");
        workOrderDescriptionLabel.setVisibility(android.view.View.VISIBLE);
        TextView workOrderDetailDescription = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_description);
        k.d(workOrderDetailDescription, "work_order_detail_description");
        workOrderDetailDescription.setText(text);
        TextView workOrderDetailDescription2 = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_description);
        k.d(workOrderDetailDescription2, "work_order_detail_description");
        workOrderDetailDescription2.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void showReason(String text) {
        // Unlike its neighbours, this method takes the reason without a not-null declaration and
        // passes it straight to setText.
        ViewGroup workOrderDetailInformationContainer = (LinearLayoutCompat) _$_findCachedViewById(R.id.work_order_detail_information_container);
        k.d(workOrderDetailInformationContainer, "work_order_detail_information_container");
        workOrderDetailInformationContainer.setVisibility(android.view.View.VISIBLE);
        TextView workOrderDetailReasonLabel = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_reason_label);
        k.d(workOrderDetailReasonLabel, "work_order_detail_reason_label");
        workOrderDetailReasonLabel.setVisibility(android.view.View.VISIBLE);
        TextView workOrderDetailReason = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_reason);
        k.d(workOrderDetailReason, "work_order_detail_reason");
        workOrderDetailReason.setText(text);
        TextView workOrderDetailReason2 = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_reason);
        k.d(workOrderDetailReason2, "work_order_detail_reason");
        workOrderDetailReason2.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void showResponse(String text) {
        k.e(text, "response");
        ViewGroup workOrderDetailInformationContainer = (LinearLayoutCompat) _$_findCachedViewById(R.id.work_order_detail_information_container);
        k.d(workOrderDetailInformationContainer, "work_order_detail_information_container");
        workOrderDetailInformationContainer.setVisibility(android.view.View.VISIBLE);
        TextView workOrderDetailResponseLabel = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_response_label);
        k.d(workOrderDetailResponseLabel, "work_order_detail_response_label");
        workOrderDetailResponseLabel.setVisibility(android.view.View.VISIBLE);
        TextView workOrderDetailResponse = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_response);
        k.d(workOrderDetailResponse, "work_order_detail_response");
        workOrderDetailResponse.setText(text);
        TextView workOrderDetailResponse2 = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_response);
        k.d(workOrderDetailResponse2, "work_order_detail_response");
        workOrderDetailResponse2.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void showIssueDescription(String text) {
        k.e(text, "descriptionOfTheIssue");
        ViewGroup workOrderDetailInformationContainer = (LinearLayoutCompat) _$_findCachedViewById(R.id.work_order_detail_information_container);
        k.d(workOrderDetailInformationContainer, "work_order_detail_information_container");
        workOrderDetailInformationContainer.setVisibility(android.view.View.VISIBLE);
        TextView workOrderDescriptionOfTheIssueLabel = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_description_of_the_issue_label);
        k.d(workOrderDescriptionOfTheIssueLabel, "work_order_description_of_the_issue_label");
        workOrderDescriptionOfTheIssueLabel.setVisibility(android.view.View.VISIBLE);
        ((com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_description_of_the_issue)).setTranslation(text);
        TextView workOrderDetailDescriptionOfTheIssue = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_description_of_the_issue);
        k.d(workOrderDetailDescriptionOfTheIssue, "work_order_detail_description_of_the_issue");
        workOrderDetailDescriptionOfTheIssue.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void showConditionOnArrival(String text) {
        // The condition on arrival is declared without @NotNull in WorkOrderView and is passed
        // straight to setText.
        ViewGroup workOrderDetailInformationContainer = (LinearLayoutCompat) _$_findCachedViewById(R.id.work_order_detail_information_container);
        k.d(workOrderDetailInformationContainer, "work_order_detail_information_container");
        workOrderDetailInformationContainer.setVisibility(android.view.View.VISIBLE);
        TextView workOrderConditionOnArrivalLabel = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_condition_on_arrival_label);
        k.d(workOrderConditionOnArrivalLabel, "work_order_condition_on_arrival_label");
        workOrderConditionOnArrivalLabel.setVisibility(android.view.View.VISIBLE);
        TextView workOrderDetailConditionOnArrival = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_condition_on_arrival);
        k.d(workOrderDetailConditionOnArrival, "work_order_detail_condition_on_arrival");
        workOrderDetailConditionOnArrival.setText(text);
        TextView workOrderDetailConditionOnArrival2 = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_condition_on_arrival);
        k.d(workOrderDetailConditionOnArrival2, "work_order_detail_condition_on_arrival");
        workOrderDetailConditionOnArrival2.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void showEntrapment(String text) {
        k.e(text, "entrapment");
        ViewGroup workOrderDetailInformationContainer = (LinearLayoutCompat) _$_findCachedViewById(R.id.work_order_detail_information_container);
        k.d(workOrderDetailInformationContainer, "work_order_detail_information_container");
        workOrderDetailInformationContainer.setVisibility(android.view.View.VISIBLE);
        TextView workOrderEntrapmentLabel = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_entrapment_label);
        k.d(workOrderEntrapmentLabel, "work_order_entrapment_label");
        workOrderEntrapmentLabel.setVisibility(android.view.View.VISIBLE);
        ((com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_entrapment)).setTranslation(text);
        TextView workOrderDetailEntrapment = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_entrapment);
        k.d(workOrderDetailEntrapment, "work_order_detail_entrapment");
        workOrderDetailEntrapment.setVisibility(android.view.View.VISIBLE);
    }


    @Override
    public void showTwentyForSevenBadge(boolean show) {
        // The badge is only ever made visible here. Passing false leaves its current visibility
        // unchanged.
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
        k.e(feedbackComments, "feedbackComments");
        SummaryBubbleView workOrderCustomerComments = (SummaryBubbleView) _$_findCachedViewById(R.id.work_order_customer_comments);
        k.d(workOrderCustomerComments, "work_order_customer_comments");
        // The note text view is looked up through the bubble's own cache, using the same id that
        // the technician comments bubble uses.
        com.jalveria.kcolapp.widgets.TextView summaryBubbleViewTechnicianNote = (com.jalveria.kcolapp.widgets.TextView) workOrderCustomerComments._$_findCachedViewById(R.id.summary_buble_view_technician_note);
        k.d(summaryBubbleViewTechnicianNote, "work_order_customer_comm\u2026uble_view_technician_note");
        com.jalveria.kcolapp.widgets.TextView summaryBubbleViewTechnicianNote2 = summaryBubbleViewTechnicianNote;
        summaryBubbleViewTechnicianNote2.setText(feedbackComments);
        SummaryBubbleView workOrderCustomerComments2 = (SummaryBubbleView) _$_findCachedViewById(R.id.work_order_customer_comments);
        k.d(workOrderCustomerComments2, "work_order_customer_comments");
        workOrderCustomerComments2.setVisibility(android.view.View.VISIBLE);
    }

    /**
     *  Show notes from technician
     */
    @Override
    public void showTechnicianComments(@org.jetbrains.annotations.NotNull String technicianComments) {
        k.e(technicianComments, "technicianComments");
        SummaryBubbleView workOrderDetailTechnicianComments = (SummaryBubbleView) _$_findCachedViewById(R.id.work_order_detail_technician_comments);
        k.d(workOrderDetailTechnicianComments, "work_order_detail_technician_comments");
        com.jalveria.kcolapp.widgets.TextView summaryBubbleViewTechnicianNote = (com.jalveria.kcolapp.widgets.TextView) workOrderDetailTechnicianComments._$_findCachedViewById(R.id.summary_buble_view_technician_note);
        k.d(summaryBubbleViewTechnicianNote, "work_order_detail_techni\u2026uble_view_technician_note");
        com.jalveria.kcolapp.widgets.TextView summaryBubbleViewTechnicianNote2 = summaryBubbleViewTechnicianNote;
        summaryBubbleViewTechnicianNote2.setText(technicianComments);
        SummaryBubbleView workOrderDetailTechnicianComments2 = (SummaryBubbleView) _$_findCachedViewById(R.id.work_order_detail_technician_comments);
        k.d(workOrderDetailTechnicianComments2, "work_order_detail_technician_comments");
        workOrderDetailTechnicianComments2.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void showLoading() {
        // Loading hides the whole fragment root and shows a grey overlay that lives in the
        // activity layout, not in this fragment. showContent reverses both steps.
        View view = getView();
        if (view != null) {
            view.setVisibility(android.view.View.GONE);
        }
        Activity activity = getActivity();
        if (activity != null) {
            RelativeLayout relativeLayoutLoadingGrayOverlay = (RelativeLayout) activity.findViewById(R.id.relative_layout_loading_grey_overlay);
            // Activities whose layout has no overlay view are tolerated; only the fragment root is
            // hidden then.
            if (relativeLayoutLoadingGrayOverlay != null) {
                relativeLayoutLoadingGrayOverlay.setVisibility(View.VISIBLE);
            }
        }
    }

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

    @Override
    public String requireOrderUrl() {
        // Expects the ORDER_URL argument to be present, because getOrderUrl returns null when it
        // is not.
        String orderUrl = getOrderUrl();
        k.c(orderUrl);
        k.d(orderUrl, "orderUrl!!");
        return orderUrl;
    }

    @Override
    public void showBuildingName(String text) {
        k.e(text, "buildingName");
        TextView workOrderDetailLocal = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_local);
        k.d(workOrderDetailLocal, "work_order_detail_local");
        workOrderDetailLocal.setText(text);
    }

    @Override
    public void showEquipmentName(String text) {
        k.e(text, "equipmentName");
        TextView workOrderDetailEquipmentName = (com.jalveria.kcolapp.widgets.TextView) _$_findCachedViewById(R.id.work_order_detail_equipment_name);
        k.d(workOrderDetailEquipmentName, "work_order_detail_equipment_name");
        workOrderDetailEquipmentName.setText(text);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super so the cache is emptied once the old hierarchy is gone. The next
        // onCreateView then starts with fresh lookups.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        k.e(view, "view");
        // The presenter is started only after super.onViewCreated, so its show calls find the
        // inflated views through getView.
        super.onViewCreated(view, savedInstanceState);
        Presenter presenter2 = this.presenter;
        if (presenter2 != null) {
            presenter2.start();
        } else {
            // Reached when setPresenter was not called before the view was created. The branch
            // ends in throw null, which raises a NullPointerException.
            k.p("presenter");
            throw null;
        }
    }

    /**
     * Hides the loading overlay before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        // Clears the activity-level loading overlay before super.onDestroy. Without this, an
        // overlay shown by showLoading would stay over the activity after this fragment is gone.
        showContent();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Callback for the force update check. It logs every result and shows the dialog only when
        // the result is true.
        final class ForceUpdateCallback extends l implements f.j0.c.l {
            ForceUpdateCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                // The argument is unboxed, so a null Boolean would throw a NullPointerException
                // here.
                invoke(((Boolean) obj).booleanValue());
                return b0.a;
            }

            public final void invoke(boolean forceUpdate) {
                AppLogger companion = AppLogger.instance;
                StringBuilder sb = new StringBuilder();
                sb.append("WorkOrderFragment.onResume().forceUpdate= ");
                sb.append(forceUpdate);
                companion.logValue("KMForceUpdate", sb.toString());
                if (forceUpdate) {
                    showForceUpdateDialog();
                }
            }
        }
        ForceUpdateCallback callback = new ForceUpdateCallback();
        // The check is started on every resume, before super.onResume.
        new ForceUpdateChecker().checkForceUpdate(callback);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        k.e(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_work_order_details, container, false);
    }

    @Override
    public View _$_findCachedViewById(int i) {
        // The cache is created on first use, so lookups before any view exists cost nothing extra.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                // No view yet, which happens before onCreateView or after the view is destroyed.
                // Nothing is cached, so a later call can still find the real view.
                return null;
            }
            view = view2.findViewById(i);
            // A null result is stored too. The next get returns null for it again, so the view is
            // looked up once more on each call.
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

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
        private Companion() {
        }

        /**
         * The bundle should carry the ORDER_URL key read by OrderUrlLambda. requireOrderUrl
         * depends on it.
         */
        public final WorkOrderDetailsFragment newInstance(Bundle arguments) {
            WorkOrderDetailsFragment fragment = new WorkOrderDetailsFragment();
            fragment.setArguments(arguments);
            return fragment;
        }

        /**
         * Delegates to the private constructor; the argument is not used.
         */
        public Companion(f.j0.d.g_2 marker) {
            this();
        }
    }

    /**
     * Must be called before onViewCreated, which starts the presenter and fails when none is set.
     */
    public final void setPresenter(@NotNull WorkOrderPresenter presenter) {
        k.e(presenter, "<set-?>");
        this.presenter = presenter;
    }

    /**
     * Single shared instance, used as WorkOrderDetailsFragment.Companion.newInstance(arguments).
     */
    public static final Companion Companion = new Companion(null);
}
