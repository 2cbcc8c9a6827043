/*
 * Reacts to app-data updates for an AdBanner. A null entity asks the banner's loader to refresh,
 * and a loaded entity goes straight to the banner. An entity that is not yet loaded first has its
 * icon fetched through Glide, and SecondaryImageListener finishes the hand-off once the icon
 * arrives. Nothing happens while the banner has no activity.
 */
package ads.banner

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.crashlytics.android.Crashlytics
import com.obnorio.base.apps.data.entity.AppEntity
import com.obnorio.base.apps.data.repository.AppsObserver
import com.obnorio.base.utility.toShortLink

/**
 * data listener
 * for app data loaded for the banner
 */
class ActivityDataListener(val owner: AdBanner): AppsObserver() {

    override fun onAppUpdated(loaded: Boolean, entity: AppEntity?) {
        try {
            // The activity is read once into a local, so the null check and the later
            // isDestroyed/isFinishing checks all use one reference.
            val activity = owner.activity
            if (activity != null) {
                if (entity == null) owner.loader?.refresh(true)
                else {
                    if (loaded) {
                        // setAdData runs before onAdLoaded, the same order SecondaryImageListener
                        // uses.
                        AdBanner.setAdData(owner, entity)
                        AdBanner.onAdLoaded(owner, entity)
                    } else {
                        // Glide is only started while the activity is alive, even though the load
                        // itself uses the application context.
                        if (!activity.isDestroyed && !activity.isFinishing) {
                            val request = Glide.with(activity.applicationContext)
                                    .load(toShortLink(entity.icon))
                            request.apply(RequestOptions.skipMemoryCacheOf(true))
                            // ImageTarget does nothing with the drawable, so the listener is where
                            // the result is handled.
                            request.listener(SecondaryImageListener(this, entity, loaded))
                                    .into(ImageTarget())
                        }
                    }
                }
            }
        }catch (e: Exception){
            // Any exception here is logged and swallowed, so the observer callback never throws.
            Crashlytics.logException(e)
        }

    }
}
