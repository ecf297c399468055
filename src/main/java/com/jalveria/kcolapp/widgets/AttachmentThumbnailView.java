/*
 * A FrameLayout that inflates the thumbnail layout into itself, shows a bitmap and reports taps on
 * its remove button to an AttachmentCallback.
 */
package com.jalveria.kcolapp.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.scene.request.AttachmentCallback;

/**
 * Thumbnail of one picked picture with a remove button. Tapping remove hands this view to the
 * listener, which decides whether to remove it.
 */
public class AttachmentThumbnailView extends FrameLayout {
    private AttachmentCallback listener;

    public AttachmentThumbnailView(Context context) {
        this(context, null);
    }

    public AttachmentThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // is why findViewById here finds the button and the image.
        LayoutInflater.from(context).inflate(R.layout.view_attachment_thumbnail, this, true);
        ((AppCompatImageButton) findViewById(R.id.image_button_remove)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read when the tap happens, so setListener may be called after
                // construction. With no listener set, a tap does nothing.
                if (listener != null) {
                    // The whole thumbnail view is passed, so the listener can tell which
                    // attachment was tapped.
                    listener.onAttachmentReady(AttachmentThumbnailView.this);
                }
            }
        });
    }

    /**
     * The image view is looked up again on every call.
     */
    public void setImage(Bitmap bitmap) {
        ((AppCompatImageView) findViewById(R.id.image_view_thumbnail)).setImageBitmap(bitmap);
    }

    public void setListener(AttachmentCallback listener) {
        this.listener = listener;
    }
}
