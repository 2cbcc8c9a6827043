/*
 * Receives Firebase Cloud Messaging data messages, copies their fields into an AppNotification and
 * routes each one. A type of action runs a command that schedules or cancels jobs or edits
 * SharedPrefManager settings. A message with neither an icon nor an image URL is posted at once
 * with the launcher icon. Anything else is handed to NotificationJobService through a
 * FirebaseJobDispatcher job, which downloads the images. Failures anywhere are logged to
 * Crashlytics.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.notification.service

import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import com.crashlytics.android.Crashlytics
import com.firebase.jobdispatcher.Constraint
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.Lifetime
import com.firebase.jobdispatcher.RetryStrategy
import com.firebase.jobdispatcher.Trigger
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.obnorio.base.utility.cancelAllJobs
import com.obnorio.base.utility.cancelJob
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.push.helper.NotificationHelper
import com.obnorio.tamiltextonphoto.writetamilonphoto.push.model.AppNotification
import app.config.SharedPrefManager
import java.util.Random

class NotificationService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {

        try {
            // Messages without a data payload are dropped here.
            if (remoteMessage == null || remoteMessage.data.isEmpty()) {
                return
            }

            val notification = parseMessage(remoteMessage.data) ?: return

            // The type comparison ignores case, so Action or ACTION also selects a command.
            if (!TextUtils.isEmpty(notification.target) && notification.target.equals("action", ignoreCase = true)) {
                handleCommand(notification)
            } else if (TextUtils.isEmpty(notification.imageUrl) && TextUtils.isEmpty(notification.tag)) {
                showNotification(notification)
            } else {
                scheduleJob(notification)
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }

    }

    private fun showNotification(notification: AppNotification) {

        val intent = NotificationHelper.buildIntent(this, notification)
        val icon = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        // A missing title or message is posted as an empty string under a random id.
        NotificationHelper.showNotification(this, Random().nextInt(), intent, notification.title ?: "", notification.message ?: "", icon, null)
    }

    private fun scheduleJob(notification: AppNotification) {

        val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(this))
        // Keys must match what NotificationJobService.processJob reads. Null fields are stored as
        // null and come back there as empty strings.
        val extras = Bundle()
        extras.putString("title", notification.title)
        extras.putString("msg", notification.message)
        extras.putString("icon", notification.imageUrl)
        extras.putString("image", notification.tag)
        extras.putString("type", notification.target)
        extras.putString("data", notification.iconUrl)
        extras.putString("category", notification.channel)
        extras.putString("url", notification.data)
        extras.putString("url_type", notification.group)
        extras.putString("action", notification.sound)


        // The tag appends the current time to TAG, so each message gets its own one-off job. That
        // job runs now once any network is up, is dropped at reboot and backs off exponentially on
        // retry.
        val builder = dispatcher.newJobBuilder()
                .setService(NotificationJobService::class.java)
                .setTag(TAG + System.currentTimeMillis())
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .setRecurring(false)
                .setLifetime(Lifetime.UNTIL_NEXT_BOOT)
                .setTrigger(Trigger.NOW)
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .setExtras(extras)

        // mustSchedule throws on failure, and onMessageReceived catches and logs it, so the
        // message is lost.
        dispatcher.mustSchedule(builder.build())

    }

    /**
     * Absent keys leave fields null. Field names do not follow the keys: for example, tag is read
     * from image and iconUrl from data.
     */
    private fun parseMessage(data: Map<String, String>): AppNotification? {
        try {
            val notification = AppNotification()
            notification.imageUrl = data["icon"]
            notification.tag = data["image"]

            notification.title = data["title"]
            notification.message = data["msg"]

            notification.target = data["type"]
            notification.iconUrl = data["data"]

            notification.channel = data["category"]
            notification.data = data["url"]
            notification.group = data["url_type"]
            notification.sound = data["action"]

            return notification
        } catch (ignored: Exception) {
            return null
        }

    }

    /**
     * The command name comes from the data key (iconUrl) and its argument from the action key
     * (sound), and unknown names do nothing. For example, data=cancel_job with action=job_all
     * calls cancelAllJobs.
     */
    private fun handleCommand(notification: AppNotification) {

        when (notification.iconUrl) {
            "start_job" -> {
                if (!TextUtils.isEmpty(notification.sound) && notification.sound.equals("job_auto", ignoreCase = true)) {
                    NotificationHelper.scheduleAutoNotification(this)
                }
            }

            "cancel_job" -> {
                if (!TextUtils.isEmpty(notification.sound)) {
                    if (notification.sound.equals("job_auto", ignoreCase = true)) {
                        cancelJob(this, notification.sound!!)
                    } else if (notification.sound.equals("job_all", ignoreCase = true)) {
                        cancelAllJobs(this)
                    }
                }
            }

            "config" ->
                SharedPrefManager.getInstance().putValue(notification.channel!!, notification.title!!, notification.message!!)

            "fetch_config" -> SharedPrefManager.getInstance().isConfig = true

            "clear_config" -> SharedPrefManager.getInstance().clearPreferences()
        }
    }

    companion object {
        /**
         * Prefix for the job tags built in scheduleJob.
         */
        private val TAG = "NotificationService"
    }

}
