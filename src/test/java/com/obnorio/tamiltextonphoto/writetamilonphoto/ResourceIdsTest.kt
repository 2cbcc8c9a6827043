/*
 * Checks, with a plain Application so that no App start-up runs, that the ResourceIds constants
 * equal the generated R ids and resolve to real resources. It also checks that SharedPrefManager
 * reads and writes its counters once initialize has been given a context.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto

import android.app.Application
import app.config.SharedPrefManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourceIdsTest {
    @Test
    fun rIdsKeepTheNumbersOfResourceIds() {
        assertEquals(2131296562, ResourceIds.id.textAgree)
        assertEquals(ResourceIds.id.textAgree, R.id.textAgree)
        assertEquals(ResourceIds.id.listOption, R.id.listOption)
        assertEquals(ResourceIds.id.drawerLayout, R.id.drawerLayout)
        // The entry-name lookup proves the id names a resource called drawerLayout in the loaded
        // resources, beyond two constants merely agreeing.
        assertEquals("drawerLayout", RuntimeEnvironment.getApplication().resources.getResourceEntryName(ResourceIds.id.drawerLayout))
    }

    @Test
    fun preferencesWorkOnceInitialized() {
        val prefs = SharedPrefManager.getInstance()
        prefs.initialize(RuntimeEnvironment.getApplication())
        // Starting from 2, one incrementCountInter must give 3, so the counter is read back from
        // the same preferences it was written to.
        prefs.countInter = 2
        prefs.incrementCountInter()
        assertEquals(3, prefs.countInter)
        assertTrue(prefs.isStart)
    }
}
