/*
 * Shows one notification's time and message, read from the "time" and "message" extras that
 * Notifications puts on the intent when an item is tapped.
 */
package com.alnetor.ci.pandemie.notification

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.alnetor.ci.R

class NotificationDetails : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notification_details)
        findViewById<TextView>(R.id.time).text = intent.getStringExtra("time")
        findViewById<TextView>(R.id.message).text = intent.getStringExtra("message")
    }
}
