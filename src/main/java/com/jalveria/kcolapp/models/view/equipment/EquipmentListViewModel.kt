/*
 * Models the rows of the equipment list and the per-type icons it draws. A list holds Building and
 * EquipmentGroup items; each group carries Equipment entries whose type selects icon pairs from
 * EquipmentType. equipmentNumbers flattens any list into equipment ids, and toggle flips a group
 * between collapsed and expanded. Rows are changed in place: EquipmentGroup.expanded and
 * Equipment.inOperation are vars, so the same objects stay in the list.
 */
package com.jalveria.kcolapp.models.view.equipment

import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.models.view.WorkOrderEnumType

/**
 * The rows of an equipment list: buildings and groups of equipment. Building travels as Gson JSON
 * ("building-details"), so its fields are plain values.
 */
data class EquipmentListViewModel(
    val items: ArrayList<Item>
) {

    /**
     * Item is sealed, so every row is either a Building or an EquipmentGroup; a new row kind needs
     * its own branch in equipmentNumbers, or its ids are left out of the result.
     */
    sealed class Item {

        /**
         * equipmentNumbers holds the ids of the building's equipment.
         */
        data class Building(
            val id: String,
            val name: String,
            val address: String,
            val equipmentNumbers: List<String> = emptyList()
        ) : Item() {
            /**
             * equipmentCount has no backing field and is computed from the list on each read, so
             * Gson neither writes nor reads it; three equipment numbers give 3, a building built
             * without numbers gives 0.
             */
            val equipmentCount: Int
                get() = equipmentNumbers.size
        }

        /**
         * Equipment of one type shown as one row; expanded shows every equipment of the group.
         */
        data class EquipmentGroup(
            val id: String,
            var expanded: Boolean,
            val equipments: ArrayList<Equipment>
        ) : Item()
    }

    /**
     * mostUrgentActivityType picks the icon of the most urgent work order on it, if any.
     */
    data class Equipment(
        val id: String,
        val name: String,
        val type: EquipmentType,
        val mostUrgentActivityType: WorkOrderEnumType? = null,
        var inOperation: Boolean = true,
        val is247Equipment: Boolean = false
    )

    /**
     * key is the translation key of the type's name. Each icon is a pair of drawables: first on a
     * white row, second on a highlighted (blue) one.
     */
    enum class EquipmentType(
        val key: String,
        val iconInOperation: Pair<Int, Int>,
        val iconOutOfOperation: Pair<Int, Int>,
        val iconEntrapment: Pair<Int, Int>,
        val iconRepair: Pair<Int, Int>,
        val iconPreventiveCheck: Pair<Int, Int>
    ) {
        /**
         * Each constant passes its five icon pairs in constructor order: in operation, out of
         * operation, entrapment, repair, preventive check. ELEVATOR.iconRepair.second, for
         * instance, is the elevator repair icon on a highlighted row.
         */
        ELEVATOR(
            "km3Elevator",
            R.drawable.ic_list_elevator_in_operation to R.drawable.ic_list_elevator_in_operation_highlight,
            R.drawable.ic_list_elevator_out_of_operation to R.drawable.ic_list_elevator_out_of_operation_highlight,
            R.drawable.ic_list_elevator_entrapment to R.drawable.ic_list_elevator_entrapment_highlight,
            R.drawable.ic_list_elevator_repair to R.drawable.ic_list_elevator_repair_highlight,
            R.drawable.ic_list_elevator_preventive_check to R.drawable.ic_list_elevator_preventive_check_highlight
        ),
        ESCALATOR(
            "km3Escalator",
            R.drawable.ic_list_escalator_in_operation to R.drawable.ic_list_escalator_in_operation_highlight,
            R.drawable.ic_list_escalator_out_of_operation to R.drawable.ic_list_escalator_out_of_operation_highlight,
            R.drawable.ic_list_escalator_entrapment to R.drawable.ic_list_escalator_entrapment_highlight,
            R.drawable.ic_list_escalator_repair to R.drawable.ic_list_escalator_repair_highlight,
            R.drawable.ic_list_escalator_preventive_check to R.drawable.ic_list_escalator_preventive_check_highlight
        ),
        AUTOWALK(
            "km3Autowalk",
            R.drawable.ic_list_autowalk_in_operation to R.drawable.ic_list_autowalk_in_operation_highlight,
            R.drawable.ic_list_autowalk_out_of_operation to R.drawable.ic_list_autowalk_out_of_operation_highlight,
            R.drawable.ic_list_autowalk_entrapment to R.drawable.ic_list_autowalk_entrapment_highlight,
            R.drawable.ic_list_autowalk_repair to R.drawable.ic_list_autowalk_repair_highlight,
            R.drawable.ic_list_autowalk_preventive_check to R.drawable.ic_list_autowalk_preventive_check_highlight
        ),
        DOOR(
            "km3Door",
            R.drawable.ic_list_door_in_operation to R.drawable.ic_list_door_in_operation_highlight,
            R.drawable.ic_list_door_out_of_operation to R.drawable.ic_list_door_out_of_operation_highlight,
            R.drawable.ic_list_door_entrapment to R.drawable.ic_list_door_entrapment_highlight,
            R.drawable.ic_list_door_repair to R.drawable.ic_list_door_repair_highlight,
            R.drawable.ic_list_door_preventive_check to R.drawable.ic_list_door_preventive_check_highlight
        ),
        OTHER(
            "km3Other",
            R.drawable.ic_list_other_in_operation to R.drawable.ic_list_other_in_operation_highlight,
            R.drawable.ic_list_other_out_of_operation to R.drawable.ic_list_other_out_of_operation_highlight,
            R.drawable.ic_list_other_entrapment to R.drawable.ic_list_other_entrapment_highlight,
            R.drawable.ic_list_other_repair to R.drawable.ic_list_other_repair_highlight,
            R.drawable.ic_list_other_preventive_check to R.drawable.ic_list_other_preventive_check_highlight
        );

        /**
         * A null type trims to null, and name.equals(null, ignoreCase = true) is false for every
         * constant, so the fallback is reached; renaming a constant changes the API text it
         * accepts.
         */
        companion object {
            /**
             * Matches the constant names ignoring case and surrounding blanks; anything else, null
             * included, is OTHER.
             */
            fun fromEquipmentTypeSimplified(equipmentTypeSimplified: String?): EquipmentType =
                values().firstOrNull { it.name.equals(equipmentTypeSimplified?.trim(), ignoreCase = true) } ?: OTHER
        }
    }
}

/**
 * The equipment numbers of every row: a building's equipmentNumbers, a group's equipment ids.
 */
fun equipmentNumbers(viewModel: EquipmentListViewModel): ArrayList<String> {
    // A fresh list the caller owns; ids are appended in row order and duplicates are kept, so an
    // id that two rows share appears twice.
    val numbers = ArrayList<String>()
    // A building holding ["1", "2"] followed by a group with one equipment "3" gives ["1", "2",
    // "3"].
    viewModel.items.forEach { item ->
        when (item) {
            is EquipmentListViewModel.Item.Building -> numbers.addAll(item.equipmentNumbers)
            is EquipmentListViewModel.Item.EquipmentGroup -> item.equipments.mapTo(numbers) { it.id }
        }
    }
    // An empty items list gives an empty list, never null.
    return numbers
}

/**
 * Flips the group in place, so two calls restore the former state; nothing here redraws the row,
 * so the caller has to refresh it.
 */
fun EquipmentListViewModel.Item.EquipmentGroup.toggle() {
    expanded = !expanded
}
