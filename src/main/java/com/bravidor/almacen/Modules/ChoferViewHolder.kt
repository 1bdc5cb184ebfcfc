/*
 * Holds the title text view and image view of one driver row, looked up once when the holder is
 * created.
 */
package com.bravidor.almacen.Modules

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bravidor.almacen.R

class ChoferViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView) {

    var titleTV = itemView.findViewById<TextView>(R.id.titleTV)
    var image = itemView.findViewById<ImageView>(R.id.imageView)
}
