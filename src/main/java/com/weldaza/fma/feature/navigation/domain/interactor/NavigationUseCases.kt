/*
 * Two interactors over ClassService. GetLocationMode wraps one getLocationMode call in a cold
 * flow, so the call runs again on each collection. GetSubscriberClientHasRequiredInfo fetches
 * required info for the selected subscriber client id, formatted by SubscriberClientId.
 */
package com.weldaza.fma.feature.navigation.domain.interactor

import model.RequiredInfo
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import kotlinx.coroutines.flow.flow
import service.ClassService

/** Whether the studio has one location or several. */
class GetLocationMode(private val service: ClassService) {
    operator fun invoke() = flow { emit(service.getLocationMode()) }
}

class GetSubscriberClientHasRequiredInfo(private val service: ClassService, private val clientId: GetSelectedSubscriberClientId) {
    suspend operator fun invoke(): RequiredInfo = service.getRequiredInfo(SubscriberClientId.format(clientId()))
}
