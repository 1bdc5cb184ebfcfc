/*
 * Shows Evento rows with tipo_evento text and an icono image, and marks the tapped type with a
 * check. A tap reports the Evento to listener and remembers it in myEvento. Binding then shows
 * eventCheck on every row whose tipo_evento_id equals myEvento's, so all rows that share that id
 * are checked.
 */
package com.bravidor.almacen.Modules

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bravidor.almacen.Models.Evento
import com.bravidor.almacen.R

class EventAdapter(context: Context?, data: ArrayList<Evento>) : RecyclerView.Adapter<EventViewHolder>() {

    var dataSource = ArrayList<Evento>()
    var myContext: Context? = null
    /**
     * Null until the first tap, and while it is null no row is checked; setting it does not redraw
     * rows, so the marks change on the next bind.
     */
    var myEvento: Evento? = null

    var listener: EventLisner? = null

    init {
        dataSource = data
        myContext = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val view = View.inflate(myContext, R.layout.layout_event_item, null)
        val viewHolder = EventViewHolder(view)
        view.setOnClickListener {
            val position = viewHolder.adapterPosition
            if (position == RecyclerView.NO_POSITION)
                return@setOnClickListener

            if (dataSource.size > position) {
                listener?.eventClicked(dataSource[position])

                // Remember the selection so onBindViewHolder can mark it
                this.myEvento = dataSource[position]
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        val data = dataSource[position]

        holder.eventTitleTV?.text = data.tipo_evento
        if (myContext != null) {
            Glide.with(myContext!!)
                    .load(data.icono)
                    .into(holder.eventIcon!!)
        }
        // Both branches set visibility because holders are recycled, so a check left VISIBLE by
        // another row must be hidden here.
        if (myEvento != null) {
            if (data.tipo_evento_id == myEvento!!.tipo_evento_id) {
                holder.eventCheck?.visibility = View.VISIBLE
            } else {
                holder.eventCheck?.visibility = View.INVISIBLE
            }
        } else {
            holder.eventCheck?.visibility = View.INVISIBLE
        }

    }

    override fun getItemCount(): Int {
        return dataSource.size
    }
}
