/*
 * Shows the tabs layout and adds nothing else; any behavior comes from that layout and
 * BaseActivity.
 */
package com.bravidor.almacen.Modules

import android.os.Bundle

import com.bravidor.almacen.BaseActivity
import com.bravidor.almacen.R

class TabsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_tabs)
    }
}
