package com.obnorio.tamiltextonphoto.writetamilonphoto.adapter2

/**
 * Receives the adapter position of the option row that was tapped.
 */
interface OnOptionClickListener {
    fun onOptionClick(position: Int)
}
