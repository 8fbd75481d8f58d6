/*
 * Builds and posts a system notification with a title and body that opens the given intent when
 * tapped. On Android O and later, it first registers a channel whose ID and name come from the
 * Notifications companion, and the builder targets that same ID. Earlier versions take sound and
 * priority from the builder instead. Each post uses notification ID 0, so a new call replaces any
 * notification from this class still on screen.
 */
package com.alnetor.ci.pandemie.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.alnetor.ci.R

class MyNotificationManager (val context: Context){
    /**
     * Used only as the PendingIntent request code. The posted notification's own ID is 0.
     */
    val ID_NOTIFICATION=235
    fun displayNotification(intent: Intent,title: String,body: String){

        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        val pendingIntent= PendingIntent.getActivity(context, ID_NOTIFICATION,intent,PendingIntent.FLAG_ONE_SHOT)
        val inbox=NotificationCompat.InboxStyle()
        inbox.setBigContentTitle(title)
        inbox.addLine(body)

        val builder=NotificationCompat.Builder(context,Notifications.CHANNEL_ID)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(title)
                .setContentText(body)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setStyle(inbox)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        val notification : Notification = builder.build();
        // setting flags for notification
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL

        val notificationManager=context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A channel must exist before posting on O and later. Once created, its sound and
        // importance are kept by the system, so later calls with the same ID do not change them.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
            val alarmSound =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val audioAttributes =  AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
            val channel= NotificationChannel(Notifications.CHANNEL_ID,
                    Notifications.CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH)
            channel.enableVibration(true)
            channel.lockscreenVisibility=Notification.VISIBILITY_PRIVATE
            channel.setSound(alarmSound,audioAttributes)
            channel.setShowBadge(true)
            notificationManager.createNotificationChannel(channel)
        }

        notificationManager.notify(0,notification)

        Log.d("service","je suis la")



    }
}
