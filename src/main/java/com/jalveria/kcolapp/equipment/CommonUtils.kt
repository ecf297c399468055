/*
 * Small helpers shared by the equipment screens: inflating a layout into a parent, joining address
 * parts, cleaning a phone number for dialling, and picking out work orders by activity type. The
 * second inflateView is the form Java calls: when its mask has the value 2 set, attachToRoot falls
 * back to false. The type filter keeps the input order and returns an empty list when no types are
 * given.
 */
package com.jalveria.kcolapp.equipment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.jalveria.kcolapp.models.view.WorkOrderEnumType
import com.jalveria.kcolapp.models.view.WorkOrderViewModel

/**
 * Inflates [layout] with this group as the parent, not attached unless [attachToRoot].
 */
fun ViewGroup.inflateView(@LayoutRes layout: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layout, this, attachToRoot)

/**
 * The default-argument form Java callers use: bit 1 of [mask] leaves attachToRoot at false.
 */
fun inflateView(parent: ViewGroup, @LayoutRes layout: Int, attachToRoot: Boolean, mask: Int, marker: Any?): View =
    parent.inflateView(layout, if (mask and 2 != 0) false else attachToRoot)

/**
 * Appends each non-blank part, putting [separator] between appended parts; e.g. "Main 1", "", "Town"
 * gives "Main 1, Town".
 */
fun StringBuilder.appendIfNotEmpty(vararg parts: String, separator: String = ", "): StringBuilder {
    // The separator check looks at the whole builder, so text already in it counts; e.g. a builder
    // holding "A" given "B" becomes "A, B", and blank parts add nothing, not even a separator.
    parts.filter { it.isNotBlank() }.forEach { part ->
        if (isNotEmpty()) append(separator)
        append(part)
    }
    return this
}

/**
 * Keeps what a dialer needs: the digits and a leading '+'; e.g. "+358 (40) 123-4567" gives "+358401234567".
 */
fun sanitizePhoneNumber(phoneNumber: String?): String {
    val number = phoneNumber.orEmpty().trim()
    val digits = number.filter { it.isDigit() }
    // Only a '+' at the very start survives, and every other non-digit is dropped; e.g. "00 358
    // 40" gives "0035840", and null or blank input gives "".
    return if (number.startsWith("+")) "+$digits" else digits
}

/**
 * The work orders whose activity type is one of [types], in their order.
 */
fun filterWorkOrdersByType(workOrders: List<WorkOrderViewModel>, vararg types: WorkOrderEnumType): List<WorkOrderViewModel> =
    workOrders.filter { it.activityType in types }
