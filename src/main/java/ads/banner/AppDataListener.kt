/*
 * Reacts to app-data updates for a TapAdsController. A null entity asks the loader to refresh, and
 * a loaded entity is accepted only if its package is not installed. An entity that is not yet
 * loaded first has its icon fetched through Glide, and ImageLoadListener applies the same rule
 * when the icon arrives. Accepting stores the entity, sets ready and calls onShown.
 */
package ads.banner

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.crashlytics.android.Crashlytics
import com.obnorio.base.apps.data.entity.AppEntity
import com.obnorio.base.apps.data.repository.AppsObserver
import com.obnorio.base.utility.isPackageInstalled
import com.obnorio.base.utility.toShortLink

/**
 * application data listener
 * handles app data loaded for the tap-ads controller
 */
class AppDataListener(val owner: TapAdsController): AppsObserver() {

    override fun onAppUpdated(loaded: Boolean, entity: AppEntity?) {
        try {
            if (entity == null) owner.loader.refresh(true)
            else {
                if (loaded) {
                    // entity.uri is what is checked against installed packages; an installed app
                    // only clears ready.
                    if (!isPackageInstalled(owner.activity, entity.uri)) {
                        TapAdsController.setAdData(owner, entity)
                        owner.ready = true
                        owner.callbacks?.onShown()
                    } else owner.ready = false
                }
                else {
                    // Glide is not started for a destroyed or finishing activity.
                    if (!owner.activity.isDestroyed && !owner.activity.isFinishing) {
                        val request = Glide.with(owner.activity.applicationContext)
                                .load(toShortLink(entity.icon))
                        request.apply(RequestOptions.skipMemoryCacheOf(true))
                        // DrawableTarget ignores the drawable, so the outcome arrives only through
                        // ImageLoadListener.
                        request.listener(ImageLoadListener(this, entity))
                                .into(DrawableTarget())
                    }
                }
            }
        }catch (e: Exception){
            // Exceptions are logged and swallowed, and ready keeps whatever value it had before.
            Crashlytics.logException(e)
        }
    }
}
