/*
 * Holds a fixed string in a MutableLiveData and exposes it to observers only as read-only
 * LiveData.
 */
package com.alnetor.ci.apropos.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AproposViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is slideshow Fragment"
    }
    val text: LiveData<String> = _text
}
