/*
 * Supplies a three-tab pager of access, task and summary screens with fixed titles. Each fragment
 * is created on first request and cached in its field, so later getItem calls for the same
 * position return that instance.
 */
package com.bravidor.almacen

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.bravidor.almacen.Modules.AccesosFragmebt
import com.bravidor.almacen.Modules.TareasFragment
import com.bravidor.entregas.Fragments.Resumen.ResumenFragment

class TabsViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    var accesosFragment: AccesosFragmebt? = null
    var tareasFragment: TareasFragment? = null
    var resumenFragment: ResumenFragment? = null
    override fun getItem(position: Int): Fragment {
        return if(position == 0) {
            if (accesosFragment == null)
                accesosFragment = AccesosFragmebt()
            accesosFragment!!
        } else if(position == 1) {
            if (tareasFragment == null)
                tareasFragment = TareasFragment()
            tareasFragment!!
        } else if(position == 2) {
            if (resumenFragment == null)
                resumenFragment = ResumenFragment()
            resumenFragment!!
        } else ResumenFragment()
    }

    override fun getPageTitle(position: Int): CharSequence {
        return if (position == 0) {
            "ACCESOS"
        } else if (position == 1) {
            "TAREAS"
        } else if (position == 2) {
            "RESUMEN"
        } else ""
    }

    /**
     * Must match the three positions handled in getItem and getPageTitle.
     */
    override fun getCount(): Int {
        return 3
    }
}
