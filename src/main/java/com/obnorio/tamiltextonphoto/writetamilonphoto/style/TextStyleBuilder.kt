/*
 * Turns one TextSettings into parts for drawing: spanned text with a type style, decorations and
 * an optional background, a typeface loaded from assets, and an optional linear gradient. Each
 * method reads optionText on its own and changes nothing, so they can be called in any order and
 * any number of times.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.style

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import com.obnorio.tamiltextonphoto.writetamilonphoto.model.TextSettings

class TextStyleBuilder(private var optionText: TextSettings) {

    fun buildStyledText(): SpannableStringBuilder {
        // Every span covers the whole text from 0 to its length, and INCLUSIVE_INCLUSIVE makes a
        // span stretch over text inserted at either end. With empty text, each span has zero
        // length.
        val spannedText = SpannableStringBuilder(optionText.text)
        // The remainder picks the style: 0 is plain, 1 bold, 2 italic, 3 bold italic. For example,
        // 5 % 4 = 1 gives bold. A negative value gives a negative remainder, which matches no
        // case.
        when (optionText.fontStyle % 4) {
            1 -> spannedText.setSpan(StyleSpan(Typeface.BOLD), 0, optionText.text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            2 -> spannedText.setSpan(StyleSpan(Typeface.ITALIC), 0, optionText.text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            3 -> spannedText.setSpan(StyleSpan(Typeface.BOLD_ITALIC), 0, optionText.text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        // fontColor's remainder chooses decorations: 1 underline, 2 strikethrough, 3 both. For
        // example, 6 gives strikethrough.
        when (optionText.fontColor % 4) {
            1 -> spannedText.setSpan(UnderlineSpan(), 0, optionText.text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            2 -> spannedText.setSpan(StrikethroughSpan(), 0, optionText.text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            3 -> {
                spannedText.setSpan(UnderlineSpan(), 0, optionText.text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                spannedText.setSpan(StrikethroughSpan(), 0, optionText.text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }
        // Only a value of exactly 1 adds a background, painted in shadowColor.
        if (optionText.strokeWidth == 1) {
            spannedText.setSpan(BackgroundColorSpan(optionText.shadowColor), 0, optionText.text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        return spannedText
    }

    fun loadTypeface(context: Context): Typeface? {
        if (!TextUtils.isEmpty(optionText.fontName)) {
            // fontName is used as an asset path; a null or empty name returns null.
            return Typeface.createFromAsset(context.assets, optionText.fontName)
        }
        return null
    }

    fun createGradient(): LinearGradient? {
        // underline turns on the gradient. outlineWidth and letterSpacing act as the end point,
        // so the colours blend along that vector and hold the end colours past it.
        if (optionText.underline) {
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse.
            return LinearGradient(0f, 0f, optionText.outlineWidth, optionText.letterSpacing, Color.parseColor(optionText.startColor), Color.parseColor(optionText.endColor), Shader.TileMode.CLAMP)
        }
        return null
    }
}
