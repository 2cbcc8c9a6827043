/*
 * Builds the four rows of Tamil letter keys, top to bottom, by passing fixed letter arrays to the
 * activity's buildLetterRow. The second row also takes a right-hand list built from three more
 * letters.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import com.obnorio.tamiltextonphoto.writetamilonphoto.glyphs.TextKey

class TamilLetterRowsProvider(val editorActivity: EditorTextActivity) : () -> ArrayList<ArrayList<TextKey>> {
    override fun invoke(): ArrayList<ArrayList<TextKey>> {
        val rowList = ArrayList<ArrayList<TextKey>>()
        val row1Template = arrayOf("அ", "ஆ", "இ", "ஈ", "உ", "ஊ", "எ", "ஏ", "ஐ")
        // Row 1 and the right list pass 1 as the third argument, and rows 2 to 4 pass 0.
        rowList.add(editorActivity.buildLetterRow("r1_", row1Template, 1))
        // second row, with an extra list on the right

        val sidePaddingList = arrayOf("ஒ", "ஓ", "ஔ")
        // Uses the same "r2_" prefix as row 2. It is passed into row 2 rather than added to
        // rowList, so the result still has four rows.
        val rightList = editorActivity.buildLetterRow("r2_", sidePaddingList, 1)//right list

        val row2Template = arrayOf("ஃ", "ஜ", "ஷ", "ஸ", "ஹ", "க்ஷ")
        rowList.add(editorActivity.buildLetterRow("r2_", row2Template, 0, rightList))


        val row3Template = arrayOf("க", "ங", "ச", "ஞ", "ட", "ண", "த", "ந", "ப")
        rowList.add(editorActivity.buildLetterRow("r3_", row3Template, 0))

        val row4Template = arrayOf("ம", "ய", "ர", "ல", "வ", "ழ", "ள", "ற", "ன")
        rowList.add(editorActivity.buildLetterRow("r4_", row4Template, 0))
        return rowList

    }

}
