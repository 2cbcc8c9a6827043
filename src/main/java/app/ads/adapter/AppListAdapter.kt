/*
 * Binds a shared list of app entries in one of two layouts, chosen by the mode given at
 * construction. One is a grid cell with an open or install label, the other a list row with a
 * description and an install button. Both holders send taps to launchItem, which opens the entry's
 * link and bumps its counter. Binding and launching swallow exceptions, so a bad position or a
 * failed cast leaves a cell unbound or a tap ignored instead of crashing. Whether the sponsored
 * label shows follows RemoteConfig at bind time.
 */
package app.ads.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.R
import app.tracking.StoreNavigator
import app.config.RemoteConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.obnorio.base.apps.data.entity.AppEntity
import com.obnorio.base.utility.isPackageInstalled
import com.obnorio.base.utility.resolveImageSource
import java.util.concurrent.CopyOnWriteArrayList

class AppListAdapter(private var context: Context, private val mode: Int, private val items: CopyOnWriteArrayList<AppEntity>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The string is resolved once at construction and reused for every install label.
     */
    private val tapString = context.getString(R.string.install)
    /**
     * Both bind paths share this, so every icon shows the accent colour until Glide finishes
     * loading.
     */
    private val requestOptions = RequestOptions().placeholder(R.color.colorAccentLight)

    // mode 0 uses the grid item layout, any other mode the small list item
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val vHolder: RecyclerView.ViewHolder
        val inflater = LayoutInflater.from(context)
        if (mode == 0) {
            val v = inflater.inflate(R.layout.tapads_item_grid, parent, false)
            vHolder = GridHolder(v)
        } else {
            val v = inflater.inflate(R.layout.tapads_item_small, parent, false)
            vHolder = LinearHolder(v)
        }

        return vHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // Because mode is fixed for the adapter, the cast matches the holder type
        // onCreateViewHolder made. An index past the end of items is swallowed by the catch.
        try {
            val item = items[i]
            if (mode == 0) {
                val gHolder = holder as GridHolder
                bindGrid(gHolder, item)
            } else {
                val lHolder = holder as LinearHolder
                bindLinear(lHolder, item)
            }
        } catch (ignored: Exception) {
        }

    }


    private fun bindLinear(holder: LinearHolder, item: AppEntity) {
        Glide.with(context)
                .load(resolveImageSource(context, item.enabled, item.icon))
                .apply(requestOptions)
                .into(holder.icon)
        holder.name.text = item.name
        holder.button.text = tapString
        holder.desc.text = item.description
        if (RemoteConfig.getInstance().isSponsored) {
            holder.adLabel.visibility = View.VISIBLE
        }
    }

    private fun bindGrid(holder: GridHolder, item: AppEntity) {
        Glide.with(context)
                .load(resolveImageSource(context, item.enabled, item.icon))
                .apply(requestOptions)
                .into(holder.icon)

        holder.name.text = item.name

        // The entry's uri is passed as the package to check. An installed app gets the Open label,
        // and any other gets the install text.
        if (isPackageInstalled(context, item.uri)) {
            holder.action.text = context.getString(R.string.open)
        } else {
            holder.action.text = tapString
        }

        if (RemoteConfig.getInstance().isSponsored) {
            holder.ad.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }


    inner class LinearHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon: ImageView = itemView.findViewById(R.id.imageIcon) as ImageView
        var name: TextView = itemView.findViewById(R.id.textName) as TextView
        var desc: TextView = itemView.findViewById(R.id.textDesc) as TextView
        var button: Button = itemView.findViewById(R.id.buttonAction) as Button
        var adLabel: TextView = itemView.findViewById(R.id.textAd) as TextView


        init {
            // adapterPosition is read when the tap happens, not at bind time, so it reflects the
            // holder's current place. A detached holder gives -1, and the lookup in launchItem
            // then fails inside its catch.
            itemView.setOnClickListener { launchItem(adapterPosition) }
        }
    }

    inner class GridHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon: ImageView = itemView.findViewById(R.id.imageIcon) as ImageView
        var name: TextView = itemView.findViewById(R.id.textName) as TextView
        var action: TextView = itemView.findViewById(R.id.textAction) as TextView
        var ad: TextView = itemView.findViewById(R.id.textAd) as TextView

        init {
            // Grid cells use the same tap handling as list rows, so both modes open the link and
            // count the tap in the same way.
            itemView.setOnClickListener { launchItem(adapterPosition) }
        }
    }

    /**
     * The item is looked up at tap time, so the entry opened is whatever the shared list holds at
     * that position then, which may differ from what was bound.
     */
    private fun launchItem(position: Int) {
        try {
            val app = items[position]
            StoreNavigator.openLink(context, app.uri)
            StoreNavigator.incrementCounter(context, app.appId)
        } catch (ignored: Exception) {
        }

    }
}
