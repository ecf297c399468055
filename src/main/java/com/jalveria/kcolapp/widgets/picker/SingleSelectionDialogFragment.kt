/*
 * Shows a full-screen dialog listing the items passed to newInstance, where tapping one item
 * reports it to itemSelectedListener and closes the dialog at once. newInstance keeps the title
 * and list in the arguments for onCreateDialog to read back, and onStart stretches the window to
 * the whole screen. dismissListener is called from the close button and from onCancel, but not
 * when the dialog closes after a selection.
 */
package com.jalveria.kcolapp.widgets.picker

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.R.id as ViewIds
import com.jalveria.kcolapp.models.view.SelectionViewModel
import com.jalveria.kcolapp.widgets.TextView

class SingleSelectionDialogFragment : DialogFragment() {

    /**
     * Plain fields set after newInstance and not stored in the arguments, so after the system
     * recreates the fragment they are null and both listeners stop firing.
     */
    var itemSelectedListener : ((item: SelectionViewModel) -> Unit)? = null
    var dismissListener : (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let {
            val builder: AlertDialog.Builder = AlertDialog.Builder(it, R.style.FullScreenDialogFragment)
            val inflater = it.layoutInflater

            val layoutView = inflater.inflate(R.layout.dialog_single_selection, null)

            val title = arguments?.getString("title")
            layoutView.findViewById<TextView>(ViewIds.text_view_title).text = title

            // Throws if the arguments from newInstance are absent, since a null result cannot be
            // cast to the non-null list type.
            val data: ArrayList<SelectionViewModel> = arguments?.getSerializable("data") as ArrayList<SelectionViewModel>


            // The listener runs before dismiss(), so the caller receives the item while the dialog
            // is still showing.
            val adapter = SingleSelectionAdapter {
                    item -> itemSelectedListener?.invoke(item)
                    dismiss()
            }
            adapter.items = data

            val recyclerView = layoutView.findViewById<RecyclerView>(ViewIds.recycler_view_items)
            recyclerView.layoutManager = LinearLayoutManager(context)
            // Requires a non-null title. The divider is added for every title except the two
            // filter titles, matched ignoring case, so "km3filters" in lower case still skips it.
            if (!title!!.equals("km3FiltersPortfoliosAndFilters", ignoreCase = true) && !title!!.equals("km3Filters", ignoreCase = true)) {
                layoutView.findViewById<RecyclerView>(ViewIds.recycler_view_items).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            }

            // Set the adapter
            recyclerView.adapter = adapter

            // Calls dismissListener itself because dismiss() does not pass through onCancel.
            layoutView.findViewById<AppCompatImageButton>(ViewIds.image_button_close).setOnClickListener {
                dismissListener?.invoke()
                this.dismiss()
            }

            // DialogFragment puts its own cancel listener on the dialog in place of this one; the
            // back button and outside taps reach dismissListener through onCancel below.
            builder.setOnCancelListener{
                dismissListener?.invoke()
            }

            builder.setView(layoutView)

            builder.create()
        } ?: super.onCreateDialog(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismissListener?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart so the dialog and its window exist; the window then fills the
        // screen in both directions.
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog!!.window?.setLayout(width, height)
        }
    }

    companion object {
        fun newInstance(title: String, data: ArrayList<SelectionViewModel>): SingleSelectionDialogFragment {
            val fragment = SingleSelectionDialogFragment()
            Bundle().run {
                putString("title", title)
                putSerializable("data", data)
                fragment.arguments = this
            }
            return fragment
        }
    }
}
