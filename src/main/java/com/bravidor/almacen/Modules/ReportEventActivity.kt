/*
 * Collects a task to create. The user picks a task type from the catalog list, a chofer on
 * ChoferesActivity and a location on PinMapActivity, then the report button sends everything
 * through NetworkManager. The other screens hand their choices back through shared fields on
 * Usuario (selectedChofer, pin_lat, pin_lng), which onResume reads each time this screen returns,
 * refreshing the marker and the chofer card. The map arrives asynchronously, so onMapReady places
 * the first marker and onResume moves it only once myGoogleMap is set. The server's reply comes
 * back through the two networkManagerDidFinish callbacks, and both of them close the progress
 * dialog.
 */
package com.bravidor.almacen.Modules

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.bravidor.almacen.BaseActivity
import com.bravidor.almacen.Models.Evento
import com.bravidor.almacen.Models.Usuario
import com.bravidor.almacen.Networking.NetworkManager
import com.bravidor.almacen.Networking.NetworkManagerListener
import com.bravidor.almacen.Networking.VallenError
import com.bravidor.almacen.R
import com.bravidor.almacen.Utility.CatalogsManager
import com.bravidor.almacen.Utility.PrefsEnum
import com.bravidor.almacen.Utility.currentSeconds
import com.bravidor.almacen.Utility.get_String

import java.util.Date

import org.json.JSONObject

class ReportEventActivity : BaseActivity(), OnMapReadyCallback, NetworkManagerListener {

