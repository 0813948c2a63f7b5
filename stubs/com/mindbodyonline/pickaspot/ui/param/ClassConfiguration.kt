// Stand-in for the pick-a-spot library's picker parameters (not served by any registry).
package com.mindbodyonline.pickaspot.ui.param

/** The class the picker shows: its instance and the site (location) that holds its spot layout. */
data class ClassConfiguration(
    val classInstanceId: Long,
    val classLocation: Long,
    val isEnrollment: Boolean,
    val isLivestream: Boolean,
)
