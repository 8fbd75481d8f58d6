/*
 * Shows a list of notifications in a RecyclerView, one card per ListNoty with its title, time and
 * message. The owner supplies a ClickListener and replaces the list through adapterListNoty. Each
 * bind sets the card's click handler, so a tap reports the item currently shown in that row.
 */
package com.alnetor.ci.pandemie.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.alnetor.ci.R
import com.alnetor.ci.pandemie.models.responses.ListNoty

class AdapterNotify(private val listener: ClickListener, private val context: Context) : RecyclerView.Adapter<AdapterNotify.ViewHolder>() {

    var itemNoty= listOf<ListNoty>()

    /**
     * Replaces the backing list without notifying the adapter, so the RecyclerView redraws only
     * after a notify call or a new layout pass.
     */
    fun adapterListNoty(itemNoty: List<ListNoty>) {
        this.itemNoty = itemNoty
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.notify_item, parent, false)
        return  ViewHolder(view)
    }


    override fun getItemCount(): Int {
        return itemNoty.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(itemNoty[position],listener)
        holder.message.text = itemNoty[position].message
        holder.time.text=itemNoty[position].time
        holder.titre.text=itemNoty[position].title
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardview: CardView = itemView.findViewById(R.id.card_view)
        val titre = cardview.findViewById<TextView>(R.id.titre)
        val time = cardview.findViewById<TextView>(R.id.time)
        val message = cardview.findViewById<TextView>(R.id.message)
        fun bind(itemNoty: ListNoty, listener: ClickListener) {

            // Set on every bind, so a recycled holder reports its current item rather than the one
            // it first showed.
            cardview.setOnClickListener { listener.onItemClick(itemNoty) }
        }

    }

    interface ClickListener {
        fun onItemClick(item: ListNoty)
    }

}
