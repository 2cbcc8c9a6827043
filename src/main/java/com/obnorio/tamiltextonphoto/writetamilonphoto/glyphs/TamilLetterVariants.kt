package com.obnorio.tamiltextonphoto.writetamilonphoto.glyphs

/** Labels of the twelve vowel keys (rows one and two of the Tamil keyboard). */
object TamilLetterVariants {
    private val vowels = arrayOf("அ", "ஆ", "இ", "ஈ", "உ", "ஊ", "எ", "ஏ", "ஐ", "ஒ", "ஓ", "ஔ")

    // Pulli, then the vowel signs ா ி ீ ு ூ ெ ே ை ொ ோ ௌ of the Unicode Tamil block.
    private val signs = arrayOf("\u0BCD", "\u0BBE", "\u0BBF", "\u0BC0", "\u0BC1", "\u0BC2",
            "\u0BC6", "\u0BC7", "\u0BC8", "\u0BCA", "\u0BCB", "\u0BCC")

    /** A consonant (U+0B95..U+0BB9) gets itself with each sign; anything else the plain vowels. */
    fun variantsOf(letter: String): Array<String> =
            if (letter.length == 1 && letter[0] in '\u0B95'..'\u0BB9') Array(signs.size) { letter + signs[it] }
            else vowels.copyOf()
}
