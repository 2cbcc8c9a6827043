/*
 * Finishes the icon step started by ActivityDataListener for an AdBanner. A failed or null icon
 * load asks the banner's loader, if present, to refresh. A loaded icon hands the entity to the
 * banner with setAdData, followed by onAdLoaded. Both callbacks return false, so Glide still
 * notifies ImageTarget.
 */
package ads.banner

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.obnorio.base.apps.data.entity.AppEntity

/**
 * secondary image listener
 * notifies the banner when the app icon has loaded
 */

class SecondaryImageListener(private val parent: ActivityDataListener, private val data: AppEntity, private val cached: Boolean) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        parent.owner.loader?.refresh(true)
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // The drawable is not kept; only its arrival matters here.
        if (resource == null) parent.owner.loader?.refresh(true)
        else {
            AdBanner.setAdData(parent.owner, data)
            AdBanner.onAdLoaded(parent.owner,data)
        }
        return false
    }
}
