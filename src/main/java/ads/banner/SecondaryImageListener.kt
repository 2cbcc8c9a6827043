package ads.banner

import android.graphics.drawable.Drawable
import c.a.a.c.a_2
import c.a.a.c.b.z
import c.a.a.f.a.h_2
import c.a.a.f.d_2
import com.obnorio.base.apps.data.entity.AppEntity

/**
 * secondary image listener
 * notifies the banner when the app icon has loaded
 */

class SecondaryImageListener(private val parent: ActivityDataListener, private val data: AppEntity, private val cached: Boolean) : d_2<Drawable?> {

    /**
     * A failed icon load triggers a refresh, and this is skipped if the banner has no loader.
     */
    override fun a(e: z?, model: Any?, target: h_2<Drawable?>?, isFirstResource: Boolean): Boolean {
        parent.owner.loader?.refresh(true)
        return false
    }

    /**
     * The banner is notified only after the icon is decoded, so it never shows an ad without its
     * image.
     */
    override fun a(resource: Drawable?, model: Any?, target: h_2<Drawable?>?, dataSource: a_2?, isFirstResource: Boolean): Boolean {
        if (resource == null) parent.owner.loader?.refresh(true)
        else {
            AdBanner.setAdData(parent.owner, data)
            AdBanner.onAdLoaded(parent.owner,data)
        }
        return false
    }
}
