/*
 * Activity that only shows the symptoms layout; it keeps no state and sets no handlers.
 */
package com.alnetor.ci.pandemie.classStatic

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.alnetor.ci.R

class Symptomes : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.symptomes)
    }
}
