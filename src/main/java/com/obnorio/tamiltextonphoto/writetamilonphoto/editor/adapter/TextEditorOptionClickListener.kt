/*
 * Callback for option rows; the tapped item and its index arrive together.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.adapter

import com.obnorio.tamiltextonphoto.writetamilonphoto.model.OptionEditor

interface TextEditorOptionClickListener {

    fun onOptionClick(item: OptionEditor, position: Int)
}
