/*
 * Caches the four views of one access row so that binding does not search the layout again.
 */
package com.bravidor.almacen.Modules

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bravidor.almacen.R

class AccesosViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView) {

    /**
     * These fields are nullable because findViewById returns null when the layout lacks the id,
     * and the adapter skips any such view.
     */
    var titleTV:TextView? = itemView.findViewById<TextView>(R.id.titleTV)
    var subTitleTV:TextView? = itemView.findViewById<TextView>(R.id.subTitleTV)
    var detailTitleTV:TextView? = itemView.findViewById<TextView>(R.id.detailTitleTV)
    var image:ImageView? = itemView.findViewById<ImageView>(R.id.imageView)
}
