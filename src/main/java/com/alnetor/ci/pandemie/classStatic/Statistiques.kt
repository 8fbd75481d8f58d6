package com.alnetor.ci.pandemie.classStatic

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.alnetor.ci.R

/**
 * Static screen that only inflates the statistiques layout.
 */
class Statistiques : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.statistiques)
    }
}
