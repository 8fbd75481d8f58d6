/*
 * Shows List_analyse items in a RecyclerView, one analyse_medicale_item row each, and reports a
 * tapped row's item to a ClickListener. The caller supplies the list through adapterAnalse.
 * RecyclerView then sizes the list from getItemCount and calls onBindViewHolder for each visible
 * position, which writes the analyse text and wires the card's click to the item at that position.
 */
package com.alnetor.ci.examenStandard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.alnetor.ci.R
import com.alnetor.ci.examenStandard.models.responses.List_analyse

class AdapterAnalyse (
    private val listener: ClickListener,
    private val context: Context?):RecyclerView.Adapter<AdapterAnalyse.ViewHolder>(){

    interface ClickListener {
        fun onItemClick(item : List_analyse)
    }

    var itemAnalyse : List<List_analyse> = emptyList()

    /**
     * Replaces the list reference only, and the RecyclerView shows the new rows once the adapter
     * is notified of the change.
     */
    fun adapterAnalse(itemAnalyse: List<List_analyse>){
        this.itemAnalyse = itemAnalyse
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.analyse_medicale_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemAnalyse.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The click is rebound on every bind because holders are recycled, and without it a reused
        // card would report the item it showed before.
        holder.bind(itemAnalyse[position], listener)

        holder.nom_analyse.text = itemAnalyse[position].analyse
    }

    class ViewHolder(itemView :View) : RecyclerView.ViewHolder(itemView) {
        val cardview = itemView.findViewById<CardView>(R.id.card_view)
        /**
         * nom_analyse must sit inside card_view.
         */
        val nom_analyse = cardview.findViewById<TextView>(R.id.nom_analyse)

        fun bind(itemAnalyse: List_analyse, listener: ClickListener) {
            cardview.setOnClickListener {
                listener.onItemClick(itemAnalyse)
            }
        }

    }
}
