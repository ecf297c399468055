package com.jalveria.kcolapp.models.view.request

import android.net.Uri

/**
 * A file attached to a repair request, e.g. a photo from the camera or the gallery.
 */
data class Attachment(
    val uri: Uri,
    val fileName: String,
    val type: AttachmentType
)
