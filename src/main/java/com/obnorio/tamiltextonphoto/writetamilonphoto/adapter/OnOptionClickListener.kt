/*
 * Callback for a tap on an option row, given the row's position.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.adapter

interface OnOptionClickListener {
    fun onOptionClick(position: Int)
}
