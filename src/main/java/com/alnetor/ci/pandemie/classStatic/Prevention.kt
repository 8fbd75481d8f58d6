/*
 * Activity that only shows the prevention layout; it keeps no state and sets no handlers.
 */
package com.alnetor.ci.pandemie.classStatic

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.alnetor.ci.R

class Prevention : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.prevention)
    }
}
