package com.weldaza.fma.feature.profile.domain

/** A saved profile edit: what a successful update delivers. */
class ProfileUpdate
