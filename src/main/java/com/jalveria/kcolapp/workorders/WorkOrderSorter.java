/*
 * Orders work orders for display. Both methods group the input by activity type and join the
 * groups in the fixed order callout, troubleshooting, repair, maintenance, preventive check,
 * inspection. They then stably sort the result by entrapment in descending order, so entrapment
 * decides first and the group order breaks ties. sortByEquipment first keeps only the orders for
 * one equipment number. Each call builds and returns a new list and leaves the input untouched.
 */
package com.jalveria.kcolapp.workorders;

import com.jalveria.kcolapp.models.view.WorkOrderEnumType;
import com.jalveria.kcolapp.models.view.WorkOrderViewModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

public final class WorkOrderSorter {
    /**
     * Returns an empty list when the input is empty or when no order matches the equipment number.
     */
    public static final List<WorkOrderViewModel> sortByEquipment(String equipmentNumber, List<? extends WorkOrderViewModel> workOrders) {
        List sorted_result_list = new ArrayList();
        List equipment_related_work_orders = new ArrayList();
        for (WorkOrderViewModel workOrderViewModel : workOrders) {
            // areEqual is null-safe: a null equipmentNumber selects exactly the orders whose
            // number is also null.
            if (Intrinsics.areEqual(workOrderViewModel.getEquipmentNumber(), equipmentNumber)) {
                equipment_related_work_orders.add(workOrderViewModel);
            }
        }
        LinkedHashMap equipment_related_work_orders_container_by_type = new LinkedHashMap();
        for (Object element : equipment_related_work_orders) {
            WorkOrderViewModel workOrder = (WorkOrderViewModel) element;
            WorkOrderEnumType activityType = workOrder.getActivityType();
            Object group = equipment_related_work_orders_container_by_type.get(activityType);
            if (group == null) {
                ArrayList newGroup = new ArrayList();
                equipment_related_work_orders_container_by_type.put(activityType, newGroup);
                group = newGroup;
            }
            ((List) group).add(element);
        }
        // A LinkedHashMap of lists keeps each group's orders in their input order, which the
        // stable sort later preserves among equal entrapments.
        LinkedHashMap workorders_container_by_type = new LinkedHashMap();
        for (Object element : equipment_related_work_orders) {
            WorkOrderViewModel workOrder = (WorkOrderViewModel) element;
            WorkOrderEnumType activityType = workOrder.getActivityType();
            Object group = workorders_container_by_type.get(activityType);
            if (group == null) {
                ArrayList newGroup = new ArrayList();
                workorders_container_by_type.put(activityType, newGroup);
                group = newGroup;
            }
            ((List) group).add(element);
        }
        // Collect the groups in a fixed activity type order
        List<WorkOrderViewModel> callout = (List) workorders_container_by_type.get(WorkOrderEnumType.CALLOUT);
        if (callout != null) {
            sorted_result_list.addAll(callout);
        }
        List<WorkOrderViewModel> troubleshooting = (List) workorders_container_by_type.get(WorkOrderEnumType.TROUBLESHOOTING);
        if (troubleshooting != null) {
            sorted_result_list.addAll(troubleshooting);
        }
        List<WorkOrderViewModel> repair = (List) workorders_container_by_type.get(WorkOrderEnumType.REPAIR);
        if (repair != null) {
            sorted_result_list.addAll(repair);
        }
        List<WorkOrderViewModel> maintenance = (List) workorders_container_by_type.get(WorkOrderEnumType.MAINTENANCE);
        if (maintenance != null) {
            sorted_result_list.addAll(maintenance);
        }
        List<WorkOrderViewModel> preventive_check = (List) workorders_container_by_type.get(WorkOrderEnumType.PREVENTIVECHECK);
        if (preventive_check != null) {
            sorted_result_list.addAll(preventive_check);
        }
        List<WorkOrderViewModel> inspection = (List) workorders_container_by_type.get(WorkOrderEnumType.INSPECTION);
        if (inspection != null) {
            sorted_result_list.addAll(inspection);
        }
        // Stable sort, descending by entrapment
        if (sorted_result_list.size() > 1) {
            // Sorting is stable and runs only for two or more orders, so orders with equal
            // entrapment keep the activity-type order built above.
            CollectionsKt.sortWith(sorted_result_list, new Comparator() {
                @Override
                public final int compare(Object first, Object second) {
                    // Passing second before first reverses the natural order. compareValues ranks
                    // null below any value, so null entrapments end last. Example: callout, repair
                    // and inspection orders where the inspection one's entrapment is greater come
                    // out as inspection, callout, repair.
                    return ComparisonsKt.compareValues(((WorkOrderViewModel) second).getEntrapment(), ((WorkOrderViewModel) first).getEntrapment());
                }
            });
        }
        // Callers get a fresh ArrayList they may change without affecting the input.
        return sorted_result_list;
    }

