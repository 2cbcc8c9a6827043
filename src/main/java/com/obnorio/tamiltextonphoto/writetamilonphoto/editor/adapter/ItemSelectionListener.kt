package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.adapter

import com.obnorio.tamiltextonphoto.writetamilonphoto.c.b.EditorOption

/**
 * Callback for taps on items of TextOptionAdapter.
 */
interface ItemSelectionListener {
    fun onItemSelected(item: EditorOption)
}
