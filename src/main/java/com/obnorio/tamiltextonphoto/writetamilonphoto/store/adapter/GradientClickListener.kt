package com.obnorio.tamiltextonphoto.writetamilonphoto.store.adapter

import android.view.View
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.GradientItem

/**
 * Click Listener for Gradients
 */
internal class GradientClickListener(private val holder: AssetAdapter.GradientHolder, private val model: GradientItem) : View.OnClickListener {

    /**
     * Gradients need no download or preview; every tap forwards straight to the listener.
     */
    override fun onClick(v: View?) {
        holder.adapter.anInterface.onGradientClick(model)
    }
}
