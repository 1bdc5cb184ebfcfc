/*
 * Main screen that hosts a tab pager, a QR button and the location-permission flow. onCreate sets
 * the layout, then wires the pager and tabs, attaches listeners, loads a catalog and checks
 * permissions, in that order. The lazily bound views are read only after setContentView. A
 * permission request goes out under requestCodeLocation, and its answer returns in
 * onRequestPermissionsResult. Pressing back closes the app instead of navigating back.
 */
package com.bravidor.almacen

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Button

import androidx.core.app.ActivityCompat
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.bravidor.almacen.Modules.QRViewerActivity
import com.bravidor.almacen.Utility.CatalogsManager

class MainActivity : BaseActivity() {

    var adapter: TabsViewPagerAdapter? = null
    var currentTabIndex: Int = 0
    /**
     * The first access must come after setContentView, because lazy caches whatever findViewById
     * returns on that first call.
     */
    val viewPager by lazy { findViewById<ViewPager>(R.id.viewPager) }
    val tabLayout by lazy { findViewById<TabLayout>(R.id.tabLayout) }

    /**
     * Tags the location permission request so that onRequestPermissionsResult reacts only to its
     * own answer.
     */
    val requestCodeLocation = 2019


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        loadViews()
        loadListeners()
        loadCatalogs()
        checkPermissions()
    }

    fun loadCatalogs() {

        CatalogsManager.getTipoEvento(this)
    }

    fun loadViews() {

        adapter = TabsViewPagerAdapter(supportFragmentManager)
        viewPager?.adapter = adapter
        // Keeps up to three pages on each side of the current one created while the user switches
        // tabs.
        viewPager.offscreenPageLimit = 3
        // Builds one tab per adapter page, titled from the adapter's page titles.
        tabLayout?.setupWithViewPager(viewPager)
    }

    fun loadListeners() {
        findViewById<Button>(R.id.qrButton).setOnClickListener { startActivity(Intent(this, QRViewerActivity::class.java)) }

        tabLayout.setOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{

            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {

               tab?.let {

                    // A null tab leaves the previous index in place.
                    currentTabIndex = it.position
                }

                when(currentTabIndex) {
                    0 -> {

                    }
                    1 -> {

                    }
                    2 ->{

                    }
                }
            }
        })
    }//loadListeners()

    /**
     * Starts the location service as soon as coarse location is granted, whether or not fine is.
     * Only when coarse is missing does it ask for both permissions, and the answer arrives
     * asynchronously in onRequestPermissionsResult.
     */
    fun checkPermissions(){

        val requestPermission = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                startLocationService()
            }
            else {
                startLocationService()
            }
        }
        else{
            ActivityCompat.requestPermissions(this, requestPermission, requestCodeLocation)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == requestCodeLocation){

            // Only the first result is checked, which is coarse location, first in
            // requestPermission. An empty array means the request was interrupted and is treated
            // as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                startLocationService()
            }
            else{

                showSnackBarMessage("Permisos de ubicación denegados")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }//onActivityResult()

    fun closeApp(){
        killApp()
        finish()
    }

    /**
     * Overrides the default back navigation, so back on this screen ends the app through closeApp.
     */
    override fun onBackPressed() {
        closeApp()
    }
}
