/*
 * Receives push data messages and turns them into notifications that point to the Notifications
 * screen. onMessageReceived skips messages without data, builds a JSONObject from the text form of
 * the data map, and hands it to jsonParse. jsonParse reads title and message from a nested "data"
 * object. Any failure is logged and the message is dropped.
 */
package com.alnetor.ci.services

import android.content.Intent
import android.util.Log
import com.alnetor.ci.pandemie.notification.MyNotificationManager
import com.alnetor.ci.pandemie.notification.Notifications
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONException
import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * One manager per service instance, created with the service as context.
     */
    var myNotificationManager: MyNotificationManager = MyNotificationManager(this)

    override fun onNewToken(token: String) {
        Log.d("TAG", "Refreshed token received")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (remoteMessage.data.size > 0) {
            Log.d("recu", remoteMessage.data.toString())
            try {
                val json = JSONObject(remoteMessage.data.toString())
                jsonParse(json)
            } catch (e: Exception) {
                Log.e("TAG", "Exception: " + e.message)
            }
        }
    }

    fun jsonParse(json: JSONObject) {
        try {
            // A missing "data", "title" or "message" throws JSONException, so no notification is
            // shown.
            val message = json.getJSONObject("data")
            val title = message.getString("title")
            val body = message.getString("message")
            val intent = Intent(this, Notifications::class.java)
            Log.d("title", title)
            Log.d("message", body)
            myNotificationManager.displayNotification(intent, title, body)
        } catch (e: JSONException) {
            Log.e("TAG", "Json Exception: " + e.cause)
        } catch (e: Exception) {
            Log.e("TAG", "Json Exception: " + e.cause)
        }
    }
}
