/*
 * Drives EditorTextActivity's option list and its on-screen Tamil keyboard. It checks the
 * EditText's text, spans, typeface, colours and shadow as each option is used, and the
 * TextSettings parcel the activity finishes with. Options are tapped by their index in
 * R.array.editor_text_id, with the main looper idled before and after so the list is bound and the
 * click takes effect. Keys are addressed by row and column in the TableLayout tb. Done, close and
 * back all finish with RESULT_OK, but close and back return an empty text.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.app.Activity
import android.graphics.Typeface
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.text.style.BackgroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TableLayout
import android.widget.TextView
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.model.TextSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EditorTextActivityTest {
    private fun open(): EditorTextActivity = Robolectric.buildActivity(EditorTextActivity::class.java).setup().get()

    private fun EditorTextActivity.option(id: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val list = findViewById<RecyclerView>(R.id.listOption)
        val position = resources.getStringArray(R.array.editor_text_id).indexOf(id)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun EditorTextActivity.key(row: Int, index: Int): View =
            (findViewById<TableLayout>(R.id.tb).getChildAt(row) as ViewGroup).getChildAt(index)

    private fun EditorTextActivity.label(row: Int, index: Int) = (key(row, index) as TextView).text.toString()
    private val EditorTextActivity.text get() = findViewById<EditText>(R.id.editText).text
    private fun EditorTextActivity.seek(id: Int, progress: Int) { findViewById<SeekBar>(id).progress = progress }

    private fun EditorTextActivity.pickColour() {
        val slider = findViewById<View>(R.id.colorSlider)
        // The slider is measured and laid out by hand at 400 x 40, so a touch at x 110 lands on
        // the same point whatever size the layout would give it.
        slider.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY))
        slider.layout(0, 0, 400, 40)
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 110f, 20f, 0))
    }

    private inline fun <reified T> spans(a: EditorTextActivity): Array<T> = a.text.getSpans(0, a.text.length, T::class.java)

    /**
     * Asserts the activity is finishing with RESULT_OK and returns its TextSettings extra.
     */
    private fun result(a: Activity): TextSettings {
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        return shadowOf(a).resultIntent.getParcelableExtra("data")!!
    }

    @Test
    fun typesTamilStylesTheTextAndReturnsIt() {
        val a = open()
        val keyboard = a.findViewById<View>(R.id.keyboard)
        a.option("keyboard")
        assertEquals(View.VISIBLE, keyboard.visibility)
        assertEquals(5, a.findViewById<TableLayout>(R.id.tb).childCount)
        a.key(0, 0).performClick()                         // அ appends
        a.key(2, 0).performClick()                         // க appends and relabels the vowel keys
        assertEquals("அக", a.text.toString())
        // After a consonant, the vowel keys show its combined forms and the key at row 1, column 3
        // shows ஃ. Picking a form replaces the consonant, and the keys go back to plain vowels.
        assertEquals(listOf("க்", "கா", "கொ", "ஃ"), listOf(a.label(0, 0), a.label(0, 1), a.label(1, 0), a.label(1, 3)))
        a.key(0, 1).performClick()                         // கா replaces the last letter
        assertEquals("அகா", a.text.toString())
        assertEquals(listOf("அ", "ஆ", "ஒ"), listOf(a.label(0, 0), a.label(0, 1), a.label(1, 0)))
        for (i in 0..4) a.key(4, i).performClick()         // ௐ . space newline backspace
        assertEquals("அகாௐ.\t", a.text.toString())

        a.option("style")
        a.option("line")
        assertEquals(Typeface.BOLD, spans<StyleSpan>(a).single().style)
        assertEquals(1, spans<UnderlineSpan>(a).size)
        a.option("font")
        assertNotNull(a.findViewById<EditText>(R.id.editText).typeface)
        repeat(8) { a.option("font") }
        // After eight more taps, the font option cycles back to a null typeface.
        assertNull(a.findViewById<EditText>(R.id.editText).typeface)

        val editText = a.findViewById<EditText>(R.id.editText)
        a.option("color")
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.seekBarContainer).visibility)
        a.pickColour()
        assertEquals(a.textSettings.outlineColor, editText.currentTextColor)
        assertNotEquals(0xFFFFFFFF.toInt(), editText.currentTextColor)
        a.seek(R.id.seekBarAlpha, 40)
        // Alpha progress 40 becomes view alpha 0.4, so progress is read as a percentage.
        assertEquals(0.4f, editText.alpha, 0.001f)

        a.option("bg_color")
        a.pickColour()
        assertEquals(a.textSettings.shadowColor, spans<BackgroundColorSpan>(a).single().backgroundColor)

        repeat(11) { a.option("gradient") }                // the 11th tap starts the 10 gradients again
        assertNotNull(editText.paint.shader)
        // After the eleventh tap, the gradient shader is set and startColor is #FF5F6D.
        assertEquals("#FF5F6D", a.textSettings.startColor)

        a.option("three_d")
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.seekBarHeightWrapper).visibility)
        // three_d removes the gradient shader and shows the height slider.
        assertNull(editText.paint.shader)
        a.pickColour()
        a.seek(R.id.seekBarAlpha, 70)
        a.seek(R.id.seekBarHeight, 80)
        a.seek(R.id.seekBarRadius, 20)
        // Radius progress 20 becomes shadowRadius 20, height progress 80 gives offsets of 10 and
        // 15, and the shadow takes backgroundColor from the colour just picked.
        assertEquals(listOf(20f, 10f, 15f, a.textSettings.backgroundColor),
                listOf(editText.shadowRadius, editText.shadowDx, editText.shadowDy, editText.shadowColor))

        a.option("clear")
        assertEquals("", a.text.toString())
        // Clear empties the text and resets fontStyle to 0. The later ம with style then returns "ம
        // " with fontStyle 1.
        assertEquals(0, a.textSettings.fontStyle)
        a.key(3, 0).performClick()                         // ம
        a.option("style")
        a.option("done")
        val data = result(a)
        assertEquals("ம ", data.text)
        assertEquals(1, data.fontStyle)
    }

    @Test
    fun closeAndBackReturnAnEmptyText() {
        // Each activity types one letter before closing, and both close and back discard it,
        // returning an empty text with RESULT_OK.
        val closed = open()
        closed.option("keyboard")
        closed.key(2, 0).performClick()
        closed.option("close")
        assertEquals("", result(closed).text)
        val back = open()
        back.option("keyboard")
        back.key(2, 0).performClick()
        back.onBackPressed()
        assertEquals("", result(back).text)
    }
}
