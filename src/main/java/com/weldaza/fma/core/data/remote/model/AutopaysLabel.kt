package com.weldaza.fma.core.data.remote.model

/** The studio's name for pricing options that renew automatically. */
data class AutopaysLabel(val text: String)
