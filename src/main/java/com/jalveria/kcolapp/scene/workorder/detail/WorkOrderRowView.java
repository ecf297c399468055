/*
 * Renders one work-order row: a header with order type, equipment and location, a details block
 * with date, service number and status, and equipment-state indicators. Callers pass a
 * WorkOrderViewModel to setWorkOrder, and may call loadWorkOrderDetails, which shows a spinner and
 * hands the order to a presenter built in the constructor with this row as its view. setError and
 * updateWorkOrder only forward to the optional WorkOrderCallback. Every child is reached through a
 * per-row id-to-view cache. Bind methods only toggle visibility and text, so a reused row keeps
 * whatever an untaken branch leaves untouched.
 */
package com.jalveria.kcolapp.scene.workorder.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.jalveria.kcolapp.PreferencesCache;
import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.models.view.EquipmentType;
import com.jalveria.kcolapp.models.view.WorkOrderDetailsViewModel;
import com.jalveria.kcolapp.models.view.WorkOrderEnumType;
import com.jalveria.kcolapp.models.view.WorkOrderViewModel;
import com.jalveria.kcolapp.scene.BaseActivity;
import com.jalveria.kcolapp.scene.work_order_details.view.SummaryBubbleView;
import com.jalveria.kcolapp.widgets.TextView;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * Implementing WorkOrderDetailsView lets the row be handed to its own presenter as the view; the
 * nullable callback is the only way results leave the row.
 */
public final class WorkOrderRowView extends LinearLayoutCompat implements WorkOrderDetailsView {
    /**
     * Maps view ids to children found under this row. It is created on the first lookup and never
     * cleared, so entries stay valid only while the inflated layout is kept.
     */
    private HashMap _$_findViewCache;
    private final WorkOrderDetailsPresenter presenter;
    /**
     * May be null. Both forwarding methods check for null first, so without a callback, updates
     * and errors are dropped.
     */
    private WorkOrderCallback callback;

    public interface WorkOrderCallback {
        void updateWorkOrder(WorkOrderViewModel data);

        void workingOrderDetailsNotReceived(WorkOrderViewModel workOrderViewModel);
    }

    /**
     * The shorter constructors pass null attributes and style 0, so all setup lives in the
     * three-argument form.
     */
    public WorkOrderRowView(Context context) {
        this(context, null, 0);
    }

