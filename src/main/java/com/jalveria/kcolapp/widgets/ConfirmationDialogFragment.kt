/*
 * Builds the dialog from the confirmation layout and fills each text view and button with the
 * translation key that the companion factories stored in the arguments. The factories differ only
 * in whether a body is given and whether the confirm button is marked as a removal. Cancelability
 * is set on the fragment itself. The confirm action is a field set after creation, not an
 * argument.
 */
package com.jalveria.kcolapp.widgets

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.R.id as ViewIds

/**
 * Asks the user to confirm an action: a title, an optional body, a confirm and a cancel button.
 * The confirm action runs after the dialog is dismissed; cancel only dismisses it.
 */
class ConfirmationDialogFragment : DialogFragment() {

    /**
     * The action is not part of the arguments, so a fragment that the system recreates starts with
     * none, and confirming then only dismisses.
     */
    private var confirmAction: (() -> Unit)? = null

    fun setConfirmAction(action: () -> Unit) {
        confirmAction = action
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an activity, the default dialog is returned and none of this layout is used.
        return activity?.let {
            val root = it.layoutInflater.inflate(R.layout.dialog_confirmation, null)
            // When arguments is null, an empty bundle stands in, so every string reads as empty
            // and remove reads as false.
            val args = arguments ?: Bundle()

            root.findViewById<TextView>(ViewIds.text_view_title).setTranslation(args.getString("title").orEmpty())
            val body = args.getString("body").orEmpty()
            // An empty body hides the body view rather than leaving a blank line. The
            // four-argument newInstance and newRemoveInstance always take this branch.
            if (body.isEmpty()) {
                root.findViewById<TextView>(ViewIds.text_view_body).visibility = View.GONE
            } else {
                root.findViewById<TextView>(ViewIds.text_view_body).setTranslation(body)
            }

            val confirmButton = root.findViewById<Button>(ViewIds.button_confirm)
            confirmButton.setTranslation(args.getString("confirm").orEmpty())
            // The remove form marks its confirm button as destructive.
            if (args.getBoolean("remove", false)) {
                confirmButton.setTextColor(Color.RED)
            }
            confirmButton.setOnClickListener {
                // The dialog is dismissed before the action runs.
                dismiss()
                confirmAction?.invoke()
            }

            val cancelButton = root.findViewById<Button>(ViewIds.button_cancel)
            cancelButton.setTranslation(args.getString("cancel").orEmpty())
            cancelButton.setOnClickListener { dismiss() }

            AlertDialog.Builder(it).setView(root).create()
        } ?: super.onCreateDialog(savedInstanceState)
    }

    companion object {
        fun newInstance(title: String, body: String, confirm: String, cancel: String, cancelable: Boolean): ConfirmationDialogFragment =
            create(title, body, confirm, cancel, cancelable, false)

        fun newInstance(title: String, confirm: String, cancel: String, cancelable: Boolean): ConfirmationDialogFragment =
            create(title, "", confirm, cancel, cancelable, false)

        fun newRemoveInstance(title: String, remove: String, cancel: String, cancelable: Boolean): ConfirmationDialogFragment =
            create(title, "", remove, cancel, cancelable, true)

        private fun create(title: String, body: String, confirm: String, cancel: String, cancelable: Boolean, remove: Boolean) =
            ConfirmationDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putString("body", body)
                    putString("confirm", confirm)
                    putString("cancel", cancel)
                    putBoolean("remove", remove)
                }
                // Set on the fragment, so DialogFragment applies it to back presses and taps
                // outside the dialog.
                isCancelable = cancelable
            }
    }
}
