package com.alnetor.ci.starter

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.alnetor.ci.R
import com.alnetor.ci.otp.Verification_numero

class Luncher : AppCompatActivity() {
    private val splash_time_out: Long = 3000 // 3000ms = 3 sec
    private val handler = Handler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.luncher)
        // After 3 seconds the number check opens and the splash finishes, so Back does not reach
        // it. Leaving the splash earlier cancels it.
        handler.postDelayed({
            startActivity(Intent(this, Verification_numero::class.java))
            finish()
        }, splash_time_out)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