    /**
     * Applies the same grouping and entrapment ordering as sortByEquipment to every order, with no
     * equipment filter. An empty input yields an empty list.
     */
    public static final List<WorkOrderViewModel> sortByActivityType(List<? extends WorkOrderViewModel> workOrders) {
        List sorted_result_list = new ArrayList();
        LinkedHashMap equipment_related_work_orders_container_by_Activity_type = new LinkedHashMap();
        for (Object element : workOrders) {
            WorkOrderViewModel workOrder = (WorkOrderViewModel) element;
            WorkOrderEnumType activityType = workOrder.getActivityType();
            Object group = equipment_related_work_orders_container_by_Activity_type.get(activityType);
            if (group == null) {
                ArrayList newGroup = new ArrayList();
                equipment_related_work_orders_container_by_Activity_type.put(activityType, newGroup);
                group = newGroup;
            }
            ((List) group).add(element);
        }
        // Collect the groups in a fixed activity type order
        List<WorkOrderViewModel> callout = (List) equipment_related_work_orders_container_by_Activity_type.get(WorkOrderEnumType.CALLOUT);
        if (callout != null) {
            sorted_result_list.addAll(callout);
        }
        List<WorkOrderViewModel> troubleshooting = (List) equipment_related_work_orders_container_by_Activity_type.get(WorkOrderEnumType.TROUBLESHOOTING);
        if (troubleshooting != null) {
            sorted_result_list.addAll(troubleshooting);
        }
        List<WorkOrderViewModel> repair = (List) equipment_related_work_orders_container_by_Activity_type.get(WorkOrderEnumType.REPAIR);
        if (repair != null) {
            sorted_result_list.addAll(repair);
        }
        List<WorkOrderViewModel> maintenance = (List) equipment_related_work_orders_container_by_Activity_type.get(WorkOrderEnumType.MAINTENANCE);
        if (maintenance != null) {
            sorted_result_list.addAll(maintenance);
        }
        List<WorkOrderViewModel> preventive_check = (List) equipment_related_work_orders_container_by_Activity_type.get(WorkOrderEnumType.PREVENTIVECHECK);
        if (preventive_check != null) {
            sorted_result_list.addAll(preventive_check);
        }
        List<WorkOrderViewModel> inspection = (List) equipment_related_work_orders_container_by_Activity_type.get(WorkOrderEnumType.INSPECTION);
        if (inspection != null) {
            sorted_result_list.addAll(inspection);
        }
        // Stable sort, descending by entrapment
        if (sorted_result_list.size() > 1) {
            // Stable sort, so orders with equal entrapment keep the activity-type order collected
            // above.
            CollectionsKt.sortWith(sorted_result_list, new Comparator() {
                @Override
                public final int compare(Object first, Object second) {
                    // The arguments are swapped to put high entrapment first, and a null
                    // entrapment counts as lowest and sorts to the end.
                    return ComparisonsKt.compareValues(((WorkOrderViewModel) second).getEntrapment(), ((WorkOrderViewModel) first).getEntrapment());
                }
            });
        }
        // Returns a new mutable list, so changing it does not affect the input.
        return sorted_result_list;
    }
}
