/*
 * Lists each driver of the stored warehouse id with name, photo and counts of complete, partial,
 * pending and cancelled deliveries. Requests go through one NetworkManager with this fragment as
 * listener. Each successful reply replaces the whole dataSource that the inline adapter reads, and
 * the adapter is then told to redraw. The broadcast registration made in onActivityCreated is
 * paired with the unregistration in onDestroy.
 */
package com.bravidor.entregas.Fragments.Resumen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bravidor.almacen.BaseFragment
import com.bravidor.almacen.Models.Chofer
import com.bravidor.almacen.Models.Usuario
import com.bravidor.almacen.Modules.AccesosViewHolder
import com.bravidor.almacen.Networking.NetworkManager
import com.bravidor.almacen.Networking.NetworkManagerListener
import com.bravidor.almacen.Networking.VallenError
import com.bravidor.almacen.R
import com.bravidor.almacen.Utility.PrefsEnum
import com.bravidor.almacen.Utility.get_JSONArray
import com.bravidor.almacen.Utility.get_JSONObject
import com.bravidor.almacen.Utility.get_String

import org.json.JSONObject

/**
 * The warehouse's drivers with their delivery counts. Reloads on pull to refresh and on the
 * update-entregas broadcast.
 */
class ResumenFragment : BaseFragment(), NetworkManagerListener {
    var networkManagerResumen: NetworkManager? = null
    var dataSource = ArrayList<Chofer>()

    /**
     * The adapter reads dataSource directly, not a copy, so the list must change only together
     * with a notifyDataSetChanged call.
     */
    var adapter = object : RecyclerView.Adapter<AccesosViewHolder>() {
        override fun getItemCount(): Int = dataSource.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccesosViewHolder {
            return AccesosViewHolder(View.inflate(activity, R.layout.layout_acceso_item, null))
        }

        override fun onBindViewHolder(holder: AccesosViewHolder, position: Int) {
            val chofer = dataSource[position]
            holder.titleTV?.text = chofer.nombre
            holder.subTitleTV?.text = "Completas: ${chofer.entregas_completas}  Parciales: ${chofer.entregas_parciales}"
            holder.detailTitleTV?.text = "Pendientes: ${chofer.entregas_pendientes}  Canceladas: ${chofer.entregas_canceladas}"
            // image is asserted non-null, so the row layout must contain the view that
            // AccesosViewHolder binds to it.
            Glide.with(holder.itemView).load(chofer.foto).into(holder.image!!)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_resumen, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // activity is the host screen at this point, because onActivityCreated runs after the
        // fragment is attached.
        networkManagerResumen = NetworkManager(activity, this)
        requireView().findViewById<RecyclerView>(R.id.resumenRecyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.resumenRecyclerView).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<SwipeRefreshLayout>(R.id.resumenSwipeRefreshLayout).setOnRefreshListener {
            getResumen()
        }
        getResumen()
        registerBroadcastReceiversUpdateEntregas()
    }

    override fun updateEntregasNotification() {
        getResumen()
    }

    fun getResumen() {
        networkManagerResumen?.getChofer(Usuario.getValue(activity, PrefsEnum.almacen_id))
    }

    override fun networkManagerDidFinish(withError: VallenError, fromSession: NetworkManager) {
        // view is null once the fragment's view is destroyed, and the ?. calls then skip the
        // indicator. Every reply, error or not, ends the refresh spinner.
        view?.findViewById<SwipeRefreshLayout>(R.id.resumenSwipeRefreshLayout)?.isRefreshing = false
        showAlertDialog(withError.errorMessage)
    }

    override fun networkManagerDidFinish(withResult: JSONObject, fromSession: NetworkManager) {
        view?.findViewById<SwipeRefreshLayout>(R.id.resumenSwipeRefreshLayout)?.isRefreshing = false
        // Only "0001" counts as success. For example, a data array of three objects gives three
        // rows, while any other code keeps the old rows on screen and shows the message.
        if (withResult.get_String("code", "") == "0001") {
            val array = withResult.get_JSONArray("data")
            dataSource.clear()
            for (i in 0 until array.length()) {
                dataSource.add(Chofer(array.get_JSONObject(i)))
            }
            adapter.notifyDataSetChanged()
        } else {
            showSnackBarMessage(withResult.get_String("message", ""))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterBroadcastReceiversUpdateEntregas()
    }
}
