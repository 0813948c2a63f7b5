/*
 * Declares an empty type that the location module builds as a factory.
 */
package com.weldaza.fma.feature.navigation.domain.interactor

class UpdateLocationFavoriteStatus
