package ads.banner

import com.crashlytics.android.Crashlytics
import com.obnorio.base.apps.data.entity.AppEntity
import com.obnorio.base.apps.data.repository.AppsObserver
import com.obnorio.base.utility.ImageLoaders
import com.obnorio.base.utility.toShortLink

/**
 * data listener
 * for app data loaded for the banner
 */
class ActivityDataListener(val owner: AdBanner): AppsObserver() {

    override fun onAppLoaded(loaded: Boolean, entity: AppEntity?) {
        try {
            // The banner may outlive its activity, so nothing runs when it is null.
            val activity = owner.activity
            if (activity != null) {
                if (entity == null) owner.loader?.refresh(true)
                else {
                    if (loaded) {
                        // Already loaded data is used at once without waiting for the icon.
                        AdBanner.setAdData(owner, entity)
                        AdBanner.onAdLoaded(owner, entity)
                    } else {
                        // Starting an image load on a destroyed or finishing activity can throw,
                        // so it is skipped.
                        if (!activity.isDestroyed && !activity.isFinishing) {
                            val request = ImageLoaders.with(activity.applicationContext)
                                    .load(entity.icon.toShortLink())
                            request.skipMemoryCache(true)
                            // Here loaded is always false, because this branch runs only when it
                            // is false.
                            request.a(SecondaryImageListener(this, entity, loaded))
                                    .a(ImageTarget())
                        }
                    }
                }
            }
        }catch (e: Exception){
            // Failures are logged so the banner never crashes the host.
            Crashlytics.logException(e)
        }

    }
}
