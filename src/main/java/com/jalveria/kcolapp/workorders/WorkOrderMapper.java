/*
 * Converts backend work-order models into the view models the UI uses, and supplies the parsing
 * helpers that conversion needs. A list entry maps only its id, trimmed equipment number, activity
 * type and entrapment flag. The detail mapping parses up to five timestamps with parseDate, turns
 * the simplified status letter into a text key, replaces several missing strings with empty ones
 * and computes a time-zone offset. All methods are static and keep no state.
 */
package com.jalveria.kcolapp.workorders;

import com.jalveria.kcolapp.models.api.work_orders.WorkOrderDetailDataModel;
import com.jalveria.kcolapp.models.api.work_orders.WorkOrdersExtendedDataModel;
import com.jalveria.kcolapp.models.view.WorkOrderDetailsViewModel;
import com.jalveria.kcolapp.models.view.WorkOrderEnumType;
import com.jalveria.kcolapp.models.view.WorkOrderViewModel;

import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class WorkOrderMapper {

    /**
     * Public entry point; it only delegates to the private mapping below.
     */
    public static final WorkOrderViewModel toWorkOrderViewModel(
        WorkOrdersExtendedDataModel.ServiceOrders.ServiceOrder serviceOrder
    ) {
        return WorkOrderMapper.mapToWorkOrderViewModel(serviceOrder);
    }

    /**
     * Map Backend ServiceOrder to ui used WorkOrderViewModel
     */
    private static final WorkOrderViewModel mapToWorkOrderViewModel(
        WorkOrdersExtendedDataModel.ServiceOrders.ServiceOrder serviceOrder) {
        String serviceOrderNumber =   serviceOrder.getServiceOrderId();
        WorkOrderEnumType activityType   = WorkOrderEnumType.Companion.fromActivityType(serviceOrder.getActivityType());
        // Leading zeros are stripped, so "000012345" becomes "12345" and "0000" becomes an empty
        // string.
        String equipmentNumber = StringsKt.trimStart(serviceOrder.getEquipmentNumber(), '0');
        boolean entrapment = serviceOrder.getEntrapment();
        // the mask 32752 leaves every parameter after entrapment at its default value
        return new WorkOrderViewModel(serviceOrderNumber, equipmentNumber, activityType, entrapment);
    }


    /**
     * Converts an offset like "+hhmm" or "-hhmm" to milliseconds; any other length gives 0.
     */
    public static final int getOffsetFromTimeZone(String timeZone) {
        // Only the exact five-character form is parsed, so "Z", "+05:30" or an empty string all
        // yield 0 rather than an error.
        if (timeZone.length() != 5) {
            return 0;
        }
        int sign;
        // Any first character other than '-' counts as positive, including '+' or a digit.
        if(CharsKt.equals(timeZone.charAt(0), '-', true)){
            sign = -1;
        }else {
            sign = 1;
        }
        // Non-numeric text in either pair makes Integer.parseInt throw NumberFormatException to
        // the caller.
        int hours = Integer.parseInt(timeZone.subSequence(1, 3).toString());
        int minutes = Integer.parseInt(timeZone.subSequence(3, 5).toString());

        // Example: "-0530" gives 5 hours and 30 minutes, so 330 minutes, then 19,800,000 ms,
        // returned as -19,800,000; values are not range-checked, so "+9999" gives 6039 minutes,
        // 362,340,000 ms, still within int.
        minutes += 60 * hours;
        minutes *= 60;
        minutes *= 1000;
        return minutes * sign;
    }

    /**
     * The switch compares with String.equals, so only the single upper-case letters A to H match;
     * lower case, longer codes and null all give the error key.
     */
    private static final String toSimplifiedStatusKey(String simplifiedStatus) {

        if (simplifiedStatus == null) {
            return "km3ErrorOnFetch";
        } else {
            switch (simplifiedStatus) {
                case "A":
                    return "km3WorkOrderStatusNewWorkOrder";
                case "B":
                    return "km3WorkOrderStatusPlanCreataed";
                case "C":
                    return "km3WorkOrderStatusTechnicianOnTheWay";
                case "D":
                    return "km3WorkOrderStatusWorkStarted";
                case "E":
                    return "km3WorkOrderStatusWorkOngoing";
                case "F":
                    return "km3WorkOrderStatusWaitingForWork";
                case "G":
                    return "km3WorkOrderStatusTechnicianLeft";
                case "H":
                    return "km3WorkOrderStatusWorkCompleted";
                default:
                    return "km3ErrorOnFetch";
            }
        }
    }

    public static final Date parseDate(String dateString) {
        if (!(dateString == null || dateString.length() == 0)) {

            // The quoted 'Z' is matched as a literal character after the milliseconds; a new
            // formatter is built on each call, so no SimpleDateFormat instance is shared between
            // calls.
            SimpleDateFormat ffs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                Locale.getDefault());
            try {
                return ffs.parse(dateString);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }


    /**
     * Builds the detail view model from one backend work order; the strings defaulted to "" below
     * never reach the view model as null, while the other strings and every date may be null.
     */
    public static final WorkOrderDetailsViewModel toWorkOrderDetailsViewModel(
        WorkOrderDetailDataModel.WorkOrder workOrder) {


        Date createdDate = parseDate(workOrder.getReportedDateTime());
        // A null or unknown status letter still yields a usable key instead of null.
        String simplifiedStatusKey = toSimplifiedStatusKey(workOrder.getSimplifiedStatus());
        String equipmentNumber = StringsKt.trimStart(workOrder.getEquipmentNumber(), '0');
        String ticketNumberWithDetails = workOrder.getServiceOrderNumber();
        // From here on, each field checked against null is replaced by an empty string before
        // being passed on.
        if(ticketNumberWithDetails==null){
            ticketNumberWithDetails="";
        }
        String customerEquipmentName = workOrder.getDescription();
        boolean had911 = workOrder.getEntrapment();
        String workTypeLongLabel = workOrder.getActivityType();
        String workTypeShortLabel = workOrder.getStatus();
        String statusCode = workOrder.getSimplifiedStatus();
        String workType = workOrder.getServiceOrderId();
        String failureCode = workOrder.getServiceNeedCode();
        if(failureCode==null){
            failureCode="";
        }
        String timeOnJob = workOrder.getResponseTime();
        if(timeOnJob==null){
            timeOnJob="";
        }
        String meterReading = workOrder.getReasonCode();
        if(meterReading==null){
            meterReading="";

        }
        String timezone = workOrder.getOrderType();
        Date completeDate = null;
        // Each date stays null both when its source field is missing and when its text does not
        // parse.
        if(workOrder.getFinishedDateTime()!=null){
            completeDate = parseDate(workOrder.getFinishedDateTime());
        }


        String complaintMessage = workOrder.getFeedbackToCustomer();
        Date respondedDate = null;
        if(workOrder.getEstimatedArrivalDateTime()!=null){
            respondedDate = parseDate(workOrder.getEstimatedArrivalDateTime());
        }


        String call_id = workOrder.getConditionOnArrival();
        if(call_id==null){
            call_id="";
        }
        String customerName = workOrder.getCallerName();
        String prevEquipmentNumbers = workOrder.getAssembly();
        if(prevEquipmentNumbers==null){
            prevEquipmentNumbers="";

        }
        String equipmentount = workOrder.getActivityTypeCode();
        String parns = workOrder.getTechnicianComments();


        Date startDate = null;
        String start = workOrder.getActualArrivalDate();
        if(start!=null){
            startDate =  parseDate(start);
        }



        Date arrivalDate = null;
        if(workOrder.getFirstArrivalDate()!=null){
            arrivalDate = parseDate(workOrder.getFirstArrivalDate());
        }

        // The offset comes from the fixed "+0000", so it is 0 for every work order, whatever the
        // order's own fields hold.
        int offset = getOffsetFromTimeZone("+0000");


        // Arguments are positional and several local names differ from the getters they came from,
        // for example workType holds getServiceOrderId, so any reordering must follow the getter
        // on each line above.
        WorkOrderDetailsViewModel workOrderListViewModel =  new WorkOrderDetailsViewModel(
            createdDate,
            ticketNumberWithDetails,
            simplifiedStatusKey,
            equipmentNumber,
            customerEquipmentName,
            statusCode,
            equipmentount,
            workTypeLongLabel,
            startDate,
            arrivalDate,
            workTypeShortLabel,
            had911,
            customerName,
            timezone,
            complaintMessage,
            respondedDate,
            prevEquipmentNumbers,
            failureCode,
            null,
            completeDate,
            call_id,
            meterReading,
            parns,
            timeOnJob,
            workType,
            false,
            "",
            offset
        );
        return workOrderListViewModel;
    }


}
