/*
 * Declares a class with no constructor parameters, state or methods.
 */
package com.weldaza.fma.feature.profile.domain.interactor

class ClearLocationData
