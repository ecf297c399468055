/*
 * Feeds a Spinner with the SortMethod entries in declaration order. The closed view and the
 * dropdown rows are built by one method that differs only in the platform layout it inflates. Each
 * row's text is the ContentRepository translation of the entry's key.
 */
package com.jalveria.kcolapp.scene.reportlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.jalveria.kcolapp.content.ContentRepository

/**
 * The sort spinner's choices, one per SortMethod, named by its translation. Each item view carries
 * its SortMethod as tag.
 */
class SortMethodAdapter(private val contentRepository: ContentRepository) : BaseAdapter() {

    private val methods = SortMethod.values()

    override fun getCount(): Int = methods.size

    override fun getItem(position: Int): SortMethod = methods[position]

    /**
     * The position doubles as the id, since the entries are fixed.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        itemView(position, convertView, parent, android.R.layout.simple_spinner_item)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        itemView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item)

    private fun itemView(position: Int, convertView: View?, parent: ViewGroup, layout: Int): View {
        // A recycled view is reused when given. The platform spinner layouts are single TextViews,
        // which the cast below relies on.
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(layout, parent, false)
        val method = getItem(position)
        (view as TextView).text = contentRepository.translate(method.translationKey)
        // The tag lets a selection listener read the SortMethod straight from the view.
        view.tag = method
        return view
    }
}
