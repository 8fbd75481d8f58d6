/*
 * Shows List_dic entries in a RecyclerView, one dictionnaire_item row each, with a chevron icon,
 * and hands a tapped entry to a ClickListener. The caller sets the list through adapterListDic.
 * Each bind writes nomAnalyse, sets the chevron drawable and points the card's click at the entry
 * for that position.
 */
package com.alnetor.ci.examenStandard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.alnetor.ci.R
import com.alnetor.ci.examenStandard.models.responses.List_dic

class AdapterDictionnaire (
    private val listener: ClickListener,
    private val context: Context?):RecyclerView.Adapter<AdapterDictionnaire.ViewHolder>(){

    interface ClickListener {
        fun onItemClick(item : List_dic)
    }

    var itemDic : List<List_dic> = emptyList()

    /**
     * Replaces the reference only, and the rows change once the adapter is notified.
     */
    fun adapterListDic(itemDic: List<List_dic>){
        this.itemDic = itemDic
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.dictionnaire_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemDic.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rebound on every bind because a recycled card would otherwise keep the click of its
        // previous entry.
        holder.bind(itemDic[position], listener)

        holder.nom_analyse.text = itemDic[position].nomAnalyse
        // The same drawable is set for every row, on every bind.
        holder.image.setImageResource(R.drawable.ic_chevron)
    }

    class ViewHolder(itemView :View) : RecyclerView.ViewHolder(itemView) {
        val cardview = itemView.findViewById<CardView>(R.id.card_view)
        /**
         * Both views are looked up inside card_view, so the layout must nest them there.
         */
        val nom_analyse = cardview.findViewById<TextView> (R.id.nom_analyse)
        val image = cardview.findViewById<ImageView>(R.id.chevron)

        fun bind(itemDic: List_dic, listener: ClickListener) {
            cardview.setOnClickListener {
                listener.onItemClick(itemDic)
            }
        }

    }
}
