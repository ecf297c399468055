/*
 * Shows a full-screen dialog that lists the items passed to newInstance and reports each tapped
 * item to itemSelectedListener while the dialog stays open, so several items can be picked in one
 * visit. newInstance stores the title and list in the fragment's arguments, and onCreateDialog
 * reads them back to build the titled list. onStart then stretches the window to fill the screen.
 * Closing by the close button or by any other path ends in onDismiss, which calls dismissListener.
 */
package com.jalveria.kcolapp.widgets.picker

import android.app.Dialog
import android.os.Bundle
import android.content.DialogInterface
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.R.id as ViewIds
import com.jalveria.kcolapp.models.view.KMMultiSelectionViewModel
import com.jalveria.kcolapp.widgets.TextView

class MultiSelectionDialogFragment : DialogFragment() {

    /**
     * Set by the caller after newInstance. These fields are not kept in the arguments, so a
     * fragment recreated by the system has both set to null and the calls become no-ops.
     */
    var itemSelectedListener : ((item: KMMultiSelectionViewModel) -> Unit)? = null
    var dismissListener : (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let {
            val builder: AlertDialog.Builder = AlertDialog.Builder(it, R.style.FullScreenDialogFragment)
            val inflater = it.layoutInflater

            val layoutView = inflater.inflate(R.layout.dialog_multi_selection, null)

            val title = arguments?.getString("title")
            layoutView.findViewById<TextView>(ViewIds.text_view_title).text = title

            // Needs the arguments from newInstance: without them the null result fails the cast
            // and throws.
            val data: ArrayList<KMMultiSelectionViewModel> = arguments?.getSerializable("data") as ArrayList<KMMultiSelectionViewModel>

            val adapter = MultiSelectionAdapter {
                    item -> itemSelectedListener?.invoke(item)
            }

            adapter.items = data

            val recyclerView = layoutView.findViewById<RecyclerView>(ViewIds.recycler_view_items)
            recyclerView.layoutManager = LinearLayoutManager(context)
            // The title must not be null here. The divider is left out only for the two filter
            // titles, compared ignoring case, so "KM3FILTERS" gets no divider while any other
            // title does.
            if (!title!!.equals("km3FiltersPortfoliosAndFilters", ignoreCase = true) && !title!!.equals("km3Filters", ignoreCase = true)) {
                layoutView.findViewById<RecyclerView>(ViewIds.recycler_view_items).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            }

            // Set the adapter
            recyclerView.adapter = adapter

            layoutView.findViewById<AppCompatImageButton>(ViewIds.image_button_close).setOnClickListener {
                this.dismiss()
            }

            builder.setOnCancelListener{
                dismissListener?.invoke()
            }

            builder.setView(layoutView)

            // When the fragment has no activity, the let block is skipped and the default dialog
            // from super is returned instead.
            builder.create()
        } ?: super.onCreateDialog(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog!!.window?.setLayout(width, height)
        }
    }


    companion object {
        fun newInstance(title: String, data: ArrayList<KMMultiSelectionViewModel>): MultiSelectionDialogFragment {
            val fragment = MultiSelectionDialogFragment()
            Bundle().run {
                putString("title", title)
                putSerializable("data", data)
                fragment.arguments = this
            }
            return fragment
        }
    }
}
