/*
 * Binds the caller's own ArrayList of Chofer to layout_chofer_item rows, showing nombre and
 * loading foto with Glide, and passes taps to listener. Changes the owner makes to that list
 * appear after it notifies the adapter.
 */
package com.bravidor.almacen.Modules

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bravidor.almacen.Models.Chofer
import com.bravidor.almacen.R

class ChoferesAdapter(context: Context?, data: ArrayList<Chofer>) : RecyclerView.Adapter<ChoferViewHolder>() {

    var dataSource = ArrayList<Chofer>()
    var myContext: Context? = null

    var listener: ChoferListener? = null

    init {
        dataSource = data
        myContext = context
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoferViewHolder {
        val view = View.inflate(myContext, R.layout.layout_chofer_item, null)
        val holder = ChoferViewHolder(view)
        view.setOnClickListener {
            // Position is read at tap time because holders are reused across rows; NO_POSITION and
            // the size check skip taps while a row is being removed or after the list has shrunk.
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION)
                return@setOnClickListener

            if (dataSource.size > position) {
                listener?.choferClicked(dataSource[position])
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ChoferViewHolder, position: Int) {
        val data = dataSource[position]

        holder.titleTV?.text = data.nombre
        if (holder.image != null) {
            Glide.with(myContext!!)
                    .load(data.foto)
                    .into(holder.image!!)
        }
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }
}
