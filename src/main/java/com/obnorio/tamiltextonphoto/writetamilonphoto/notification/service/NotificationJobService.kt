/*
 * Rebuilds an AppNotification from the extras that NotificationService.scheduleJob wrote, fetches
 * its images and posts it via NotificationHelper. onStartJob hands the work to processJob on
 * GlobalScope and returns immediately. processJob's finally block always calls jobFinished and,
 * for job_auto jobs, schedules the next automatic notification.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.notification.service

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.crashlytics.android.Crashlytics
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.obnorio.base.utility.decodeSampledBitmap
import com.obnorio.base.utility.getDrawableId
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.push.helper.NotificationHelper
import com.obnorio.tamiltextonphoto.writetamilonphoto.push.model.AppNotification
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import java.util.Random

class NotificationJobService : JobService() {

    override fun onStartJob(job: JobParameters): Boolean {
        try {
            if (job.extras != null) {
                GlobalScope.async {
                    processJob(job)
                }
                // True means work continues elsewhere and jobFinished will follow from
                // processJob's finally block.
                return true
            }
            if (job.tag == "job_auto") {
                NotificationHelper.scheduleAutoNotification(this)
            }
        } catch (ignored: Exception) {
        }
        // False marks the job done, covering jobs without extras and any exception thrown above.
        return false
    }

    /**
     * True asks the dispatcher to retry a job that is stopped before finishing.
     */
    override fun onStopJob(job: JobParameters): Boolean {
        return true
    }

    private fun processJob(job: JobParameters) {

        try {
            try {
                // Non-null because processJob runs only when extras exist. Each getString falls
                // back to "", so nulls written by scheduleJob come back empty and title!! and
                // message!! do not throw.
                val bundle = job.extras!!
                val notification = AppNotification()
                notification.title = bundle.getString("title", "")
                notification.message = bundle.getString("msg", "")
                notification.imageUrl = bundle.getString("icon", "")

                notification.tag = bundle.getString("image", "")
                notification.target = bundle.getString("type", "")
                notification.iconUrl = bundle.getString("data", "")
                notification.channel = bundle.getString("category", "")
                notification.data = bundle.getString("url", "")
                notification.group = bundle.getString("url_type", "")
                notification.sound = bundle.getString("action", "")

                val intent = NotificationHelper.buildIntent(this, notification)
                val largeImage: Bitmap?
                if (TextUtils.isEmpty(notification.imageUrl)) {
                    largeImage = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                } else {
                    largeImage = NotificationHelper.downloadBitmap(notification.imageUrl!!)
                }

                val smartImage: Bitmap?
                val smartId: Int
                // An id of -1 means a random id is picked. A local tag names a drawable, which is
                // decoded through decodeSampledBitmap with 240 and 134 and always gets id -99.
                if (TextUtils.isEmpty(notification.tag)) {
                    smartImage = null
                    smartId = -1
                } else if (notification.group == "local") {
                    smartImage = decodeSampledBitmap(resources, getDrawableId(this, notification.tag!!), 240, 134)
                    smartId = -99
                } else {
                    smartImage = NotificationHelper.downloadBitmap(notification.tag!!)
                    smartId = -1
                }
                NotificationHelper.showNotification(this, if (smartId == -1) Random().nextInt() else smartId, intent, notification.title!!, notification.message!!, largeImage!!, smartImage)
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }

        } finally {
            if (job.tag == "job_auto") {
                NotificationHelper.scheduleAutoNotification(this)
            }
            // With false the dispatcher does not retry the job, even after a failure.
            jobFinished(job, false)
        }
    }
}
