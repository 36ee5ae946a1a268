/*
 * Posts app notifications through a single process-wide object that keeps the first application
 * Context passed to init. On Android O and newer, init also registers two channels: "important",
 * which uses the default notification sound, and "regular", which is silent and low-importance.
 * showNotification calls init with its own context. It then calls postNotification, which builds a
 * notification on the "important" channel and posts it under an id taken from a counter kept in
 * SharedPreferences. prefs and postNotification both read appContext, so init must have run before
 * either is used.
 */
package app.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import com.tallebex.mimevan.android.R

object NotificationHelper {
    /**
     * Lazy and built on appContext!!, so the first access throws a NullPointerException if init
     * has not run; later accesses reuse the preferences resolved from that first context.
     */
    private val prefs by lazy { appContext!!.getSharedPreferences("notification_shared_prefs", Context.MODE_PRIVATE) }

    /**
     * Returns a mipmap resource id, which postNotification uses as the small icon.
     */
    fun getNotificationColor() = R.mipmap.ic_notification_color

    fun createLargeIcon(): Bitmap = BitmapFactory.decodeResource(appContext!!.resources, R.mipmap.ic_notification)

    /**
     * Returns the stored counter and saves counter + 1, so successive calls give 0, 1, 2 and so
     * on. commit = true writes synchronously, so the next value is persisted before this returns.
     * After Int.MAX_VALUE the Int addition wraps to Int.MIN_VALUE.
     */
    fun nextNotificationId(): Int {
        val id = prefs.getInt("last_notification_id", 0)
        prefs.edit(commit = true) { putInt("last_notification_id", id + 1) }
        return id
    }

    /**
     * Stays null until init; nothing here clears or replaces it once set.
     */
    var appContext: Context? = null

    fun init(context: Context) {
        // A non-null context means setup already ran, so later calls, even with a different
        // context, change nothing.
        if (appContext != null) return
        appContext = context

        // Notification channels exist only from API 26, so older devices skip channel creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val importantChannel = NotificationChannelCompat.Builder(
                "important", NotificationManager.IMPORTANCE_DEFAULT
            )
                .setName(context.getString(R.string.app_notification_channel_name_important))
                .setSound(soundUri, null)
                .setDescription(context.getString(R.string.app_notification_channel_description_important))
                .build()

            val regularChannel = NotificationChannelCompat.Builder(
                "regular", NotificationManager.IMPORTANCE_LOW
            )
                .setName(context.getString(R.string.app_notification_channel_name))
                .setSound(null, null)
                .setDescription(context.getString(R.string.app_notification_channel_description))
                .build()

            val notificationManager = NotificationManagerCompat.from(context)
            // The "important" id here must match the channel id that postNotification passes to
            // NotificationCompat.Builder.
            notificationManager.createNotificationChannel(importantChannel)
            notificationManager.createNotificationChannel(regularChannel)
        }
    }

    fun showNotification(
        context: Context, title: String, body: String, pendingIntent: PendingIntent
    ) {
        // Guarantees appContext is set and channels exist before postNotification reads them.
        init(context)
        postNotification(
            title = title, body = body, intent = pendingIntent
        )
    }

    private fun postNotification(
        title: String, body: String, intent: PendingIntent
    ) {
        // Only reachable as null if postNotification were called without init; showNotification
        // always runs init first.
        val ctx = appContext ?: throw IllegalStateException("Context is not set.")

        // The later setContentTitle(title) replaces the default-title string set above, and
        // setAutoCancel removes the notification when the user taps it.
        val builder = NotificationCompat.Builder(ctx, "important")
            .setSmallIcon(getNotificationColor())
            .setLargeIcon(createLargeIcon())
            .setContentTitle(ctx.getString(R.string.app_notification_default_title))
            .setDefaults(-1)
            .setContentTitle(title)
            .setContentText(body)
            .setColor(ContextCompat.getColor(ctx, R.color.app_color_primary))
            .setColorized(true)
            .setAutoCancel(true).setSound(null).setContentIntent(intent)

        val notificationManager = NotificationManagerCompat.from(ctx)
        // Each post takes a fresh id, so notifications stack instead of replacing one another.
        notificationManager.notify(nextNotificationId(), builder.build())
    }

}
