/*
 * Holds one list that submitItems replaces wholesale, redrawing every row, and binds each row
 * through ReportViewHolder. The click callback comes from the constructor and is bound again on
 * every bind, so a recycled row always reports the report it currently shows.
 */
package com.jalveria.kcolapp.scene.reportlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.models.view.reports.ReportListViewModel

/**
 * The reports grid: one cell_report per report (name, date, size, a mark on reports not yet
 * opened). A tap on a cell hands its report to onReportClick.
 */
class ReportsAdapter(private val onReportClick: (ReportListViewModel) -> Unit) :
    RecyclerView.Adapter<ReportsAdapter.ReportViewHolder>() {

    private var items: List<ReportListViewModel> = emptyList()

    fun submitItems(reports: List<ReportListViewModel>) {
        items = reports
        // Redraws every row with no diffing or animation, so callers pass the full list each time.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportViewHolder =
        ReportViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_report, parent, false))

    override fun onBindViewHolder(holder: ReportViewHolder, position: Int) {
        holder.bind(items[position], onReportClick)
    }

    class ReportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder, not on every bind.
         */
        private val name = itemView.findViewById<TextView>(R.id.text_report_name)
        private val date = itemView.findViewById<TextView>(R.id.text_report_date)
        private val size = itemView.findViewById<TextView>(R.id.text_report_size)
        private val newMark = itemView.findViewById<View>(R.id.image_report_new)

        fun bind(report: ReportListViewModel, onReportClick: (ReportListViewModel) -> Unit) {
            name.text = report.nameLabel
            // A null date or size shows as empty text.
            date.text = report.dateLabel.orEmpty()
            size.text = report.sizeLabel.orEmpty()
            // INVISIBLE keeps the mark's space, so rows line up whether or not a report is new.
            newMark.visibility = if (report.isNew) View.VISIBLE else View.INVISIBLE
            itemView.setOnClickListener { onReportClick(report) }
        }
    }
}