    public WorkOrderRowView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public WorkOrderRowView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkNotNullParameter(context, "context");
        // The row passes itself as the presenter's view, so each row owns one presenter for its
        // whole life; repositories come from the shared ServiceLocator.
        this.presenter = new WorkOrderDetailsPresenterImpl(ServiceLocator.getWorkOrdersRepository(), ServiceLocator.Companion.getProfileRepository(), ServiceLocator.getContentRepository(), ServiceLocator.Companion.getEquipmentRepository(), this, null, 32, null);
        // Inflating attaches the row layout as children of this view, and every id lookup below
        // and in the bind methods depends on it having run first.
        ViewGroup.inflate(context, R.layout.view_work_order_row, this);
        // Orientation 0 is LinearLayout.HORIZONTAL.
        setOrientation(0);
        // -1 is opaque white (0xFFFFFFFF). On the next line, typeface style 1 is Typeface.BOLD,
        // applied to the status text.
        setBackgroundColor(-1);
        ((TextView) _$_findCachedViewById(R.id.orderStatus)).setTypeface(null, 1);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the row spans its parent's
        // width and is as tall as its content.
        setLayoutParams(new LinearLayoutCompat.LayoutParams(-1, -2));
    }


    /**
     * Sets the order-type label and colours statusLayout by activity type. When entrapment is
     * true, the fixed key km3Entrapment replaces the order's own localized key whatever the type.
     */
    private final void bindActivityType(WorkOrderViewModel workOrderViewModel, boolean entrapment) {
        WorkOrderEnumType activityType = workOrderViewModel.getActivityType();
        // A null type changes nothing here, not even orderType visibility; setWorkOrder hides the
        // label itself in that case.
        if (activityType != null) {
            if (entrapment) {
                ((TextView) _$_findCachedViewById(R.id.orderType)).setTranslation("km3Entrapment");
            } else {
                ((TextView) _$_findCachedViewById(R.id.orderType)).setTranslation(workOrderViewModel.getLocalizedKey());
            }
            ((TextView) _$_findCachedViewById(R.id.orderType)).setVisibility(0);
            // REPAIR gives yellow, MAINTENANCE and INSPECTION blue, CALLOUT and TROUBLESHOOTING
            // red, PREVENTIVECHECK green. Any other type leaves the background as it was, which on
            // a reused row is the previous order's colour.
            switch (activityType) {
                case REPAIR:
                    LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(R.id.statusLayout);
                    Intrinsics.checkNotNullExpressionValue(linearLayout, "statusLayout");
                    // getDrawable on a colour resource yields a plain colour drawable for the
                    // background.
                    linearLayout.setBackground(ContextCompat.getDrawable(getContext(), R.color.wo_rectangle_yellow));
                    return;
                case MAINTENANCE:
                case INSPECTION:
                    LinearLayout linearLayout2 = (LinearLayout) _$_findCachedViewById(R.id.statusLayout);
                    Intrinsics.checkNotNullExpressionValue(linearLayout2, "statusLayout");
                    linearLayout2.setBackground(ContextCompat.getDrawable(getContext(), R.color.wo_rectangle_blue));
                    return;
                case CALLOUT:
                case TROUBLESHOOTING:
                    LinearLayout linearLayout3 = (LinearLayout) _$_findCachedViewById(R.id.statusLayout);
                    Intrinsics.checkNotNullExpressionValue(linearLayout3, "statusLayout");
                    linearLayout3.setBackground(ContextCompat.getDrawable(getContext(), R.color.wo_rectangle_red));
                    return;
                case PREVENTIVECHECK:
                    LinearLayout linearLayout4 = (LinearLayout) _$_findCachedViewById(R.id.statusLayout);
                    Intrinsics.checkNotNullExpressionValue(linearLayout4, "statusLayout");
                    linearLayout4.setBackground(ContextCompat.getDrawable(getContext(), R.color.wo_rectangle_green));
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Shows the completed icon only when the simplified status equals "H".
     */
    private final void bindCompletedIcon(WorkOrderDetailsViewModel workOrderDetailsViewModel) {
        ImageView imageView;
        int i;
        // areEqual is null-safe, so a null status takes the hiding branch rather than throwing.
        if (Intrinsics.areEqual(workOrderDetailsViewModel.getSimplifiedStatus(), "H")) {
            imageView = (ImageView) _$_findCachedViewById(R.id.completed);
            Intrinsics.checkNotNullExpressionValue(imageView, "completed");
            i = 0;
        } else {
            imageView = (ImageView) _$_findCachedViewById(R.id.completed);
            Intrinsics.checkNotNullExpressionValue(imageView, "completed");
            // 4 is INVISIBLE, which keeps the icon's space so the row layout does not shift
            // between completed and open orders.
            i = 4;
        }
        imageView.setVisibility(i);
    }

    /**
     * Shows the equipment type's own image resource, or hides the icon when there is no type.
     */
    private final void bindEquipmentIcon(EquipmentType equipmentType) {
        ImageView imageView;
        int i;
        if (equipmentType != null) {
            ((ImageView) _$_findCachedViewById(R.id.equipmentIcon)).setImageResource(equipmentType.resId());
            imageView = (ImageView) _$_findCachedViewById(R.id.equipmentIcon);
            Intrinsics.checkNotNullExpressionValue(imageView, "equipmentIcon");
            i = 0;
        } else {
            imageView = (ImageView) _$_findCachedViewById(R.id.equipmentIcon);
            Intrinsics.checkNotNullExpressionValue(imageView, "equipmentIcon");
            i = 4;
        }
        imageView.setVisibility(i);
    }

    /**
     * Copies address and equipment description into their text views and always makes both
     * visible, even when the values are null or empty.
     */
    private final void bindLocation(WorkOrderViewModel workOrderViewModel) {
        android.widget.TextView textView = (android.widget.TextView) _$_findCachedViewById(R.id.buildingLocation);
        Intrinsics.checkNotNullExpressionValue(textView, "buildingLocation");
        textView.setText(workOrderViewModel.getAddress());
        android.widget.TextView textView2 = (android.widget.TextView) _$_findCachedViewById(R.id.buildingLocation);
        Intrinsics.checkNotNullExpressionValue(textView2, "buildingLocation");
        textView2.setVisibility(0);
        android.widget.TextView textView3 = (android.widget.TextView) _$_findCachedViewById(R.id.equipmentNameNumber);
        Intrinsics.checkNotNullExpressionValue(textView3, "equipmentNameNumber");
        textView3.setText(workOrderViewModel.getEquipmentDesc());
        android.widget.TextView textView4 = (android.widget.TextView) _$_findCachedViewById(R.id.equipmentNameNumber);
        Intrinsics.checkNotNullExpressionValue(textView4, "equipmentNameNumber");
        textView4.setVisibility(0);
    }

    /**
     * Hides the equipment icon, 24/7 icon and out-of-order label. The two icons become INVISIBLE
     * (4) and keep their space, while the label becomes GONE (8) and collapses.
     */
    private final void resetIndicators() {
        ImageView imageView = (ImageView) _$_findCachedViewById(R.id.equipmentIcon);
        Intrinsics.checkNotNullExpressionValue(imageView, "equipmentIcon");
        imageView.setVisibility(4);
        TextView textView = (TextView) _$_findCachedViewById(R.id.outOfOrderTv);
        Intrinsics.checkNotNullExpressionValue(textView, "outOfOrderTv");
        textView.setVisibility(8);
        ImageView imageView2 = (ImageView) _$_findCachedViewById(R.id.twentyForSevenIv);
        Intrinsics.checkNotNullExpressionValue(imageView2, "twentyForSevenIv");
        imageView2.setVisibility(4);
    }

    /**
     * True shows the details arrow and collapses moreLayout; false does the reverse. Exactly one
     * of the two is visible after each call.
     */
    public final void setDetailsExpanded(boolean showArrow) {
        if (showArrow) {
            ImageView imageView = (ImageView) _$_findCachedViewById(R.id.details_arrow);
            Intrinsics.checkNotNullExpressionValue(imageView, "details_arrow");
            imageView.setVisibility(0);
            LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(R.id.moreLayout);
            Intrinsics.checkNotNullExpressionValue(linearLayout, "moreLayout");
            linearLayout.setVisibility(8);
            return;
        }
        ImageView imageView2 = (ImageView) _$_findCachedViewById(R.id.details_arrow);
        Intrinsics.checkNotNullExpressionValue(imageView2, "details_arrow");
        imageView2.setVisibility(8);
        LinearLayout linearLayout2 = (LinearLayout) _$_findCachedViewById(R.id.moreLayout);
        Intrinsics.checkNotNullExpressionValue(linearLayout2, "moreLayout");
        linearLayout2.setVisibility(0);
    }

    /**
     * Looks up a child by id once and reuses it. For example, the first call for orderStatus runs
     * findViewById and stores the result, and later calls read the map.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        // The int id is boxed to an Integer key. A stored null reads the same as a miss, so an id
        // not found earlier is searched again on the next call.
        View view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(i, view);
        }
        return view;
    }

    /**
     * Casts the context. It throws ClassCastException if the row was built with a context that is
     * not a BaseActivity.
     */
    @Override
    public BaseActivity activity() {
        return (BaseActivity) getContext();
    }

    /**
     * Reports the view's activated flag, not whether it is attached or shown.
     */
    @Override
    public boolean isActive() {
        return isActivated();
    }

    /**
     * Delegates to the interface's shared logout helper, passing this row.
     */
    @Override
    public void logout() {
        WorkOrderDetailsView.ViewDefaults.logout(this);
    }

    /**
     * Sets the equipment icon, 24/7 icon and out-of-order label from the model. Rows opened from
     * equipment or from upcoming-completed lists instead get every indicator hidden.
     */
    public void bindEquipmentState(WorkOrderViewModel workOrderViewModel) {
        Intrinsics.checkNotNullParameter(workOrderViewModel, "workOrderViewModel");
        // This early return skips all three indicators, so they stay hidden regardless of the
        // model's equipment values.
        if (workOrderViewModel.getFromEquipment() || workOrderViewModel.getFromUpcomingCompleted()) {
            resetIndicators();
            return;
        }
        // Binding the icon first means a null equipment type hides it, while the 24/7 and
        // out-of-order checks below still run.
        bindEquipmentIcon(workOrderViewModel.getEquipmentType());
        if (workOrderViewModel.isTwentyForSeven()) {
            ImageView imageView = (ImageView) _$_findCachedViewById(R.id.twentyForSevenIv);
            Intrinsics.checkNotNullExpressionValue(imageView, "twentyForSevenIv");
            imageView.setVisibility(0);
        } else {
            ImageView imageView2 = (ImageView) _$_findCachedViewById(R.id.twentyForSevenIv);
            Intrinsics.checkNotNullExpressionValue(imageView2, "twentyForSevenIv");
            imageView2.setVisibility(4);
        }
        Boolean equipmentOutOfOrder = workOrderViewModel.getEquipmentOutOfOrder();
        // checkNotNull throws NullPointerException when the out-of-order flag is null, so callers
        // must always set it for rows that reach this point.
        Intrinsics.checkNotNull(equipmentOutOfOrder);
        if (equipmentOutOfOrder) {
            TextView textView = (TextView) _$_findCachedViewById(R.id.outOfOrderTv);
            Intrinsics.checkNotNullExpressionValue(textView, "outOfOrderTv");
            textView.setVisibility(0);
            return;
        }
        TextView textView2 = (TextView) _$_findCachedViewById(R.id.outOfOrderTv);
        Intrinsics.checkNotNullExpressionValue(textView2, "outOfOrderTv");
        textView2.setVisibility(8);
    }

    public final WorkOrderCallback getCallback() {
        return this.callback;
    }

    /**
     * Collapses the equipment details container with GONE; nothing in this class shows it again.
     */
    public void hideEquipmentDetails() {
        LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(R.id.equipmentdDetailsContainer);
        Intrinsics.checkNotNullExpressionValue(linearLayout, "equipmentdDetailsContainer");
        linearLayout.setVisibility(8);
    }

    /**
     * Starts a details fetch for the order. A null or empty id hides the spinner and returns
     * without calling the presenter, leaving detailsContainer as it was.
     */
    public void loadWorkOrderDetails(WorkOrderViewModel workOrderViewModel) {
        Intrinsics.checkNotNullParameter(workOrderViewModel, "data");
        CharSequence id = workOrderViewModel.getId();
        if (id == null || id.length() == 0) {
            ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(R.id.loadingDetailsProgressBar);
            Intrinsics.checkNotNullExpressionValue(progressBar, "loadingDetailsProgressBar");
            progressBar.setVisibility(8);
            return;
        }
        ProgressBar progressBar2 = (ProgressBar) _$_findCachedViewById(R.id.loadingDetailsProgressBar);
        Intrinsics.checkNotNullExpressionValue(progressBar2, "loadingDetailsProgressBar");
        // The spinner shows and details hide before the presenter call; setWorkOrder later
        // reverses both when details or an error arrive.
        progressBar2.setVisibility(0);
        LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(R.id.detailsContainer);
        Intrinsics.checkNotNullExpressionValue(linearLayout, "detailsContainer");
        linearLayout.setVisibility(8);
        this.presenter.loadWorkOrder(workOrderViewModel);
    }

    public final void setCallback(WorkOrderCallback workOrderCallback) {
        this.callback = workOrderCallback;
    }

    /**
     * Passes a failed details load on to the callback, if one is set.
     */
    @Override
    public void setError(WorkOrderViewModel workOrderViewModel) {
        Intrinsics.checkNotNullParameter(workOrderViewModel, "workOrderViewModel");
        WorkOrderCallback workOrderCallback = this.callback;
        if (workOrderCallback != null) {
            workOrderCallback.workingOrderDetailsNotReceived(workOrderViewModel);
        }
    }

    /**
     * Fills the status image, status text and comment bubble from the order's details. With null
     * details nothing changes, including the equipment container.
     */
    public void setMostUrgentView(WorkOrderViewModel workOrderViewModel) {
        Intrinsics.checkNotNullParameter(workOrderViewModel, "workOrderViewModel");
        WorkOrderDetailsViewModel workOrderDetailsViewModel = workOrderViewModel.getWorkOrderDetailsViewModel();
        if (workOrderDetailsViewModel != null) {
            LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(R.id.equipmentdDetailsContainer);
            Intrinsics.checkNotNullExpressionValue(linearLayout, "equipmentdDetailsContainer");
            linearLayout.setVisibility(8);
            boolean commentsEmpty = true;
            // A null simplified status hides the image; otherwise the image uses the resource
            // returned by getProgressBar.
            if (workOrderDetailsViewModel.getSimplifiedStatus() == null) {
                AppCompatImageView appCompatImageView = (AppCompatImageView) _$_findCachedViewById(R.id.workOrdeDetailSimplifiedStatus);
                Intrinsics.checkNotNullExpressionValue(appCompatImageView, "workOrdeDetailSimplifiedStatus");
                appCompatImageView.setVisibility(8);
            } else {
                ((AppCompatImageView) _$_findCachedViewById(R.id.workOrdeDetailSimplifiedStatus)).setImageResource(workOrderDetailsViewModel.getProgressBar());
                AppCompatImageView appCompatImageView2 = (AppCompatImageView) _$_findCachedViewById(R.id.workOrdeDetailSimplifiedStatus);
                Intrinsics.checkNotNullExpressionValue(appCompatImageView2, "workOrdeDetailSimplifiedStatus");
                appCompatImageView2.setVisibility(0);
            }
            ((TextView) _$_findCachedViewById(R.id.orderStatus)).setTranslation(workOrderDetailsViewModel.getStatusText());
            CharSequence feedbackToCustomer = workOrderDetailsViewModel.getFeedbackToCustomer();
            // Customer feedback wins over technician comments. With feedback "Door fixed" and
            // comments "Replaced cable", the bubble shows "Door fixed" and returns before comments
            // are read.
            if (!(feedbackToCustomer == null || feedbackToCustomer.length() == 0)) {
                SummaryBubbleView summaryBubbleView = (SummaryBubbleView) _$_findCachedViewById(R.id.workOrderDetailTechnicianComments);
                Intrinsics.checkNotNullExpressionValue(summaryBubbleView, "workOrderDetailTechnicianComments");
                summaryBubbleView.setVisibility(0);
                ((SummaryBubbleView) _$_findCachedViewById(R.id.workOrderDetailTechnicianComments)).setText(workOrderDetailsViewModel.getFeedbackToCustomer());
                return;
            }
            CharSequence technicianComments = workOrderDetailsViewModel.getTechnicianComments();
            // commentsEmpty starts true and turns false only for non-null, non-empty comments.
            if (!(technicianComments == null || technicianComments.length() == 0)) {
                commentsEmpty = false;
            }
            if (!commentsEmpty) {
                SummaryBubbleView summaryBubbleView2 = (SummaryBubbleView) _$_findCachedViewById(R.id.workOrderDetailTechnicianComments);
                Intrinsics.checkNotNullExpressionValue(summaryBubbleView2, "workOrderDetailTechnicianComments");
                summaryBubbleView2.setVisibility(0);
                ((SummaryBubbleView) _$_findCachedViewById(R.id.workOrderDetailTechnicianComments)).setText(workOrderDetailsViewModel.getTechnicianComments());
                return;
            }
            // Neither text is present, so the bubble collapses with GONE.
            SummaryBubbleView summaryBubbleView3 = (SummaryBubbleView) _$_findCachedViewById(R.id.workOrderDetailTechnicianComments);
            Intrinsics.checkNotNullExpressionValue(summaryBubbleView3, "workOrderDetailTechnicianComments");
            summaryBubbleView3.setVisibility(8);
        }
    }

    /**
     * Hides the status image and comment bubble used by setMostUrgentView, leaving every other
     * field as it was.
     */
    public void setOtherOnGoinView(WorkOrderViewModel workOrderViewModel) {
        Intrinsics.checkNotNullParameter(workOrderViewModel, "workOrderViewModel");
        AppCompatImageView appCompatImageView = (AppCompatImageView) _$_findCachedViewById(R.id.workOrdeDetailSimplifiedStatus);
        Intrinsics.checkNotNullExpressionValue(appCompatImageView, "workOrdeDetailSimplifiedStatus");
        appCompatImageView.setVisibility(8);
        SummaryBubbleView summaryBubbleView = (SummaryBubbleView) _$_findCachedViewById(R.id.workOrderDetailTechnicianComments);
        Intrinsics.checkNotNullExpressionValue(summaryBubbleView, "workOrderDetailTechnicianComments");
        summaryBubbleView.setVisibility(8);
    }

    /**
     * Checks that the cache is non-null and keeps no reference to it.
     */
    public final void setSharedPreferencesManager(PreferencesCache preferencesCache) {
        Intrinsics.checkNotNullParameter(preferencesCache, "sharedPreferencesManager");
    }

    /**
     * Binding order matters. Header fields come first, then the details block, whose outcome
     * decides which of three states the row ends in. With a null activity type the order type is
     * hidden; an order with a type (bindActivityType) or the error branch below shows it again.
     */
    public final void setWorkOrder(WorkOrderViewModel workOrderViewModel) {
        // Throws NullPointerException for a null model before any view changes.
        Intrinsics.checkNotNullParameter(workOrderViewModel, "data");
        // Header fields are bound only when there is an activity type. Without one, equipment
        // indicators and location keep their previous values.
        if (workOrderViewModel.getActivityType() != null) {
            bindActivityType(workOrderViewModel, workOrderViewModel.getEntrapment());
            bindEquipmentState(workOrderViewModel);
            bindLocation(workOrderViewModel);
        } else {
            TextView textView = (TextView) _$_findCachedViewById(R.id.orderType);
            Intrinsics.checkNotNullExpressionValue(textView, "orderType");
            textView.setVisibility(8);
        }
        // With no loading error, details are bound if present; the error branch after this block
        // shows the order type and details with "NO DATA".
        if (!workOrderViewModel.getErrorLoading()) {
            WorkOrderDetailsViewModel workOrderDetailsViewModel = workOrderViewModel.getWorkOrderDetailsViewModel();
            if (workOrderDetailsViewModel != null) {
                ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(R.id.loadingDetailsProgressBar);
                Intrinsics.checkNotNullExpressionValue(progressBar, "loadingDetailsProgressBar");
                progressBar.setVisibility(8);
                LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(R.id.detailsContainer);
                Intrinsics.checkNotNullExpressionValue(linearLayout, "detailsContainer");
                linearLayout.setVisibility(0);
                // The completed icon is bound before the date and number, so it reflects the
                // current details even if a later step throws.
                bindCompletedIcon(workOrderDetailsViewModel);
                // The date is shown only when a simplified status exists; a null status hides it
                // even if a date string is present.
                if (workOrderDetailsViewModel.getSimplifiedStatus() != null) {
                    android.widget.TextView textView2 = (android.widget.TextView) _$_findCachedViewById(R.id.orderDate);
                    Intrinsics.checkNotNullExpressionValue(textView2, "orderDate");
                    textView2.setText(workOrderDetailsViewModel.getShownDateString());
                    android.widget.TextView textView3 = (android.widget.TextView) _$_findCachedViewById(R.id.orderDate);
                    Intrinsics.checkNotNullExpressionValue(textView3, "orderDate");
                    textView3.setVisibility(0);
                } else {
                    android.widget.TextView textView4 = (android.widget.TextView) _$_findCachedViewById(R.id.orderDate);
                    Intrinsics.checkNotNullExpressionValue(textView4, "orderDate");
                    textView4.setVisibility(8);
                }
                // This assumes a non-null number; length() on null throws. For "12345" the text
                // becomes "#12345" and the view is shown again, as a reused row may have hidden it.
                if (workOrderDetailsViewModel.getServiceOrderNumber().length() > 0) {
                    android.widget.TextView textView5 = (android.widget.TextView) _$_findCachedViewById(R.id.serviceOrderNumber);
                    Intrinsics.checkNotNullExpressionValue(textView5, "serviceOrderNumber");
                    String format = String.format("#%s", workOrderDetailsViewModel.getServiceOrderNumber());
                    Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
                    textView5.setText(format);
                    textView5.setVisibility(0);
                } else {
                    android.widget.TextView textView6 = (android.widget.TextView) _$_findCachedViewById(R.id.serviceOrderNumber);
                    Intrinsics.checkNotNullExpressionValue(textView6, "serviceOrderNumber");
                    textView6.setVisibility(8);
                }
                // A status key returns early and leaves the date and details visible. Without one,
                // control falls through and hides them, though the number was already set.
                String statusDescriptionTranslationKey = workOrderDetailsViewModel.getStatusDescriptionTranslationKey();
                if (statusDescriptionTranslationKey != null) {
                    ((TextView) _$_findCachedViewById(R.id.orderStatus)).setTranslation(statusDescriptionTranslationKey);
                    return;
                }
            }
            // Reached without details or without a status description key: hide date and details.
            android.widget.TextView textView7 = (android.widget.TextView) _$_findCachedViewById(R.id.orderDate);
            Intrinsics.checkNotNullExpressionValue(textView7, "orderDate");
            textView7.setVisibility(8);
            LinearLayout linearLayout2 = (LinearLayout) _$_findCachedViewById(R.id.detailsContainer);
            Intrinsics.checkNotNullExpressionValue(linearLayout2, "detailsContainer");
            linearLayout2.setVisibility(8);
            return;
        }
        // Error state: the spinner hides and both orderType and detailsContainer are forced
        // visible, even if the null-type branch above just hid orderType.
        ProgressBar progressBar2 = (ProgressBar) _$_findCachedViewById(R.id.loadingDetailsProgressBar);
        Intrinsics.checkNotNullExpressionValue(progressBar2, "loadingDetailsProgressBar");
        progressBar2.setVisibility(8);
        TextView textView8 = (TextView) _$_findCachedViewById(R.id.orderType);
        Intrinsics.checkNotNullExpressionValue(textView8, "orderType");
        textView8.setVisibility(0);
        LinearLayout linearLayout3 = (LinearLayout) _$_findCachedViewById(R.id.detailsContainer);
        Intrinsics.checkNotNullExpressionValue(linearLayout3, "detailsContainer");
        linearLayout3.setVisibility(0);
        TextView textView9 = (TextView) _$_findCachedViewById(R.id.orderStatus);
        Intrinsics.checkNotNullExpressionValue(textView9, "orderStatus");
        // Plain setText places the literal text "NO DATA" without going through the translation
        // lookup used by setTranslation.
        textView9.setText("NO DATA");
    }

    /**
     * Forwards a refreshed order to the callback when one is set; without a callback the update is
     * dropped.
     */
    @Override
    public void updateWorkOrder(WorkOrderViewModel workOrderViewModel) {
        Intrinsics.checkNotNullParameter(workOrderViewModel, "workOrderViewModel");
        WorkOrderCallback workOrderCallback = this.callback;
        if (workOrderCallback != null) {
            workOrderCallback.updateWorkOrder(workOrderViewModel);
        }
    }

    // Default-argument constructor: bit 2 of the mask drops the attribute set, bit 4 the style attribute.
    public WorkOrderRowView(Context context, AttributeSet attributeSet, int i, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // For example, mask 6 sets both bits and gives (context, null, 0); mask 0 keeps the given
        // attributes and style.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : i);
    }
}
