/*
 * Finds an event row's title, icon and check views once at creation so each rebind reuses them; an
 * id missing from the layout leaves that field null.
 */
package com.bravidor.almacen.Modules

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bravidor.almacen.R

class EventViewHolder (view: View) : RecyclerView.ViewHolder(view) {
    var eventTitleTV: TextView? = null
    var eventIcon: ImageView? = null
    var eventCheck: ImageView? = null

    init {
        eventTitleTV = view.findViewById(R.id.eventTitleTV)
        eventIcon = view.findViewById(R.id.eventIcon)
        eventCheck = view.findViewById(R.id.eventCheck)
    }

}
