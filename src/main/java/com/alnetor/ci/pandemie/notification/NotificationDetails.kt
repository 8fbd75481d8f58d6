package com.alnetor.ci.pandemie.notification

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/**
 * Started by showDetailsOfNotification with "time" and "message" extras.
 */
class NotificationDetails : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
