/*
 * Displays a list of Option entries as rows with an icon and a name, and reports a tap on a row to
 * an OnOptionClickListener as that row's position. The adapter only reads the caller's list. Each
 * ItemHolder inflates its own row and looks up its three views once. Every bind fills those views
 * and replaces the row's click listener.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obnorio.base.utility.getDrawableId
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.ResourceIds
import com.obnorio.tamiltextonphoto.writetamilonphoto.model.Option

class OptionAdapter(
    private val listener: OnOptionClickListener,
    private val items: ArrayList<Option>) : RecyclerView.Adapter<OptionAdapter.ItemHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.bind(items[position], position)
    }

    /**
     * Inner so that bind can reach the adapter's listener; parent is kept because its context is
     * used to resolve icon names to drawable ids.
     */
    inner class ItemHolder(private val parent: ViewGroup)
        : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_option, parent, false)) {

        private val iconView = itemView.findViewById<ImageView>(ResourceIds.id.imageIcon)
        private val nameView = itemView.findViewById<TextView>(ResourceIds.id.textName)
        private val optionLayout = itemView.findViewById<LinearLayout>(ResourceIds.id.itemOption)

        fun bind(item: Option, position: Int) {
            nameView.text = item.name
            // item.icon is a name string, not an id; getDrawableId turns it into the resource id
            // that setImageResource needs.
            iconView.setImageResource(getDrawableId(parent.context, item.icon))

            optionLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener.onOptionClick(position)
                }
            })
        }
    }
}
