/*
 * Holds a fixed string set when the model is created, exposed as read-only LiveData backed by a
 * private mutable copy.
 */
package com.alnetor.ci.examenStandard.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ExamenViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is gallery Fragment"
    }
    val text: LiveData<String> = _text
}
