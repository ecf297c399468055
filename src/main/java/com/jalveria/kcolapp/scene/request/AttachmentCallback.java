/*
 * Notified with the thumbnail view once an attachment is ready.
 */
package com.jalveria.kcolapp.scene.request;

import com.jalveria.kcolapp.widgets.AttachmentThumbnailView;

public interface AttachmentCallback {
    void onAttachmentReady(AttachmentThumbnailView attachmentThumbnailView);
}
