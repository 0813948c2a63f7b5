package com.weldaza.fma.feature.video.domain.interactor

import androidx.core.net.toUri
import service.ClassService

/** Adds a fresh one-time `nonce` from the studio to a live-stream link. */
class BuildUriWithNonce(private val service: ClassService) {
    /**
     * Appends the parameter, so a nonce already in the link stays beside the new one.
     */
    suspend operator fun invoke(uri: String): String =
        uri.toUri().buildUpon().appendQueryParameter("nonce", service.getNonce().nonce).build().toString()
}
