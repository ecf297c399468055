/*
 * Maps each page's offset from the centre to a scale, an alpha and a horizontal shift.
 */
package com.jalveria.kcolapp.scene.overview

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import kotlin.math.max

/**
 * Pages shrink and fade as they move away from the centre of the pager.
 */
class ZoomOutPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        when {
            // Pages more than one width away are hidden but keep their last scale and shift.
            position < -1 || position > 1 -> page.alpha = 0f
            else -> {
                // For example, position 0.1 gives scale 0.9, and position 0.5 is held at the floor
                // of 0.85.
                val scale = max(MIN_SCALE, 1 - abs(position))
                val verticalMargin = page.height * (1 - scale) / 2
                val horizontalMargin = page.width * (1 - scale) / 2
                // The shift pulls a shrunk page back toward the centre from either side.
                page.translationX = if (position < 0) {
                    horizontalMargin - verticalMargin / 2
                } else {
                    -horizontalMargin + verticalMargin / 2
                }
                page.scaleX = scale
                page.scaleY = scale
                // Alpha runs linearly from 0.5 at scale 0.85 to 1 at scale 1; for example, scale
                // 0.9 gives about 0.67.
                page.alpha = MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA)
            }
        }
    }

    private companion object {
        const val MIN_SCALE = 0.85f
        const val MIN_ALPHA = 0.5f
    }
}
