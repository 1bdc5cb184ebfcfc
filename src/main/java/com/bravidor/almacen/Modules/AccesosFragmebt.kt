/*
 * Shows the access log for one day in a list, and lets the user scan a QR code, choose entry or
 * exit, and send that event to the server. Two NetworkManager instances use this fragment as their
 * listener: one loads the log and one registers scans. Both callbacks tell the requests apart by
 * comparing fromSession with each field. Setup in onActivityCreated must run loadVars before any
 * load, because getBitacora does nothing while its manager is null. The log list is shared by
 * reference with the adapter, so each successful load clears and refills it and then notifies the
 * adapter.
 */
package com.bravidor.almacen.Modules

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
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

import com.google.zxing.integration.android.IntentIntegrator
import com.bravidor.almacen.BaseFragment
import com.bravidor.almacen.MainActivity
import com.bravidor.almacen.Models.Acceso
import com.bravidor.almacen.Models.Usuario
import com.bravidor.almacen.Networking.NetworkManager
import com.bravidor.almacen.Networking.NetworkManagerListener
import com.bravidor.almacen.Networking.VallenError
import com.bravidor.almacen.R
import com.bravidor.almacen.Utility.Constants
import com.bravidor.almacen.Utility.LogUtility
import com.bravidor.almacen.Utility.getCurrentDay
import com.bravidor.almacen.Utility.get_JSONArray
import com.bravidor.almacen.Utility.get_String

import java.util.Date

import org.json.JSONObject

class AccesosFragmebt : BaseFragment(), NetworkManagerListener {

