package com.jalveria.kcolapp.scene.search.adapter.rows

import android.content.Context
import android.content.res.Resources
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.jalveria.kcolapp.R
import java.text.Normalizer

/**
 * One object so that Java (SearchTextHighlighter.highlightQuery) and Kotlin
 * (SearchTextHighlighter.dpToPx) callers reach the same functions.
 */
object SearchTextHighlighter {

/**
 * Uses the system display metrics, so it needs no Context. The result is truncated, e.g. 3dp at
 * density 1.5 gives 4.5, then 4.
 */
@JvmStatic
fun dpToPx(dp: Int): Int {
    val resources = Resources.getSystem()
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
}

@JvmStatic
fun highlightQuery(text: String?, context: Context, word: String): Spanned {
    // A null text gives an empty, unstyled result rather than an error.
    return if (text == null)
        SpannableString("")
    else {
        // Accents are stripped and case is lowered, in the text and in the word, so that "é"
        // matches "e". Match indices come from this copy but are applied to the original text.
        val normalizedtext = Normalizer.normalize(text, Normalizer.Form.NFD).replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "").toLowerCase()
        val normalizedword = Normalizer.normalize(word, Normalizer.Form.NFD).replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "").toLowerCase()
        // An empty word would match at every index without advancing, so it highlights nothing.
        var indexOf = if (normalizedword.isEmpty()) -1 else normalizedtext.indexOf(normalizedword)
        if (indexOf < 0)
            SpannableString(text)
        else {
            val foregroundSpanColor = ContextCompat.getColor(context, R.color.koneBlue)
            val backgroundSpanColor = ContextCompat.getColor(context, R.color.koneBlueUltraLight)
            val string = SpannableString(text)
            while (indexOf >= 0) {
                val end = indexOf + normalizedword.length
                // Bounds are clamped to the original length so a span never runs past the text.
                string.setSpan(ForegroundColorSpan(foregroundSpanColor), indexOf.coerceAtMost(text.length), end.coerceAtMost(text.length), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                string.setSpan(BackgroundColorSpan(backgroundSpanColor), indexOf.coerceAtMost(text.length), end.coerceAtMost(text.length), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                // Searching resumes at the end of the last match, so matches never overlap.
                indexOf = normalizedtext.indexOf(normalizedword, end.coerceAtMost(text.length))
            }
            string
        }
    }
}
}
