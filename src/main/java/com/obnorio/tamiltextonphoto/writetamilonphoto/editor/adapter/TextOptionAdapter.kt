/*
 * Shows editor options in a RecyclerView, with each row's layout inflated inside the holder's
 * constructor from the parent's context. Binding sets the row's name and a click listener that
 * reports the item to the ItemSelectionListener. It then loads the icon by drawable name and tints
 * it with the primary colour. The item list is kept by reference, so changes a caller makes to
 * that list must be reported to the adapter by whoever makes them.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.adapter

import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.ResourceIds
import com.obnorio.tamiltextonphoto.writetamilonphoto.model.OptionEditor

class TextOptionAdapter(
    private val editor: ItemSelectionListener,
    private var items: ArrayList<OptionEditor>
) :
    RecyclerView.Adapter<TextOptionAdapter.ItemHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextOptionAdapter.ItemHolder {
        return ItemHolder(parent)
    }

    override fun onBindViewHolder(holder: TextOptionAdapter.ItemHolder, position: Int) {
        val item = items[position]
        holder.bindItem(item)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Inflation happens in the superclass constructor argument because a ViewHolder needs its item
     * view at construction; attachToRoot is false so RecyclerView can attach the row.
     */
    inner class ItemHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.context.let {
        LayoutInflater.from(it).inflate(R.layout.editor_layout_item, parent, false)
    }) {
        private val textView: TextView = itemView.findViewById(ResourceIds.id.textOption)
        private val iconView: ImageView = itemView.findViewById(ResourceIds.id.imageOption)

        fun bindItem(item: OptionEditor) {
            // Any failure leaves the row partly bound; its listener is set first, before the icon
            // lookup that can throw, so a reused row reports its current item.
            try {
                textView.text = item.name
                itemView.setOnClickListener {
                    editor.onItemSelected(item)
                }

                // An unknown icon name resolves to id 0, getDrawable throws, and the tint below is
                // skipped along with it.
                iconView.setImageDrawable(
                    ContextCompat.getDrawable(itemView.context,
                        itemView.context.resources.getIdentifier(
                            item.icon,
                            "drawable",
                            itemView.context.packageName
                        ))
                )

                // SRC_IN keeps the icon's alpha shape and replaces its colours with colorPrimary,
                // so any drawable renders as a solid primary-coloured silhouette.
                iconView.setColorFilter(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.colorPrimary
                    ), PorterDuff.Mode.SRC_IN
                )
            } catch (ex: Exception) {
            }
        }
    }
}
