/*
 * Wraps the autopay label text that CategoryArgs.create reads.
 */
package com.weldaza.fma.core.data.remote.model

data class AutopaysLabel(val text: String)
