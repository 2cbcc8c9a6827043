package ads.banner

import android.graphics.drawable.Drawable
import c.a.a.c.a_2
import c.a.a.c.b.z
import c.a.a.f.a.h_2
import c.a.a.f.d_2
import com.obnorio.base.apps.data.entity.AppEntity
import com.obnorio.base.utility.isPackageInstalled

/**
 * image callback listener
 * handles the result of loading the app icon
 */

class ImageLoadListener(private val owner: AppDataListener, private val data: AppEntity) : d_2<Drawable?> {

    /**
     * On a failed icon load this forces a fresh fetch. Returning false lets the loader carry on
     * with its default failure handling.
     */
    override fun a(e: z?, model: Any?, target: h_2<Drawable?>?, isFirstResource: Boolean): Boolean {
        owner.owner.loader.refresh(true)
        return false
    }

    /**
     * A null resource is treated like a failure. An app that is already installed is not worth
     * advertising, so the controller stays not ready.
     */
    override fun a(resource: Drawable?, model: Any?, target: h_2<Drawable?>?, dataSource: a_2?, isFirstResource: Boolean): Boolean {
        if (resource == null) owner.owner.loader.refresh(true)
        else {
            if (!isPackageInstalled(owner.owner.activity, data.uri)){
                TapAdsController.setAdData(owner.owner, data)
                owner.owner.ready = true
                owner.owner.callbacks?.onShown()
            } else owner.owner.ready = false
        }

        return false
    }
}