    var progressDialog:ProgressDialog? = null
    var adapter: AccesosAdapter? = null
    var networkManagerScan:NetworkManager? = null
    var networkManagerBitacora:NetworkManager? = null
    var dataSource = ArrayList<Acceso>()
    /**
     * This is the day sent with every log request. It is computed once when the fragment is built,
     * so it stays fixed for the fragment's whole life.
     */
    var current_fecha = Date().getCurrentDay()
    /**
     * Holds the last scanned code between the scan result and the user's entry or exit choice in
     * the dialog.
     */
    var tokenDetected:String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_accesos_fragmebt, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.loadVars()
        this.loadViews()
        this.loadListeners()
        // Queues one load for after the refresh layout is attached and also sends one immediately,
        // so two log requests go out at start.
        requireView().findViewById<SwipeRefreshLayout>(R.id.accesosSwipeRefreshLayout)?.post({
            getBitacora()
        })
        this.getBitacora()
    }

    fun loadVars() {
        //Loading vars
        this.networkManagerScan = NetworkManager(this.activity)
        this.networkManagerScan?.listener = this

        this.networkManagerBitacora = NetworkManager(this.activity)
        this.networkManagerBitacora?.listener = this

    }

    fun getBitacora() {
        // Results arrive in networkManagerDidFinish, in the networkManagerBitacora branch.
        this.networkManagerBitacora?.get_bitacora(this.current_fecha)
    }

    fun loadViews() {
        //Loading views
        this.adapter = AccesosAdapter(this.activity, this.dataSource)
        requireView().findViewById<RecyclerView>(R.id.accesosRecyclerView)?.adapter = this.adapter
        requireView().findViewById<RecyclerView>(R.id.accesosRecyclerView)?.layoutManager = LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false)
    }

    fun loadListeners() {
        requireView().findViewById<LinearLayout>(R.id.scanLayout)?.setOnClickListener(View.OnClickListener {
            try {
                // Uses ZXing's fragment integration, so the scan result comes back through this
                // fragment's onActivityResult.
                val integrator = IntentIntegrator.forSupportFragment(this)
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                integrator.setPrompt("Escanear código QR")
                integrator.setCameraId(0)
                integrator.setBeepEnabled(true)
                integrator.setBarcodeImageEnabled(true)
                integrator.initiateScan()
            }catch (e:Exception) {

            }
        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.accesosSwipeRefreshLayout)?.setOnRefreshListener({
            this.getBitacora()
        })

        requireView().findViewById<TextView>(R.id.reloadTV)?.setOnClickListener({
            // This text stays until a result callback hides the placeholder or sets new text.
            requireView().findViewById<TextView>(R.id.reloadTV)?.setText("Cargando accesos, por favor espera...")
            this.getBitacora()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtility.logMessage("OnActivityResult...")
        // A cancelled or failed scan skips this block and leaves tokenDetected unchanged.
        if(resultCode == Activity.RESULT_OK) {
            val contents = data?.getStringExtra("SCAN_RESULT") ?: ""   //CODIGO DEVUELTO
            val format = data?.getStringExtra("SCAN_RESULT_FORMAT") ?: ""   //NOMBRE DEL FORMATO. QR CODE, etc
            LogUtility.logMessage("Contents: ${contents}")
            LogUtility.logMessage("Format: ${format}")
            // An OK result with no SCAN_RESULT extra becomes an empty string and is rejected here.
            if(contents != "") {
                this.tokenDetected = contents
                this.showOptions()
            } else {
                this.tokenDetected = ""
                this.showSnackBarMessage("Código no válido")
            }
        }
    }

    fun showOptions() {
        val builder = AlertDialog.Builder(this.activity)
        builder.setTitle("Selecciona el tipo de evento")
        val items = arrayOf<CharSequence>("Registrar entrada   ", "Registrar salida")
        // The first item (entry) sends type "2" and the second (exit) sends type "1"; Cancel sends
        // nothing.
        builder.setItems(items, DialogInterface.OnClickListener { dialog, which ->
            if(which == 0) {
                this.reportToken(this.tokenDetected, "2")
            }
            if(which == 1) {
                this.reportToken(this.tokenDetected, "1")
            }
        })
        builder.setNegativeButton("Cancelar", null)
        builder.show()
    }

    fun reportToken(token_chofer:String, tipo:String) {
        // The dialog cannot be cancelled, so the user waits until either scan callback dismisses
        // it.
        this.progressDialog = ProgressDialog(this.activity)
        this.progressDialog?.setTitle("Registrando evento, por favor espera...")
        this.progressDialog?.setCancelable(false)
        this.progressDialog?.show()
        // The third argument is always an empty string here.
        this.networkManagerScan?.set_bitacora(tipo, token_chofer, "")
    }

    override fun networkManagerDidFinish(withError: VallenError, fromSession: NetworkManager) {
        LogUtility.logMessage("AccesosFragment Error: ${withError.errorMessage}")
        // The session decides which request failed. A scan failure only shows a snackbar, while a
        // log failure stops the spinner and shows an alert.
        if(fromSession == this.networkManagerScan) {
            this.progressDialog?.dismiss()
            this.showSnackBarMessage(withError.errorMessage)
        }
        if(fromSession == this.networkManagerBitacora) {
            // Uses view? instead of requireView because the callback can arrive after the view is
            // destroyed, and in that case these UI updates are skipped.
            view?.findViewById<SwipeRefreshLayout>(R.id.accesosSwipeRefreshLayout)?.setRefreshing(false)
            this.showAlertDialog(withError.errorMessage)
        }
    }

    override fun networkManagerDidFinish(withResult: JSONObject, fromSession: NetworkManager) {
        LogUtility.logMessage("AccesosFragment Result: ${withResult.toString()}")
        if(fromSession == this.networkManagerScan) {
            this.progressDialog?.dismiss()
            val code = withResult.get_String("code", "")
            val message = withResult.get_String("message", "")
            // On code "0001" the scan counts as registered, so the spinner is shown and the log is
            // reloaded to include the new event.
            if(code == "0001") {
                view?.findViewById<SwipeRefreshLayout>(R.id.accesosSwipeRefreshLayout)?.post({
                    view?.findViewById<SwipeRefreshLayout>(R.id.accesosSwipeRefreshLayout)?.setRefreshing(true)
                })
                this.getBitacora()
                this.showSnackBarMessage(message)

            } else if(code == "2004") {

                // On code "2004" the stored user and the database are cleared and the host
                // activity closes, but only when the host is a MainActivity.
                if(this.activity != null && this.activity is MainActivity) {
                    LogUtility.logMessage("Se cerró sesión: message: ${withResult.toString()}")
                    Usuario.clear()
                    Constants.dbManager?.clearDB()
                    this.activity?.finish()
                }

            } else {
                this.showSnackBarMessage(message)
            }
        }
        if(fromSession == this.networkManagerBitacora) {
            LogUtility.logMessage("Accesos Finish: ${withResult.toString()}")
            view?.findViewById<SwipeRefreshLayout>(R.id.accesosSwipeRefreshLayout)?.setRefreshing(false)
            val code = withResult.get_String("code", "")
            val message = withResult.get_String("message", "")
            if(code == "0001") {
                val fetched_accesos_array = withResult.get_JSONArray("data")
                // The list is cleared only after a "0001" reply, so a failed load keeps the
                // previous rows.
                this.dataSource.clear()
                for(i in 0 until fetched_accesos_array.length()) {
                    // Null array entries are skipped, and every other entry becomes an Acceso, so
                    // the list keeps the server's order.
                    if(!fetched_accesos_array.isNull(i)) {
                        val item_acceso = fetched_accesos_array.optJSONObject(i)
                        val new_acceso = Acceso(item_acceso)
                        this.dataSource.add(new_acceso)
                    }
                }
                // For example, a data array of three objects hides the placeholder, while an empty
                // array shows it with a reload hint.
                if(this.dataSource.size > 0) {
                    view?.findViewById<LinearLayout>(R.id.lottieView)?.visibility = View.GONE
                } else {
                    view?.findViewById<LinearLayout>(R.id.lottieView)?.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.reloadTV)?.setText("Por ahora no hay accesos registrados. Haz click aquí para recargar la información o comienza registrando un nuevo acceso")
                }
                // This must follow the refill, because the adapter reads the same list.
                this.adapter?.notifyDataSetChanged()
                this.showSnackBarMessage(message)
            } else if(code == "2004") {

                if(this.activity != null && this.activity is MainActivity) {
                    LogUtility.logMessage("Se cerró sesión: message: ${withResult.toString()}")
                    Usuario.clear()
                    Constants.dbManager?.clearDB()
                    this.activity?.finish()
                }

            } else {
                // Any other code shows the placeholder with the server message, and the user can
                // tap it to reload.
                view?.findViewById<LinearLayout>(R.id.lottieView)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.reloadTV)?.setText(message)
                this.showSnackBarMessage(message)
            }
        }
    }
}
