package com.obnorio.tamiltextonphoto.writetamilonphoto

import app.config.RemoteConfig
import app.config.SharedPrefManager
import com.obnorio.base.apps.data.AppDb
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** Launch: the App named in the manifest starts its services. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun appStartsPreferencesConfigAndSeededCatalogue() {
        val app = RuntimeEnvironment.getApplication()
        // Kotlin's assert is checked only when JVM assertions are enabled.
        assert(app is App)

        val prefs = SharedPrefManager.getInstance()
        // Written, then read back through the same instance.
        prefs.isStart = false
        assertFalse(prefs.isStart)

        // remote-config defaults come from res/xml/remote_config.xml
        assertEquals(1L, RemoteConfig.getInstance().versionCode)
        assertFalse(RemoteConfig.getInstance().isSponsored)

        // the first open of the database seeds the apps table from res/raw/apps.json (off the
        // main thread, as Room requires)
        val dao = AppDb.getDatabase(app).getAppDao()
        // Seeding runs asynchronously, so the check polls up to 100 times 50 ms, 5 s in all, off
        // the main thread.
        val seeded = Executors.newSingleThreadExecutor().submit(Callable {
            var entity = dao.getById("a1")
            for (i in 0 until 100) {
                if (entity != null) break
                Thread.sleep(50)
                entity = dao.getById("a1")
            }
            listOf(entity, dao.getById("a2"))
        }).get()
        // Values from the bundled apps.json.
        assertEquals("Photo Frames", seeded[0]!!.name)
        assertEquals(1, seeded[0]!!.enabled)
        assertEquals("com.example.greetings", seeded[1]!!.uri)
    }
}
