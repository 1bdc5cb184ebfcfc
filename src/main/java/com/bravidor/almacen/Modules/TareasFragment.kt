/*
 * Shows warehouse events in a pull-to-refresh list. onActivityCreated wires the pieces in a fixed
 * order: a NetworkManager that reports back to this fragment, an EventAdapter over dataSource, the
 * click and refresh listeners, then a first fetch and a broadcast receiver that triggers later
 * refetches. Every fetch ends in one of the two networkManagerDidFinish overloads. Each one stops
 * the spinner, then either rebuilds dataSource or shows the server's message in the empty-state
 * view.
 */
package com.bravidor.almacen.Modules

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bravidor.almacen.BaseFragment
import com.bravidor.almacen.Models.Evento
import com.bravidor.almacen.Networking.NetworkManager
import com.bravidor.almacen.Networking.NetworkManagerListener
import com.bravidor.almacen.Networking.VallenError
import com.bravidor.almacen.R
import com.bravidor.almacen.Utility.get_JSONArray
import com.bravidor.almacen.Utility.get_JSONObject
import com.bravidor.almacen.Utility.get_String
import com.bravidor.almacen.Utility.LogUtility

import org.json.JSONObject

class TareasFragment : BaseFragment(), NetworkManagerListener {
    /**
     * Null until loadVars runs; every call on it uses ?., so a fetch made before then is skipped
     * silently.
     */
    var networkManagerTareas: NetworkManager? = null
    var adapter: EventAdapter? = null
    var dataSource = ArrayList<Evento>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tareas, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // loadVars must run before getTareas, or the first request is dropped. requireView in
        // loadViews works because onCreateView has already returned the inflated layout.
        loadVars()
        loadViews()
        loadListeners()
        this.getTareas()
        this.registerBroadcastReceiverUpdateTareas()
    }

    /**
     * Refetches without turning the spinner on, unlike getTareas; the response still arrives in
     * networkManagerDidFinish.
     */
    override fun updateTareasNotification() {
        super.updateTareasNotification()
        // TipoEvento.Almacen.tipo sends the type code "2".
        this.networkManagerTareas?.get_evento("", TipoEvento.Almacen.tipo)
    }

    fun loadVars(){
        this.networkManagerTareas = NetworkManager(this.activity)
        this.networkManagerTareas?.listener = this
    }

    fun loadViews() {
        this.adapter = EventAdapter(this.activity, this.dataSource)
        this.requireView().findViewById<RecyclerView>(R.id.tareasRecyclerView)?.adapter = this.adapter
        this.requireView().findViewById<RecyclerView>(R.id.tareasRecyclerView)?.layoutManager = LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false)
    }

    fun loadListeners() {
        this.requireView().findViewById<LinearLayout>(R.id.tareaLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(activity, ReportEventActivity::class.java))
            }
        })

        this.requireView().findViewById<SwipeRefreshLayout>(R.id.tareasSwipeRefreshLayout)?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getTareas()
            }

        })
    }

    fun getTareas() {
        // The change is posted so it runs after the view's pending work. Inside, view? is used
        // because the fragment may have lost its view by the time the runnable runs.
        this.requireView().findViewById<SwipeRefreshLayout>(R.id.tareasSwipeRefreshLayout)?.post(object : Runnable {
            override fun run() {
                view?.findViewById<SwipeRefreshLayout>(R.id.tareasSwipeRefreshLayout)?.isRefreshing = true
            }
        })
        this.networkManagerTareas?.get_evento("", TipoEvento.Almacen.tipo)
    }

    /**
     * A failure leaves dataSource and the empty-state view as they were; only the spinner stops
     * and a dialog shows.
     */
    override fun networkManagerDidFinish(withError: VallenError, fromSession: NetworkManager) {
        this.view?.findViewById<SwipeRefreshLayout>(R.id.tareasSwipeRefreshLayout)?.isRefreshing = false
        this.showAlertDialog(withError.errorMessage)
    }

    override fun networkManagerDidFinish(withResult: JSONObject, fromSession: NetworkManager) {
        this.view?.findViewById<SwipeRefreshLayout>(R.id.tareasSwipeRefreshLayout)?.isRefreshing = false
        LogUtility.logMessage("Accesos Finish: " + withResult.toString())

        val code: String = withResult.get_String("code", "")
        val message: String = withResult.get_String("message", "")

        // Only "0001" counts as success. Any other code, e.g. "0002", keeps the old list, shows
        // the empty-state view and puts the message text in reloadTV.
        if(code == "0001") {
            val jsonArrayEventos = withResult.get_JSONArray("data")
            // Cleared before refilling so a refresh replaces the list instead of appending
            // duplicates.
            this.dataSource.clear()
            // For an empty array the range is 0..-1, so the loop runs zero times and the
            // empty-state branch below follows.
            for(i in 0..jsonArrayEventos.length()-1){
                val jsonObjectEvento = jsonArrayEventos.get_JSONObject(i)
                val evento = Evento(jsonObjectEvento)
                this.dataSource.add(evento)
            }

            if(this.dataSource.size > 0) {
                this.view?.findViewById<LinearLayout>(R.id.lottieView)?.visibility = View.GONE
            }
            else {
                this.view?.findViewById<TextView>(R.id.reloadTV)?.text = "Por ahora no hay accesos registrados. Haz click aquí para recargar la información o comienza registrando un nuevo acceso"
                this.view?.findViewById<LinearLayout>(R.id.lottieView)?.visibility = View.VISIBLE
            }
            // The adapter's dataSource is set to this same list, then a full redraw is requested
            // because any item may have changed.
            this.adapter?.dataSource = this.dataSource
            this.adapter?.notifyDataSetChanged()
            this.showSnackBarMessage(message)
        } else {
            this.view?.findViewById<LinearLayout>(R.id.lottieView)?.visibility = View.VISIBLE
            this.view?.findViewById<TextView>(R.id.reloadTV)?.text = message
            this.showSnackBarMessage(message)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the receiver registration in onActivityCreated.
        this.unregisterBroadcastReceiversUpdateTareas()
    }
}
