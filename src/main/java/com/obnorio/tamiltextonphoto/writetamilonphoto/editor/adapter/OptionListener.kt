/*
 * Callback that receives the option whose row was clicked in OptionAdapter.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.adapter

import com.obnorio.tamiltextonphoto.writetamilonphoto.model.OptionEditor

interface OptionListener {
    fun onOptionSelected(option: OptionEditor)
}
