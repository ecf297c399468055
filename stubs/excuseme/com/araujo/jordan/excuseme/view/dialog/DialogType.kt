// Stand-in for ExcuseMe's DialogType (com.araujo.jordan.excuseme.view.dialog), not served by Maven Central.
package com.araujo.jordan.excuseme.view.dialog

/** Which explanation is asked for: before asking again, or before sending the user to the settings. */
enum class DialogType {
    EXPLAIN_AGAIN,
    SHOW_SETTINGS
}
