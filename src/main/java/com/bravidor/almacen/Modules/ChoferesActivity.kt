/*
 * Lists Chofer records fetched through NetworkManager for the almacen_id read via Usuario, and
 * lets the user pick one. onCreate sets up the network listener, builds the RecyclerView over the
 * shared dataSource list and attaches the listeners. It then shows the refresh spinner and starts
 * the first fetch. Both networkManagerDidFinish callbacks stop the spinner: a success refills
 * dataSource in place and notifies the adapter, and anything else shows a snackbar. A tap stores
 * the chosen Chofer in Usuario.selectedChofer and closes the activity.
 */
package com.bravidor.almacen.Modules

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bravidor.almacen.BaseActivity
import com.bravidor.almacen.Models.Chofer
import com.bravidor.almacen.Models.Usuario
import com.bravidor.almacen.Networking.NetworkManager
import com.bravidor.almacen.Networking.NetworkManagerListener
import com.bravidor.almacen.Networking.VallenError
import com.bravidor.almacen.R
import com.bravidor.almacen.Utility.PrefsEnum
import com.bravidor.almacen.Utility.get_JSONArray
import com.bravidor.almacen.Utility.get_JSONObject
import com.bravidor.almacen.Utility.get_String

import org.json.JSONObject

class ChoferesActivity : BaseActivity(), NetworkManagerListener {

    /**
     * The adapter holds this same instance, so it is cleared and refilled in place; reassigning it
     * would leave the adapter showing the old list.
     */
    var dataSource = ArrayList<Chofer>()

    var networkManager: NetworkManager? = null
    var adapter: ChoferesAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choferes)

        loadVars()
        loadViews()
        loadListeners()

        // Posting delays turning on the spinner until the layout is attached; set directly inside
        // onCreate it may not appear.
        findViewById<SwipeRefreshLayout>(R.id.choferesSwipeRefreshLayout)?.post(Runnable {
            findViewById<SwipeRefreshLayout>(R.id.choferesSwipeRefreshLayout)?.isRefreshing = true
        })
        getChoferes()
    }

    fun loadVars() {
        networkManager = NetworkManager(this)
        // The listener must be set before any request so that both result callbacks reach this
        // activity.
        networkManager?.listener = this
    }

    fun loadViews() {
        findViewById<TextView>(R.id.titleNavHeaderTV)?.text = "Choferes"
        adapter = ChoferesAdapter(this, this.dataSource)
        findViewById<RecyclerView>(R.id.choferesRecyclerView)?.adapter = adapter
        findViewById<RecyclerView>(R.id.choferesRecyclerView)?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }
    fun loadListeners() {
        findViewById<SwipeRefreshLayout>(R.id.choferesSwipeRefreshLayout)?.setOnRefreshListener {
            getChoferes()
        }
        // adapter is only created in loadViews, so this must run after it, or adapter?.listener
        // does nothing and taps are never reported.
        adapter?.listener = object: ChoferListener {
            override fun choferClicked(chofer: Chofer?) {
                Usuario.selectedChofer = chofer
                finish()
            }
        }
        findViewById<ImageView>(R.id.backImageView)?.setOnClickListener {
            finish()
        }
    }

    fun getChoferes(){
        var almacen_id = Usuario.getValue(this, PrefsEnum.almacen_id)
        networkManager?.getChofer(almacen_id)
    }

    /**
     * On failure the previous rows stay on screen and only the error text is shown.
     */
    override fun networkManagerDidFinish(withError: VallenError, fromSession: NetworkManager) {
        findViewById<SwipeRefreshLayout>(R.id.choferesSwipeRefreshLayout)?.isRefreshing = false
        showSnackBarMessage(withError.errorMessage)
    }

    override fun networkManagerDidFinish(withResult: JSONObject, fromSession: NetworkManager) {
        findViewById<SwipeRefreshLayout>(R.id.choferesSwipeRefreshLayout)?.isRefreshing = false

        val code = withResult.get_String("code", "")
        val message = withResult.get_String("message", "")
        val array = withResult.get_JSONArray("data")
        // Only code "0001" replaces the rows, and they are cleared first so a pull-to-refresh does
        // not duplicate them; any other code keeps the old rows and shows the returned message.
        if (code == "0001"){
            dataSource.clear()
            for (i in 0 until array.length()) {
                val obj = array.get_JSONObject(i)
                val chofer = Chofer(obj)
                dataSource.add(chofer)
            }
            adapter?.notifyDataSetChanged()

        }else{
            showSnackBarMessage(message)
        }
    }
}
