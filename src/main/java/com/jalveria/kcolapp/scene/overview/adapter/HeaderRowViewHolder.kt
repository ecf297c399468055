/*
 * Styles a plain TextView as the ongoing-work header: centered, padded 15 dp on every side, gray
 * 18-size text, and the translated title followed by the count in parentheses. Its visibility is
 * whatever the caller passes.
 */
package com.jalveria.kcolapp.scene.overview.adapter

import android.view.Gravity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.scene.search.adapter.rows.SearchTextHighlighter
import com.jalveria.kcolapp.widgets.TextView

class HeaderRowViewHolder(view: TextView) :
    RecyclerView.ViewHolder(view) {

    /**
     * viewVisibility is applied unchanged as the view's visibility, so callers pass View.VISIBLE,
     * View.GONE or View.INVISIBLE.
     */
    fun bind(viewVisibility: Int, size: Int) {

        val view = itemView as TextView

        view.gravity = Gravity.CENTER_HORIZONTAL

        view.setPadding(
            SearchTextHighlighter.dpToPx(15),
            SearchTextHighlighter.dpToPx(15),
            SearchTextHighlighter.dpToPx(15),
            SearchTextHighlighter.dpToPx(15)
        )

        view.setTranslation("km3OverviewOngoingWork")
        // A size of 4 adds "(4)" to the translated title.
        view.setFormattedText("($size)", false)

        view.setTextColor(ContextCompat.getColor(view.context, R.color.semiDarkGray))
        view.textSize = 18F

        view.visibility = viewVisibility
    }
}
