/*
 * Obtains an AproposViewModel scoped to this fragment through ViewModelProviders, then inflates
 * fragment_apropos and returns it as the fragment's view.
 */
package com.alnetor.ci.apropos.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.alnetor.ci.R

class AproposFragment : Fragment() {

    private lateinit var aproposViewModel: AproposViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        aproposViewModel =
            ViewModelProviders.of(this).get(AproposViewModel::class.java)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.fragment_apropos, container, false)
        return root
    }
}
