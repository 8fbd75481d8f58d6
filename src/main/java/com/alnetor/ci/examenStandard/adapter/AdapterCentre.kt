/*
 * Shows List_centre items in a RecyclerView, one centre_item row each, and passes a tapped row's
 * item to a ClickListener. The caller sets the list through adapterListCentre. Each bind fills
 * five text views from the item at that position, formatting price and location, and points the
 * card's click at that item.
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
import com.alnetor.ci.examenStandard.models.responses.List_centre

class AdapterCentre (
    private val listener: ClickListener,
    private val context: Context?):RecyclerView.Adapter<AdapterCentre.ViewHolder>(){

    interface ClickListener {
        fun onItemClick(item : List_centre)
    }

    var itemCentre : List<List_centre> = emptyList()

    /**
     * Only swaps the reference; the list passed in is held as is, not copied.
     */
    fun adapterListCentre(itemCenter: List<List_centre>){
        this.itemCentre = itemCenter
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.centre_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemCentre.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rebinding the click here keeps a recycled card from reporting the item it displayed
        // earlier.
        holder.bind(itemCentre[position], listener)

        holder.titre.text = itemCentre[position].centre
        // Appends the currency to the raw value, so a prix of 5000 shows as "5000 FCFA".
        holder.prix.text = "${itemCentre[position].prix} FCFA"
        // The template turns phoneNumber into text whatever its type, and a null value would show
        // as the word null.
        holder.contact.text = "${itemCentre[position].phoneNumber}"
        // Joins commune and town with a comma, so commune A and town B show as "A, B".
        holder.lieu.text = "${itemCentre[position].nomCommune}, ${itemCentre[position].nomVille}"
        holder.type_centre.text = itemCentre[position].typeCentre
    }

    class ViewHolder(itemView :View) : RecyclerView.ViewHolder(itemView) {
        val cardview = itemView.findViewById<CardView>(R.id.card_view)
        /**
         * All five views are looked up inside card_view.
         */
        val titre = cardview.findViewById<TextView>(R.id.titre)
        val prix = cardview.findViewById<TextView>(R.id.affich_cout)
        val contact = cardview.findViewById<TextView>(R.id.affich_contact)
        val lieu = cardview.findViewById<TextView>(R.id.lieu)
        val type_centre = cardview.findViewById<TextView>(R.id.type_centre)

        fun bind(itemCenter: List_centre, listener: ClickListener) {
            cardview.setOnClickListener {
                listener.onItemClick(itemCenter)
            }
        }

    }
}
