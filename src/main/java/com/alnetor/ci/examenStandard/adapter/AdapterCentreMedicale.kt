/*
 * Holds a list of List_centres items for a RecyclerView, along with a ClickListener that takes one
 * List_centres. The caller swaps the list through adapterCentres, and the ViewHolder declares no
 * views.
 */
package com.alnetor.ci.examenStandard.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alnetor.ci.examenStandard.models.responses.List_centres

class AdapterCentreMedicale (
    private val listener: ClickListener,
    private val context: Context?):RecyclerView.Adapter<AdapterCentreMedicale.ViewHolder>(){

    interface ClickListener {
        fun onItemClick(item : List_centres)
    }

    var itemCentres : List<List_centres> = emptyList()

    /**
     * Assigns the given list directly, so later changes to that list object are visible through
     * itemCentres.
     */
    fun adapterCentres(itemCentres: List<List_centres>){
        this.itemCentres = itemCentres
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        TODO("not implemented")
    }

    override fun getItemCount(): Int {
        TODO("not implemented")
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        TODO("not implemented")
    }

    class ViewHolder(itemView :View) : RecyclerView.ViewHolder(itemView) {
    }
}
