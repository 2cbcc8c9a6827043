/*
 * Finishes the icon step started by AppDataListener, reaching the controller through owner.owner.
 * A failed or null load asks the loader to refresh. A loaded icon lets the entity through only if
 * its package is not installed, which stores it, sets ready and calls onShown.
 */
package ads.banner

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.obnorio.base.apps.data.entity.AppEntity
import com.obnorio.base.utility.isPackageInstalled

/**
 * image callback listener
 * handles the result of loading the app icon
 */

class ImageLoadListener(private val owner: AppDataListener, private val data: AppEntity) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        owner.owner.loader.refresh(true)
        // Returning false lets Glide go on to notify the target as usual.
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        if (resource == null) owner.owner.loader.refresh(true)
        else {
            // Same rule as the loaded branch in AppDataListener: an installed app only clears
            // ready.
            if (!isPackageInstalled(owner.owner.activity, data.uri)){
                TapAdsController.setAdData(owner.owner, data)
                owner.owner.ready = true
                owner.owner.callbacks?.onShown()
            } else owner.owner.ready = false
        }

        return false
    }
}