    var myGoogleMap: GoogleMap? = null
    /**
     * Kept so onResume can update the options' position as well; the visible marker itself is
     * moved through marker.
     */
    var markerOptions: MarkerOptions? = null
    /**
     * The single task marker added in onMapReady; it stays null until the map is ready.
     */
    var marker: Marker? = null
    var adapter: EventAdapter? = null
    var dataSource = arrayListOf<Evento>()
    /**
     * Task type chosen in the list; while it is null, submission is blocked.
     */
    var myEvento: Evento? = null
    var networkManagerReportEvento: NetworkManager? = null
    /**
     * Created on each submission and dismissed by either network callback.
     */
    var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_report_event)

        loadVars()
        loadViews()
        loadListeners()
    }

    /**
     * Must run before loadViews, because the adapter is built from dataSource and the network
     * manager needs its listener before any request is sent.
     */
    fun loadVars() {
        dataSource = CatalogsManager.tipo_evento_array

        networkManagerReportEvento = NetworkManager(this)
        networkManagerReportEvento?.listener = this
    }

    fun loadViews() {
        adapter = EventAdapter(this, dataSource)
        findViewById<RecyclerView>(R.id.eventRecyclerView)?.adapter = adapter

        val layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.VERTICAL, false
        )

        layoutManager.isAutoMeasureEnabled = false

        findViewById<RecyclerView>(R.id.eventRecyclerView)?.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.eventRecyclerView)?.setHasFixedSize(true)
        // Tapping a row records that row as the selected type and redraws the whole list.
        adapter?.listener = object : EventLisner {
            override fun eventClicked(e: Evento) {
                myEvento = e
                adapter?.notifyDataSetChanged()
            }
        }

        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.mapFragment) as? SupportMapFragment
        mapFragment?.getMapAsync(this)
    }

    fun loadListeners() {
        findViewById<TextView>(R.id.titleNavHeaderTV)?.text = "Crear tarea"

        findViewById<ImageView>(R.id.backImageView)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<Button>(R.id.reportButton)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // An empty message means every check passed. Each later check overwrites it, so
                // when several fail the snackbar names the missing task type first, then the
                // chofer, then the location.
                var message = ""

                // With no known current position a pin is required; with one, a missing pin
                // defaults to that position. Example: currentLat 20.5 and pin_lat 0.0 set the pin
                // to the current coordinates before sending.
                if (Usuario.currentLat == 0.0) {
                    if (Usuario.pin_lat == 0.0) {
                        message = "Selecciona una ubicación de la tarea"
                    }
                } else {
                    // Without a chosen pin, the task is placed at the current location
                    if (Usuario.pin_lat == 0.0) {
                        Usuario.pin_lat = Usuario.currentLat
                        Usuario.pin_lng = Usuario.currentLng
                    }
                }

                if (Usuario.selectedChofer == null) {
                    message = "Selecciona el un chofer para asignar la tarea"
                }

                if (myEvento == null) {
                    message = "Selecciona un tipo de tarea"
                }

                if (message == "") {
                    // Non-cancelable, so the user cannot submit again until a callback dismisses
                    // it.
                    progressDialog = ProgressDialog(this@ReportEventActivity)
                    progressDialog?.setCancelable(false)
                    progressDialog?.setTitle("Creando tarea, por favor espera...")
                    progressDialog?.show()

                    // Sends both the device's current coordinates and the pin coordinates, along
                    // with the text from the input box. The type id falls back to "1" and the
                    // chofer id to "0" when they are null.
                    networkManagerReportEvento?.set_evento_almacen(
                        Usuario.getValue(this@ReportEventActivity, PrefsEnum.usuario),
                        myEvento?.tipo_evento_id ?: "1",
                        Usuario.getValue(this@ReportEventActivity, PrefsEnum.almacen_id),
                        Usuario.selectedChofer?.id_chofer?.toString() ?: "0",
                        Date().currentSeconds().toString(),
                        Usuario.currentLat.toString(),
                        Usuario.currentLng.toString(),
                        Usuario.pin_lat.toString(),
                        Usuario.pin_lng.toString(),
                        "",
                        findViewById<EditText>(R.id.reportInputText)?.text.toString(),
                        Usuario.getValue(this@ReportEventActivity, PrefsEnum.usuario_id)
                    )
                } else {
                    showSnackBarMessage(message)
                }
            }
        })

        findViewById<LinearLayout>(R.id.choferLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The chosen chofer comes back through Usuario.selectedChofer, which onResume then
                // displays.
                val intent = Intent(this@ReportEventActivity, ChoferesActivity::class.java)
                startActivity(intent)
            }
        })
    }


    override fun onMapReady(googleMap: GoogleMap?) {
        myGoogleMap = googleMap

        // The initial marker uses this same point, so with no known location it sits on the
        // default position.
        var latLng = LatLng(Usuario.currentLat, Usuario.currentLng)
        if (Usuario.currentLat == 0.0) {
            // No current location known: fall back to a fixed default position
            latLng = LatLng(19.432845, -99.133647)
            myGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10.0f))
        } else {
            myGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.0f))
        }


        // The marker is added only here; later moves go through marker.position in onResume.
        markerOptions = MarkerOptions().position(latLng).title("Tarea")
        marker = myGoogleMap?.addMarker(markerOptions)

        // A tap on the map opens the pin picker rather than placing the marker directly; the
        // picked point is applied in onResume when this screen returns.
        myGoogleMap?.setOnMapClickListener(object : GoogleMap.OnMapClickListener {
            override fun onMapClick(latLng: LatLng?) {
                val intent = Intent(this@ReportEventActivity, PinMapActivity::class.java)
                startActivity(intent)
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // Skipped while the map has not loaded yet; in that case onMapReady does the initial
        // placement.
        myGoogleMap?.let {
            // A chosen pin takes priority over the current location.
            if (Usuario.pin_lat != 0.0) {
                val latLng = LatLng(Usuario.pin_lat, Usuario.pin_lng)
                it.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.0f))
                marker?.position = latLng
            } else if (Usuario.currentLat != 0.0) {
                // With no pin, the camera and marker follow the current location, once one is
                // known; until then they stay at onMapReady's default.
                val latLng = LatLng(Usuario.currentLat, Usuario.currentLng)
                it.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.0f))
                markerOptions?.position(latLng)
                marker?.position = latLng
            }
        }

        // Refreshes the chofer photo and name on every resume, so a choice made on
        // ChoferesActivity shows up on return.
        Usuario.selectedChofer?.let { cho ->
            Glide
                .with(this)
                .load(cho.foto)
                .into(findViewById<ImageView>(R.id.choferImageView))

            findViewById<TextView>(R.id.choferNameTV)?.text = cho.nombre
        }
    }

    override fun networkManagerDidFinish(withResult: JSONObject, fromSession: NetworkManager) {
        progressDialog?.dismiss()
        val code = withResult.get_String("code", "")
        val message = withResult.get_String("message", "")

        // Only code "0001" is treated as success: it triggers notifyUpdateTareas and closes the
        // screen after an alert. Any other code keeps the screen open and shows the server's
        // message.
        if (code == "0001") {
            notifyUpdateTareas()
            showAlertAndFinishActivity(message)
        } else {
            showSnackBarMessage(message)
        }
    }

    override fun networkManagerDidFinish(withError: VallenError, fromSession: NetworkManager) {
        progressDialog?.dismiss()
        // Errors arrive here instead of a JSON result; closing the dialog lets the user submit
        // again.
        showSnackBarMessage(withError.errorMessage)
    }
}
