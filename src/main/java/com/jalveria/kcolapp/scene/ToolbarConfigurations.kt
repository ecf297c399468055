package com.jalveria.kcolapp.scene

/**
 * The Kotlin form of [ToolbarConfiguration], with named and default arguments: a title key or a
 * title text, an optional subtitle, the profile action at the end of the toolbar, a done (back)
 * button and the expandable (granular) layout. Search and counter buttons are off in this form.
 */
fun ToolbarConfiguration(
    titleTranslationKey: String? = null,
    title: String? = null,
    subTitle: String? = null,
    profileAction: ToolbarAction? = null,
    showDoneButton: Boolean = false,
    isGranularity: Boolean = false
): ToolbarConfiguration = ToolbarConfiguration(
    titleTranslationKey, title, null, subTitle, null, profileAction,
    showDoneButton, false, false, subTitle != null, isGranularity
)
