/*
 * Holds a fixed text in LiveData, keeping the mutable holder private and exposing only a read-only
 * view.
 */
package com.alnetor.ci.pandemie.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is home Fragment"
    }
    val text: LiveData<String> = _text
}
