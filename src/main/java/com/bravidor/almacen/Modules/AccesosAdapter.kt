/*
 * Binds a list of Acceso records to RecyclerView rows. Each row shows the type, the driver and the
 * registration time as text, and loads the record's photo with Glide. The list is held by
 * reference, so the owner changes it in place and then calls notifyDataSetChanged.
 */
package com.bravidor.almacen.Modules

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bravidor.almacen.Models.Acceso
import com.bravidor.almacen.R

class AccesosAdapter(_context: Context?, _dataSource:ArrayList<Acceso>) : RecyclerView.Adapter<AccesosViewHolder>() {

    /**
     * This is the same list object that the fragment fills, so the item count and row binding
     * always read its current contents.
     */
    var dataSource:ArrayList<Acceso> = _dataSource
    var myContext = _context

    override fun getItemCount(): Int {
        return this.dataSource.size
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccesosViewHolder {
        val view = View.inflate(this.myContext, R.layout.layout_acceso_item, null)
        return AccesosViewHolder(view)
    }

    override fun onBindViewHolder(holder: AccesosViewHolder, position: Int) {
        val item = this.dataSource[position]
        holder.titleTV?.setText("Tipo: ${item.str_tipo}")
        holder.subTitleTV?.setText("Chofer: ${item.chofer}")
        holder.detailTitleTV?.setText("Hora: ${item.fecha_registro}")
        if(holder.image != null) {
            Glide.with(myContext!!)
                .load(item.foto)
                .into(holder.image!!)
        }
    }
}
