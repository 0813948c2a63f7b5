package com.weldaza.fma.feature.common.activity

import androidx.appcompat.app.AppCompatActivity

/** The app's base for its screen-hosting activities. */
open class BmaAppCompatActivity : AppCompatActivity()
