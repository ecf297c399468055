// Stand-in for ExcuseMe (com.araujo.jordan.excuseme, JitPack only, not served by Maven Central): hands on to Android's own permission check.
package com.araujo.jordan.excuseme

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.araujo.jordan.excuseme.model.PermissionStatus
import com.araujo.jordan.excuseme.view.dialog.DialogType

/**
 * Asks for permissions through Android: permissions not yet granted are first explained with the
 * dialog given to [please] (if any), then requested from the system when the context is an
 * Activity. The callback gets the status as checked at that moment; the system's later answer is
 * not awaited.
 */
class ExcuseMe private constructor(private val context: Context) {

    private var explainDialog: ((DialogType, (Boolean) -> Unit) -> Unit)? = null

    companion object {
        private const val REQUEST_CODE = 0x4555

        fun couldYouGive(context: Context): ExcuseMe = ExcuseMe(context)

        fun doWeHavePermissionFor(context: Context, permission: String): Boolean =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /** The explanation shown before asking; it reports true to go on asking, false to stop. */
    fun please(explainAgainDialog: (DialogType, (Boolean) -> Unit) -> Unit): ExcuseMe {
        explainDialog = explainAgainDialog
        return this
    }

    fun permissionFor(vararg permission: String, callback: (PermissionStatus) -> Unit) {
        val denied = permission.filterNot { doWeHavePermissionFor(context, it) }
        val activity = context as? Activity
        if (denied.isEmpty() || activity == null) {
            callback(status(permission))
            return
        }
        // The callback runs as soon as requestPermissions returns, so a permission the user grants
        // in the system dialog is still reported as denied; the ExcuseMe library instead calls
        // back with the user's answer.
        val ask = {
            ActivityCompat.requestPermissions(activity, denied.toTypedArray(), REQUEST_CODE)
            callback(status(permission))
        }
        val explain = explainDialog
        if (explain == null) {
            ask()
        } else {
            explain(DialogType.EXPLAIN_AGAIN) { goOn -> if (goOn) ask() else callback(status(permission)) }
        }
    }

    private fun status(permissions: Array<out String>): PermissionStatus {
        val (granted, denied) = permissions.partition { doWeHavePermissionFor(context, it) }
        return PermissionStatus(granted, denied)
    }
}
