/*
 * Forwards a row click to the editor reached through the holder's adapter, passing the option and
 * position fixed when the listener was built.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.adapter

import android.view.View
import com.obnorio.tamiltextonphoto.writetamilonphoto.model.OptionEditor

internal class ItemPositionClickListener(
        private val holder: TextEditorOptionAdapter.ItemHolder,
        private val item: OptionEditor,
        private val position: Int
) :
        View.OnClickListener {

    override fun onClick(v: View) {
        holder.adapter.editor.onOptionClick(item, position)
    }
}
