/*
 * Turns push data into system notifications and schedules a recurring local one. buildIntent maps
 * an AppNotification's target to extras for MainActivity, and showNotification wraps that intent
 * in a PendingIntent and posts it on the "notification" channel. On Android O and later that
 * channel must first be registered by createChannel, or the notification is not shown.
 * downloadBitmap fetches images for the icon or banner, and scheduleAutoNotification hands a daily
 * job with title and image extras to FirebaseJobDispatcher.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.push.helper

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.NotificationCompat
import android.text.TextUtils
import com.firebase.jobdispatcher.Constraint
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.Lifetime
import com.firebase.jobdispatcher.RetryStrategy
import com.firebase.jobdispatcher.Trigger
import com.obnorio.base.utility.toShortLink
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.push.model.AppNotification
import com.obnorio.tamiltextonphoto.writetamilonphoto.notification.service.NotificationJobService
import com.obnorio.tamiltextonphoto.writetamilonphoto.start.controller.MainActivity
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random

object NotificationHelper {

    /**
     * Each known target sets a numeric mode extra; url, app and app_store also pass
     * notification.data, while item passes only the mode. Any other target sends no mode and puts
     * the target string itself in data, so an empty target ends up as data "main".
     */
    fun buildIntent(context: Context, notification: AppNotification): Intent {
        val intent = Intent(context, MainActivity::class.java)
        // set default target to main if is empty
        if (TextUtils.isEmpty(notification.target)) {
            // This writes back to the passed object, so the caller's notification keeps target
            // "main" afterwards.
            notification.target = "main"
        }
        when (notification.target) {
            "url" -> {
                intent.putExtra("mode", 2)
                intent.putExtra("data", notification.data)
            }
            "item" -> intent.putExtra("mode", 3)
            "app" -> {
                intent.putExtra("mode", 1)
                intent.putExtra("data", notification.data)
            }
            "app_store" -> {
                intent.putExtra("mode", 4)
                intent.putExtra("data", notification.data)
            }
            else -> {
                // default target is main activity
                intent.putExtra("data", notification.target)
                /** if app in background, the old intent will be remove */
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }
        return intent
    }

    /**
     * mMessageID is used both as the notification id and as the request code, so posting again
     * with the same id replaces the shown notification and, through FLAG_UPDATE_CURRENT, the
     * extras of its PendingIntent.
     */
    fun showNotification(context: Context, mMessageID: Int, intent: Intent, mTitle: String, mMessage: String, mIcon: Bitmap, mBanner: Bitmap?) {
        // The message id as request code gives each notification its own PendingIntent, so a
        // newer message does not replace its extras.
        val pendingIntent = PendingIntent.getActivity(context, mMessageID /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // The channel id must match the one createChannel registers; on platforms before O it is
        // ignored and setSound sets the sound.
        val notificationBuilder = NotificationCompat.Builder(context, "notification")
                .setLargeIcon(mIcon)
                .setContentTitle(mTitle)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.download_white)
        // Set content text
        if (!TextUtils.isEmpty(mMessage)) {
            notificationBuilder.setContentText(mMessage)
        }
        // Set big banner
        mBanner?.let {
            val bigStyle = NotificationCompat.BigPictureStyle()
            bigStyle.bigPicture(it)
            notificationBuilder.setStyle(bigStyle)
        }

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(mMessageID /* ID of notification */, notificationBuilder.build())

    }

    /**
     * Returns null when the link cannot be fetched or decoded, since every exception, from a
     * malformed URL to a failed connection, is caught. The link passes through toShortLink before
     * it is parsed.
     */
    fun downloadBitmap(link: String): Bitmap? {
        try {
            val url = URL(toShortLink(link))
            val connection = url.openConnection() as HttpURLConnection
            try {
                connection.doInput = true
                connection.connect()
                // use closes the stream and the finally below disconnects, both even when decoding
                // throws; decodeStream itself returns null for data it cannot decode.
                return connection.inputStream.use { BitmapFactory.decodeStream(it) }
            } finally {
                connection.disconnect()
            }
        } catch (ignore: Exception) {
        }

        return null
    }

    /**
     * NotificationChannel exists only from API 26, and the annotation adds no runtime check, so
     * callers must invoke this only on Android O or later.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun createChannel(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // ID channel
        val id = "notification"
        // user-visible channel name
        val name = context.getString(R.string.app_name)
        // user-visible channel description
        val description = context.getString(R.string.notification_channel)
        // min not visible, show everywhere but not interrupt the user, high sound notification and heads up
        val importance = NotificationManager.IMPORTANCE_HIGH

        // The id "notification" ties this channel to the builder in showNotification;
        // IMPORTANCE_HIGH lets posts make sound and appear as heads-up.
        val mChannel = NotificationChannel(id, name, importance)

        // configure channel
        mChannel.description = description
        mChannel.enableLights(true)
        // Sets the notification light color for notifications posted to thischannel, if the device supports this feature.
        mChannel.lightColor = Color.RED

        notificationManager.createNotificationChannel(mChannel)
    }

    /**
     * The execution window of 86400 to 86500 seconds starts the job between 24 hours and 24 hours
     * plus 100 seconds after scheduling, and it then recurs with that window, only while some
     * network is available.
     */
    fun scheduleAutoNotification(context: Context) {
        val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(context))
        val bundle = Bundle()
        bundle.putString("title", context.getString(R.string.notify_auto_title))
        // nextInt(14) yields 0 to 13, so the image key is one of "b1" through "b14", chosen once
        // when scheduled.
        bundle.putString("image", "b" + (Random().nextInt(14) + 1))
        bundle.putString("url_type", "local")
        // setReplaceCurrent(false) leaves an already scheduled "job_auto" in place, so calling
        // this on every launch does not restart the daily timer, and Lifetime.FOREVER keeps the
        // job across reboots.
        val myJob = dispatcher.newJobBuilder()
                .setService(NotificationJobService::class.java) // the JobService that will be called
                .setTag("job_auto")        // uniquely identifies the job
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .setTrigger(Trigger.executionWindow(86400, 86500))
                .setRecurring(true)
                .setLifetime(Lifetime.FOREVER)
                .setReplaceCurrent(false)
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .setExtras(bundle)
                .build()

        dispatcher.schedule(myJob)
    }
}
