/*
 * Checks TamilLetterVariants.variantsOf: a consonant yields twelve forms (the bare consonant mark
 * and eleven vowel signs), while empty, vowel, aytham, conjunct or Latin input yields the twelve
 * standalone vowels.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.glyphs

import org.junit.Assert.assertArrayEquals
import org.junit.Test

class TamilLetterVariantsTest {
    private val vowels = arrayOf("அ", "ஆ", "இ", "ஈ", "உ", "ஊ", "எ", "ஏ", "ஐ", "ஒ", "ஓ", "ஔ")

    @Test
    fun consonantsTakeEachSignAndAnythingElseGetsThePlainVowels() {
        assertArrayEquals(arrayOf("க்", "கா", "கி", "கீ", "கு", "கூ", "கெ", "கே", "கை", "கொ", "கோ", "கௌ"),
                TamilLetterVariants.variantsOf("க"))
        assertArrayEquals(arrayOf("ஹ்", "ஹா", "ஹி", "ஹீ", "ஹு", "ஹூ", "ஹெ", "ஹே", "ஹை", "ஹொ", "ஹோ", "ஹௌ"),
                TamilLetterVariants.variantsOf("ஹ"))
        for (other in listOf("", "அ", "ஃ", "க்ஷ", "a")) assertArrayEquals(vowels, TamilLetterVariants.variantsOf(other))
    }
}
