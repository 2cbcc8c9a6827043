/*
 * Checks which spans TextStyleBuilder.buildStyledText puts on a TextSettings text, and when
 * createGradient returns a gradient. Each test changes one setting at a time on a single
 * TextSettings and compares the sorted span names.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.style

import android.graphics.Typeface
import android.text.style.BackgroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import com.obnorio.tamiltextonphoto.writetamilonphoto.model.TextSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextStyleBuilderTest {
    /**
     * Names each span by its kind and sorts the names, so the order of the spans does not matter;
     * a StyleSpan becomes "style" plus its Typeface constant, and a BackgroundColorSpan of
     * 0xFF00FF00 becomes bgff00ff00.
     */
    private fun spans(settings: TextSettings): List<String> {
        val text = TextStyleBuilder(settings).buildStyledText()
        return text.getSpans(0, text.length, Any::class.java).map {
            when (it) {
                is StyleSpan -> "style" + it.style
                is BackgroundColorSpan -> "bg" + Integer.toHexString(it.backgroundColor)
                else -> it.javaClass.simpleName
            }
        }.sorted()
    }

    @Test
    fun styleAndLineCycleEveryFourSteps() {
        val s = TextSettings().apply { text = "தமிழ்" }
        // Steps fontStyle through 0 to 4; 4 is expected to give no span, as 0 does, so the styles
        // repeat every four steps.
        val styles = (0..4).map { s.fontStyle = it; spans(s) }
        assertEquals(listOf(listOf(), listOf("style" + Typeface.BOLD), listOf("style" + Typeface.ITALIC),
                listOf("style" + Typeface.BOLD_ITALIC), listOf()), styles)
        s.fontStyle = 0
        val lines = (0..4).map { s.fontColor = it; spans(s) }
        val u = UnderlineSpan::class.java.simpleName
        val st = StrikethroughSpan::class.java.simpleName
        // Here fontColor picks underline (1), strikethrough (2) or both (3); the pair is sorted
        // because spans() sorts.
        assertEquals(listOf(listOf(), listOf(u), listOf(st), listOf(st, u).sorted(), listOf()), lines)
    }

    @Test
    fun backgroundColourOnlyInModeOneAndGradientOnlyWhenFlagged() {
        // With strokeWidth 1, the shadowColor becomes the background span; strokeWidth 2 removes
        // it.
        val s = TextSettings().apply { text = "அ"; shadowColor = 0xFF00FF00.toInt(); strokeWidth = 1 }
        assertEquals(listOf("bgff00ff00"), spans(s))
        s.strokeWidth = 2
        assertEquals(listOf<String>(), spans(s))
        assertNull(TextStyleBuilder(s).createGradient())
        s.underline = true
        s.outlineWidth = 100f
        assertNotNull(TextStyleBuilder(s).createGradient())
    }
}
