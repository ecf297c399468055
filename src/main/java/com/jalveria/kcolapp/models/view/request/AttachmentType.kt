/*
 * Kinds of attachment a repair request supports; only images exist.
 */
package com.jalveria.kcolapp.models.view.request

enum class AttachmentType {
    IMAGE
}
