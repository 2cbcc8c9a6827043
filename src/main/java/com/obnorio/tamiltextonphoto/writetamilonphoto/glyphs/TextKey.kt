package com.obnorio.tamiltextonphoto.writetamilonphoto.glyphs

/**
 * One key of the Tamil keyboard: textId is the view tag, mode 1 marks a vowel (variant) key and
 * content is the letter the key shows first.
 */
data class TextKey(val textId: String, val state: Int, val mode: Int, val content: String)
