package com.jalveria.kcolapp.scene.workorder;

import androidx.annotation.DrawableRes;

import com.jalveria.kcolapp.scene.MvpView;

import org.jetbrains.annotations.NotNull;

/**
 * MVP View
 * Interface for Work order details view
 * Fragment:  com.jalveria.kcolapp.scene.workorder.WorkOrderDetailsFragment.java
 */
public interface WorkOrderView extends MvpView<WorkOrderPresenter> {

    /**
     * Show Work order data content
     */
    void showContent();

    /**
     * Show Work order data loading
     */
    void showLoading();

    /**
     * Show customer comments
     * @param feedbackComments comments
     */
    void showCustomerComments( @NotNull String feedbackComments );

    /**
     * Show Technician note with comments
     * @param technicianComments comments
     */
    void showTechnicianComments( @NotNull String technicianComments );

    /**
     * Show Past status and date
     * @param status past status
     * @param reportedDate reported date
     * @param arrivalDate actual arrival date
     */
    void showPastStatus( @NotNull String status, @NotNull String reportedDate, @NotNull String arrivalDate );

    /**
     *  Show simplified status description
     *  @param statusDescriptionTranslationKey Translation key, which will show as a Simplified status Label
     */
    void showStatusDescription ( @NotNull String statusDescriptionTranslationKey );

    /**
     *  Show simplified status
     *  @param status Translation key, which will show as a Simplified status Label
     */
    void showSimplifiedStatus ( @NotNull String status );

    /**
     * Show Simplified status date
     * @param simplifiedStatusDate simplified status date
     */
    void showSimplifiedStatusDate ( @NotNull String simplifiedStatusDate );

    /**
     * Show simplified status icon
     */
    void showSimplifiedStatusIcon( @DrawableRes int simplifiedStatusIcon );

    /**
     * Hide simplified status icon
     */
    void hideSimplifiedStatus( );

    /**
     * Show equipment name
     */
    void showEquipmentName( @NotNull String equipmentName );

    /**
     * Show building name
     * @param buildingName connected building name
     */
    void showBuildingName( @NotNull String buildingName );

    /**
     * Return order URL
     * @return order URL
     */
    @NotNull String requireOrderUrl();

    /**
     * Show Twenty for seven badge
     */
    void showTwentyForSevenBadge(boolean show);

    /**
     * Show Call source of the order
     * @param source    value of source in view
     */
    void showSource( @NotNull String source );

    /**
     * Show Caller name of the order
     * @param callerName    value of callerName in the view
     */
    void showCallerName( @NotNull String callerName );

    /**
     * Show Order number of the order
     * @param orderNumber    value of orderNumber in the view
     */
    void showOrderNumber( @NotNull String orderNumber );

    /**
     * Show Equipment number of the order
     * @param equipmentNumber    value of equipmentNumber in the view
     */
    void showEquipmentNumber( @NotNull String equipmentNumber );

    /**
     * Show Activity Type of the order
     * @param activityTypeKey    value of activityType in the view
     */
    void showActivityType( @NotNull String activityTypeKey );

    /**
     * Show Description of the order
     * @param description    value of description in the view
     */
    void showDescription( @NotNull String description );

    /**
     * Show Reason of the order
     * @param reason    value of reason in the view
     */
    void showReason( String reason );

    /**
     * Show Response of the order
     * @param response    value of response in the view
     */
    void showResponse( @NotNull String response );

    /**
     * Show Description of the issue of the order
     * @param descriptionOfTheIssue    value of descriptionOfTheIssue in the view
     */
    void showIssueDescription( @NotNull String descriptionOfTheIssue );

    /**
     * Show Condition on arrival of the order
     * @param conditionOnArrival    value of conditionOnArrival in the view
     */
    void showConditionOnArrival( String conditionOnArrival );

    /**
     * Show Entrapment of the order
     * @param entrapment    value of entrapment in the view
     */
    void showEntrapment( @NotNull String entrapment );
}
