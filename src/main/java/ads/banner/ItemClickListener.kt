/*
 * On click, opens the entity's uri through StoreNavigator and then increments the counter for its
 * appId, using the view's context; without a context nothing happens.
 */
package ads.banner

import android.view.View
import app.tracking.StoreNavigator
import com.obnorio.base.apps.data.entity.AppEntity

internal class ItemClickListener(private val owner: AdBanner, private val data: AppEntity) : View.OnClickListener {

    override fun onClick(v: View?) {
        v?.context?.let {
            //redirect to data.uri on click
            StoreNavigator.openLink(it, data.uri)
            StoreNavigator.incrementCounter(it, data.appId)
        }
    }


}
