/*
 * Renders the token value stored through Usuario as a square QR code sized from the screen width.
 * Any exception during rendering is caught and shown as a snackbar, and the back arrow simply
 * finishes the screen.
 */
package com.bravidor.almacen.Modules

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.bravidor.almacen.BaseActivity
import com.bravidor.almacen.Models.Usuario
import com.bravidor.almacen.R
import com.bravidor.almacen.Utility.PrefsEnum

class QRViewerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_q_r_viewer)

        loadViews()
        loadlisteners()
    }

    fun loadViews() {
        findViewById<TextView>(R.id.titleNavHeaderTV)?.text = "Mi código QR"

        try {
            val barcodeEncoder = BarcodeEncoder()
            // If the window service cannot be cast, the method returns without drawing a code and
            // without showing a message.
            val windowManager = getSystemService(Context.WINDOW_SERVICE) as? WindowManager ?: return
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)

            val width = displayMetrics.widthPixels
            // QR code takes 95% of the screen width
            val qrCodeSize = (0.95 * width).toInt()
            val mBitmap = barcodeEncoder.encodeBitmap(
                Usuario.getValue(this, PrefsEnum.token),
                BarcodeFormat.QR_CODE,
                qrCodeSize,
                qrCodeSize
            )
            findViewById<ImageView>(R.id.qrImageView)?.setImageBitmap(mBitmap)
        } catch (e: Exception) {
            // The image view stays empty in this case, and the exception's text is shown to the
            // user.
            showSnackBarMessage("Error: $e")
        }
    }

    fun loadlisteners() {
        findViewById<ImageView>(R.id.backImageView)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

}
