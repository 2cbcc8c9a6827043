/*
 * Fills a RecyclerView with editor options held in a mutable list, inflating one row layout per
 * holder and binding each row's name, icon and click handler. A click reports the bound option to
 * the OptionListener given at construction. The icon is found by looking up the option's icon
 * string as a drawable name in the activity's package. clearItems empties the same list object the
 * caller passed in, so the caller's list becomes empty too, then reports the whole old range as
 * removed.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.adapter

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.ResourceIds
import com.obnorio.tamiltextonphoto.writetamilonphoto.model.OptionEditor

class OptionAdapter(private val activity: Activity, private val optionInterface: OptionListener, private var items: ArrayList<OptionEditor>) :
    RecyclerView.Adapter<OptionAdapter.ItemHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionAdapter.ItemHolder {
        // The activity's inflater is used, and attachToRoot is false because RecyclerView attaches
        // the row itself.
        val view = LayoutInflater.from(activity).inflate(R.layout.editor_option_item, parent, false)
        return ItemHolder(view)
    }

    override fun onBindViewHolder(holder: OptionAdapter.ItemHolder, position: Int) {
        val item = items[position]
        holder.bindOption(item)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The size is read before clearing because items.size is 0 afterwards; for example, 5 items
     * give notifyItemRangeRemoved(0, 5).
     */
    fun clearItems() {
        val size = items.size
        items.clear()
        notifyItemRangeRemoved(0, size)
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both views are looked up once per holder and reused on every rebind.
         */
        private val textView: TextView = itemView.findViewById(ResourceIds.id.textOption)
        private val iconView: ImageView = itemView.findViewById(ResourceIds.id.imageOption)

        fun bindOption(option: OptionEditor) {
            try {
                textView.text = option.name
                // The listener captures this option and is replaced on each rebind, before the
                // icon lookup that can throw, so a reused row reports its current option.
                itemView.setOnClickListener {
                    optionInterface.onOptionSelected(option)
                }
                // getIdentifier returns 0 for an unknown name, and getDrawable then throws; the
                // catch below swallows it and leaves the icon as it was.
                iconView.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity,
                        activity.resources.getIdentifier(
                            option.icon,
                            "drawable",
                            activity.packageName
                        )
                    )
                )
            } catch (ex: Exception) {

            }
        }
    }
}
