/*
 * Binds a fixed list of app entries to RecyclerView cells, each showing the app's name and icon
 * and opening its link when the option area is tapped. The list is given once in the constructor,
 * so the item count and positions follow it directly.
 */
package app.ads.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.R
import app.tracking.StoreNavigator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.obnorio.base.apps.data.entity.AppEntity
import com.obnorio.base.utility.resolveImageSource

class AppAdapter(private val context: Activity, private var items: List<AppEntity>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_action_ad, parent, false)
        return AppHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        (holder as AppHolder).bind(items[i])
    }

    inner class AppHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(R.id.imageIconAd)
        private val textName: TextView = itemView.findViewById(R.id.textNameAd)
        private val option: LinearLayout = itemView.findViewById(R.id.itemOptionAd)

        fun bind(item: AppEntity) {
            textName.text = item.name
            // resolveImageSource picks the icon source from the enabled flag and the icon field,
            // and Glide loads it into the cell with default request options.
            Glide.with(context)
                    .load(resolveImageSource(context, item.enabled, item.icon))
                    .apply(RequestOptions())
                    .into(icon)
            // The listener captures this item, and each rebind sets a new one, so a recycled cell
            // acts on its current entry. A null or empty uri makes the tap do nothing: the link is
            // not opened and the counter is not incremented.
            option.setOnClickListener {
                if (!TextUtils.isEmpty(item.uri)) {
                    StoreNavigator.openLink(context, item.uri)
                    StoreNavigator.incrementCounter(context, item.appId)
                }
            }
        }

    }
}
